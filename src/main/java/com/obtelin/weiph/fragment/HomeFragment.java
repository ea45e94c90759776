/*
 * Home tab that loads a start URL once and afterwards its last remembered URL. WPIndexActivity's
 * static mUrl and bIsLoaded act as a one-shot flag: the first view creation with a non-null mUrl
 * loads it and sets the flag, and later creations load lastUrl. Page script can call checkHomePage
 * to switch pages, and page start and end go to MobclickAgent on resume and pause.
 */
package com.obtelin.weiph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.umeng.analytics.MobclickAgent;
import com.obtelin.weiph.activity.WPIndexActivity;
import com.obtelin.weiph.utils.Constant;
import com.obtelin.weiph.utils.WPDebug;

public class HomeFragment extends BaseFragment {

	private static final String TAG = "HomeFragment";
	private String url = Constant.WEBSITE_HOME_URL;	
	private long last=0l;
	private String lastUrl = Constant.WEBSITE_HOME_URL;	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=super.onCreateView(inflater, container, savedInstanceState);
		//加载网页，根据不同传入的URL进行加载
		if (WPIndexActivity.bIsLoaded==false && WPIndexActivity.mUrl!=null) {
			
			WPDebug.d(TAG, "bIsLoaded:"+WPIndexActivity.bIsLoaded);
			WPDebug.d(TAG, "mUrl:"+WPIndexActivity.mUrl);		
			loadUrl(WPIndexActivity.mUrl);
			WPIndexActivity.bIsLoaded=true;
		}else {
			loadUrl(lastUrl);
			WPDebug.d(TAG, "lastUrl:"+lastUrl);		
		}
		
		return view;
	}
	
	@JavascriptInterface
	public void checkHomePage(String url){
		if (null==url) {
			return;
		}
		long now= System.currentTimeMillis();
		//3600*1000=3600000
		if (now-last>3600000) {
			// The first call always passes because last starts at 0; any call within an hour of
			// the last accepted one is ignored, so a call 30 minutes later neither loads nor
			// updates lastUrl.
			this.last=now;	
			this.lastUrl=url;
			loadUrl(url);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
