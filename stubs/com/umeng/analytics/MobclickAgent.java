/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves and whose
 * server is out of reach here: it takes the calls that the app makes and reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method is empty, while the Umeng SDK records session and page events.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
