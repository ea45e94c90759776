/*
 * Tab page that builds its view through BaseFragment, loads Constant.APP_HOT_PAGE_URL into it, and
 * reports page start and end to the MobclickAgent analytics library as the fragment resumes and
 * pauses.
 */
package com.obtelin.weiph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.obtelin.weiph.utils.Constant;

public class HotFragment extends BaseFragment {

	private static final String TAG = "HotFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		loadUrl(Constant.APP_HOT_PAGE_URL);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each visible period under the same
		// tag.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
