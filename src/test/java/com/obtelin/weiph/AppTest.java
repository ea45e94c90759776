package com.obtelin.weiph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obtelin.weiph.activity.WPIndexActivity;
import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.fragment.BaseFragment;
import com.obtelin.weiph.fragment.MarkFragment;
import com.obtelin.weiph.utils.Constant;
import com.obtelin.weiph.utils.NetWorkManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does, and drives it as a user and its pages do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Nothing listens here: the update check and the images find no server. */
	protected static final String NOWHERE = "http://127.0.0.1:9/";

	protected Application app;

	@Before
	public void resetProcess() {
		app = RuntimeEnvironment.getApplication();
		// the process's statics outlive one test's application
		ReflectionHelpers.setStaticField(NetWorkManager.class, "mNetWorkManager", null);
		// These WPIndexActivity statics are put back to one fixed start state before every test.
		WPIndexActivity.bIsLoaded = true;
		WPIndexActivity.mUrl = null;
		// Nothing reaches a real server by default; subclasses that serve files overwrite these
		// after this method runs.
		Constant.APP_AUTOUPDATE_XMLPATH = NOWHERE + "weiph.xml";
		Constant.APP_IMG_WEB_ROOT = NOWHERE;
	}

	protected WPIndexActivity start() {
		return start(new Intent());
	}

	/** Resolves the manifest's launcher activity and creates, starts and resumes it. */
	protected WPIndexActivity start(Intent intent) {
		// setPackage limits resolution to this app's own launcher activity.
		intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		// The activity class comes from the manifest; the cast fails if it is not a
		// WPIndexActivity.
		intent.setClassName(app, launcher.activityInfo.name);
		try {
			Class<? extends Activity> type = Class.forName(launcher.activityInfo.name)
					.asSubclass(Activity.class);
			WPIndexActivity activity = (WPIndexActivity) Robolectric.buildActivity(type, intent)
					.setup().get();
			// Runs work that onCreate and onResume posted to the main looper.
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	protected static boolean await(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of a 10 ms sleep is about five seconds. The looper is idled before each
		// check, so results posted from background threads get handled.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	protected static void tab(WPIndexActivity activity, int index) {
		// Tabs are addressed by index; the Mark tab is index 3.
		activity.getmFragmentTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		idle();
	}

	protected static WebView webView(WPIndexActivity activity, String tag) {
		return ((BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
				.getWebView();
	}

	/** The tab bar's labels as a user reads them. */
	protected static String tabLabels(WPIndexActivity activity) {
		TabWidget tabs = activity.getmFragmentTabHost().getTabWidget();
		String labels = "";
		for (int i = 0; i < tabs.getTabCount(); i++) {
			labels += ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_text_zn)).getText() + "/"
					+ ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_text_en)).getText() + " ";
		}
		// Each tab reads as "zn/en", tabs are separated by spaces, and trim drops the trailing
		// space.
		return labels.trim();
	}

	/** Chooses the Mark tab. */
	protected static MarkFragment mark(WPIndexActivity activity) {
		tab(activity, 3);
		return (MarkFragment) activity.getSupportFragmentManager().findFragmentByTag("MARK");
	}

	/** Collects product 7 from the Home page, then chooses the Mark tab. */
	protected static MarkFragment markOne(WPIndexActivity activity, String img) {
		((BaseFragment) bridge(activity, "HOME")).insertItemIntoDB("7", img, "1", "1", "good");
		return mark(activity);
	}

	/** The object that a tab's page reaches as "Android". */
	protected static <T> T bridge(WPIndexActivity activity, String tag) {
		// Unchecked: the type is taken from the caller's variable.
		return (T) shadowOf(webView(activity, tag)).getJavascriptInterface("Android");
	}

	protected static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	protected static void pressBack(Activity activity) {
		// Both down and up are sent, as a real key press delivers them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Connects to a network of that type, or to none for -1. */
	protected void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// -1 leaves no active network; any other value is a connected network of that type.
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected String text(int resId) {
		return app.getString(resId);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
