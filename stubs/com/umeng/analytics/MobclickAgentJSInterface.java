/*
 * Stand-in for the Umeng analytics SDK's page bridge (com.umeng.analytics), which no registry
 * serves and whose server is out of reach here: it takes the WebView and reports nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	/**
	 * The constructor ignores its arguments and, unlike the SDK's, attaches nothing to the
	 * WebView.
	 */
	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
	}
}
