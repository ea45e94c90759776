/*
 * Checks what the Back key does across the tabs. It first walks the page's history, then returns
 * another tab to Home and closes the Mark tab's product page back to its grid. On Home, or when
 * offline, it asks whether to exit. Keys go either to the activity through pressBack or straight
 * to a page's key listener through pressBackOn. The exit test installs a SecurityManager so that
 * System.exit surfaces as an exception instead of ending the test JVM.
 */
package com.obtelin.weiph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.obtelin.weiph.activity.WPIndexActivity;
import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.fragment.MarkFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

public class BackKeyTest extends AppTest {

	private static String shown(WPIndexActivity activity) {
		// The current tab tag is what the user sees, e.g. "HOME" or "HOT".
		return activity.getmFragmentTabHost().getCurrentTabTag();
	}

	@Test
	public void backWalksHistoryThenReturnsHomeThenAsksToExit() {
		WPIndexActivity activity = start();
		// With history to go back to, Back calls goBack once and shows no exit prompt.
		shadowOf(webView(activity, "HOME")).setCanGoBack(true);
		pressBack(activity);
		assertEquals(1, shadowOf(webView(activity, "HOME")).getGoBackInvocations());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Reset so the later presses reach the tab handling instead of the page history.
		shadowOf(webView(activity, "HOME")).setCanGoBack(false);

		tab(activity, 1);
		pressBack(activity);
		// From tab 1, Back switches to Home rather than prompting.
		assertEquals("HOME", shown(activity));

		pressBack(activity);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(text(R.string.exist_tips), shadowOf(prompt).getMessage());
		assertFalse(activity.isFinishing());
		// The positive button only closes the prompt; the activity keeps running.
		click(prompt, AlertDialog.BUTTON_POSITIVE);
		assertFalse(prompt.isShowing());
		assertFalse(activity.isFinishing());
	}

	/**
	 * Presses Back on the page as a device does once a touch has focused it: the platform's WebView
	 * hands each key to its key listener, which Robolectric's WebView skips.
	 */
	private static void pressBackOn(WebView page) {
		// The listener sits in View's internal listener info, reached here by reflection.
		View.OnKeyListener listener = ReflectionHelpers.getField(
				ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
		// A DOWN then an UP, as one real press sends.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			listener.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
		idle();
	}

	@Test
	public void aFocusedPageGoesBackOnePagePerPress() {
		WPIndexActivity activity = start();
		WebView home = webView(activity, "HOME");
		for (String page : new String[] { "a", "b", "c" }) {
			shadowOf(home).pushEntryToHistory("http://page.example/" + page);
		}
		pressBackOn(home);
		assertEquals(1, shadowOf(home).getGoBackInvocations());

		MarkFragment mark = markOne(activity, "a.jpg");
		mark.mGridView.getChildAt(0).performClick();
		shadowOf(mark.mWebView).pushEntryToHistory("http://page.example/d");
		shadowOf(mark.mWebView).pushEntryToHistory("http://page.example/e");
		pressBackOn(mark.mWebView);
		assertEquals(1, shadowOf(mark.mWebView).getGoBackInvocations());
		// Going back inside the product page keeps the page visible rather than returning to the
		// grid.
		assertEquals(View.VISIBLE, mark.mWebView.getVisibility());
	}

	@Test
	public void exitButtonEndsTheApp() {
		WPIndexActivity activity = start();
		pressBack(activity);
		// The current manager is saved and put back in finally, so later tests can exit normally.
		SecurityManager system = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				// Turns System.exit into an exception whose message carries the status.
				throw new SecurityException("exit " + status);
			}

			// Allows every other permission check, so the rest of the test runs unhindered.
			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			// The negative button is the exit choice; the test expects exit status 0.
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
		// The first Back hides the product page and shows the grid; the second returns to Home.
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
		// With no active network, Back on the Hot tab prompts at once and stays on Hot.
		network(-1);
		pressBack(activity);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("HOT", shown(activity));
	}
}
