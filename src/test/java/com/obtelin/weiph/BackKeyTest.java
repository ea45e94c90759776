package com.obtelin.weiph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.obtelin.weiph.activity.WPIndexActivity;
import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.fragment.MarkFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

public class BackKeyTest extends AppTest {

	private static String shown(WPIndexActivity activity) {
		return activity.getmFragmentTabHost().getCurrentTabTag();
	}

	@Test
	public void backWalksHistoryThenReturnsHomeThenAsksToExit() {
		WPIndexActivity activity = start();
		shadowOf(webView(activity, "HOME")).setCanGoBack(true);
		pressBack(activity);
		assertEquals(1, shadowOf(webView(activity, "HOME")).getGoBackInvocations());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(webView(activity, "HOME")).setCanGoBack(false);

		tab(activity, 1);
		pressBack(activity);
		assertEquals("HOME", shown(activity));

		pressBack(activity);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(text(R.string.exist_tips), shadowOf(prompt).getMessage());
		assertFalse(activity.isFinishing());
		click(prompt, AlertDialog.BUTTON_POSITIVE);
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitButtonEndsTheApp() {
		WPIndexActivity activity = start();
		pressBack(activity);
		SecurityManager system = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
			fail("the app went on");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(system);
		}
	}

	@Test
	public void backOnMarkClosesTheProductPageThenReturnsHome() {
		WPIndexActivity activity = start();
		MarkFragment mark = markOne(activity, "a.jpg");
		mark.mGridView.getChildAt(0).performClick();
		pressBack(activity);
		assertEquals(View.VISIBLE, mark.mGridView.getVisibility());
		assertEquals(View.GONE, mark.mWebView.getVisibility());
		pressBack(activity);
		assertEquals("HOME", shown(activity));
	}

	@Test
	public void offlineBackAsksToExitAtOnce() {
		WPIndexActivity activity = start();
		tab(activity, 1);
		network(-1);
		pressBack(activity);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("HOT", shown(activity));
	}
}
