/*
 * Robolectric tests drive the index activity through helpers inherited from AppTest: starting it,
 * switching tabs, setting the network type and sending broadcasts. They then check the outcome on
 * the WebView shadows, reading the last loaded URL, whether the cache was cleared and the reload
 * count, or they check the latest toast text.
 */
package com.obtelin.weiph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.obtelin.weiph.activity.WPIndexActivity;
import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.fragment.HomeFragment;
import com.obtelin.weiph.utils.Constant;

import org.junit.Test;

public class WebTabsTest extends AppTest {

	@Test
	public void startShowsTheFourTabsAndLoadsHome() {
		WPIndexActivity activity = start();
		// Tab labels come back space-joined in tab order, so the indices passed to tab() below map
		// 1 to HOT and 2 to SEARCH.
		assertEquals("首页/HOME 热门/HOT 搜索/SEARCH 收藏/MARK", tabLabels(activity));
		assertNotNull(activity.findViewById(R.id.load_progressbar));
		assertEquals(Constant.WEBSITE_HOME_URL, shadowOf(webView(activity, "HOME")).getLastLoadedUrl());
	}

	@Test
	public void startedOfflineToastsNoConnection() {
		// -1 matches neither TYPE_WIFI nor TYPE_MOBILE, and the test expects the no-connection
		// toast for it.
		network(-1);
		start();
		assertEquals(text(R.string.isnot_connect), toast());
	}

	@Test
	public void urlExtraIsLoadedOnceInsteadOfHome() {
		WPIndexActivity activity = start(new Intent().putExtra("url", "http://page.example/a"));
		assertEquals("http://page.example/a", shadowOf(webView(activity, "HOME")).getLastLoadedUrl());
		// Leaving and returning to the home tab shows the url extra is used once: on return the
		// home tab loads WEBSITE_HOME_URL instead.
		tab(activity, 1);
		tab(activity, 0);
		assertEquals(Constant.WEBSITE_HOME_URL, shadowOf(webView(activity, "HOME")).getLastLoadedUrl());
	}

	@Test
	public void pageLoadsANewHomePageAtMostOnceAnHour() {
		WPIndexActivity activity = start();
		HomeFragment page = bridge(activity, "HOME");
		// A null URL must not be loaded, "new" is loaded, and "newer" arriving right after is
		// skipped. After a tab round trip the home tab still shows "new" rather than
		// WEBSITE_HOME_URL.
		page.checkHomePage(null);
		page.checkHomePage("http://page.example/new");
		page.checkHomePage("http://page.example/newer");
		assertEquals("http://page.example/new", shadowOf(webView(activity, "HOME")).getLastLoadedUrl());
		tab(activity, 1);
		tab(activity, 0);
		assertEquals("http://page.example/new", shadowOf(webView(activity, "HOME")).getLastLoadedUrl());
	}

	@Test
	public void hotAndSearchTabsLoadTheirPages() {
		WPIndexActivity activity = start();
		tab(activity, 1);
		assertEquals(Constant.APP_HOT_PAGE_URL, shadowOf(webView(activity, "HOT")).getLastLoadedUrl());
		tab(activity, 2);
		assertEquals(Constant.APP_SEARCH_PAGE_URL, shadowOf(webView(activity, "SEARCH")).getLastLoadedUrl());
	}

	@Test
	public void refreshClearsTheCacheAndReloads() {
		WPIndexActivity activity = start();
		// Menu item id 2 is the refresh entry.
		assertEquals("刷新", shadowOf(activity).getOptionsMenu().findItem(2).getTitle());
		shadowOf(activity).clickMenuItem(2);
		assertTrue(shadowOf(webView(activity, "HOME")).wasClearCacheCalled());
		assertEquals(1, shadowOf(webView(activity, "HOME")).getReloadInvocations());
	}

	@Test
	public void networkChangeToastsWhetherItIsWifi() {
		start();
		network(ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(text(R.string.is_wifi), toast());
		network(ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(text(R.string.not_wifi), toast());
	}

	@Test
	public void loadErrorToastsConnectError() {
		WPIndexActivity activity = start();
		tab(activity, 1);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, fed straight to the hot tab's client to simulate
		// a failed load.
		shadowOf(webView(activity, "HOT")).getWebViewClient().onReceivedError(
				webView(activity, "HOT"), -2, "host lookup", Constant.APP_HOT_PAGE_URL);
		assertEquals(text(R.string.connect_error), toast());
	}
}
