package com.obtelin.weiph;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives a text toast the platform's own text view, as Android does for apps that target SDK 29 or
 * lower, so that WPToast can restyle it.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// Attaches the platform text view so the toast has a view to restyle.
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		// The resource variant resolves its text and goes through the same path.
		return makeText(context, context.getText(resId), duration);
	}
}
