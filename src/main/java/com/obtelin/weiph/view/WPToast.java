package com.obtelin.weiph.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.utils.ScreenTools;

public class WPToast extends Toast {

	public WPToast(Context context) {
		super(context);
	}

	/**
	 * Make a standard toast that just contains a text view with the text from
	 * a resource.
	 * 
	 * @param context  The context to use.  Usually your {@link android.app.Application}
	 *                 or {@link android.app.Activity} object.
	 * @param resId    The resource id of the string resource to use.  Can be formatted text.
	 * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or 
	 *                 {@link #LENGTH_LONG}
	 * 
	 * @throws android.content.res.Resources.NotFoundException if the resource can't be found.
	 */
	public static Toast makeText(Context context, int resId, int duration) {

		// Assumes the default toast view is a ViewGroup whose first child is the message TextView;
		// any other layout makes the cast below fail.
		Toast toast = Toast.makeText(context, resId, duration);
		// set background
		toast.getView().setBackgroundResource(R.drawable.wp_toast_bg);
		// Centred with zero offsets instead of the default placement near the bottom.
		toast.setGravity(Gravity.CENTER, 0, 0);
		// set text align
		TextView tv = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
		// Minimum width of 180 dip, turned into pixels for this screen by ScreenTools, so short
		// messages still get a wide box.
		tv.setMinWidth(ScreenTools.instance(context).dip2px(180));
		tv.setGravity(Gravity.CENTER);
		return toast;
	}
		
	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param context  The context to use.  Usually your {@link android.app.Application}
	 *                 or {@link android.app.Activity} object.
	 * @param text     The text to show.  Can be formatted text.
	 * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or 
	 *                 {@link #LENGTH_LONG}
	 */
	public static Toast makeText(Context context, CharSequence text, int duration) {
		// Same setup as the resource-id version; change both together to keep the look the same.
		Toast toast = Toast.makeText(context, text, duration);
		// set background
		toast.getView().setBackgroundResource(R.drawable.wp_toast_bg);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// set text align
		TextView tv = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
		tv.setMinWidth(ScreenTools.instance(context).dip2px(180));
		tv.setGravity(Gravity.CENTER);
		return toast;
	}
}
