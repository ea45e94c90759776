/*
 * Lists the products saved in the local database in a grid and shares the screen with a WebView,
 * so only one of the two is visible at a time. showWebView hides the grid, and showGridView clears
 * and hides the page and brings the grid back. A Back key press and a page script call to
 * webViewGoBack both lead to showGridView. The script call goes through a handler because bridge
 * calls arrive off the UI thread. The database helper is created in onCreateView and closed in
 * onStop.
 */
package com.obtelin.weiph.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obtelin.weiph.activity.WPIndexActivity;
import com.obtelin.weiph.adapter.MarkAdapter;
import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.db.WPSQLiteOpenHelper;
import com.obtelin.weiph.model.Product;
import com.obtelin.weiph.service.ProductService;
import com.obtelin.weiph.utils.NetWorkManager;
import com.obtelin.weiph.utils.WPDebug;
import com.obtelin.weiph.view.WPToast;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class MarkFragment extends BaseFragment {
	private static final String TAG = "MarkFragment";
	public WebView mWebView;
	public GridView mGridView;
	MarkAdapter adapter;
	private ProgressBar mProgressbar;
	private ImageView mImageView;
	/**
	 * Created in onCreateView before listMarks, which reads through it, and closed and set to null
	 * in onStop.
	 */
	private WPSQLiteOpenHelper wpsqLiteOpenHelper = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.mark_gridview, container,
				false);
		mGridView = (GridView) rootView.findViewById(R.id.gridview);
		mWebView = (WebView) rootView.findViewById(R.id.mark_webview);

		checkTips();
		// The progress bar belongs to the host activity, so this fragment must be hosted by
		// WPIndexActivity or the cast throws ClassCastException.
		mProgressbar = ((WPIndexActivity) getActivity()).getmProgressBar();
		mImageView = (ImageView) rootView.findViewById(R.id.mark_tips);

		 WebSettings webSettings = mWebView.getSettings();
		 webSettings.setAllowFileAccess(true);
		 webSettings.setJavaScriptEnabled(true);
		 webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		 if (Build.VERSION.SDK_INT >= 17) {
		 // Exposes this fragment to page script under the name Android, which lets a loaded page
		 // call webViewGoBack.
		 mWebView.addJavascriptInterface(this, "Android");
		 }
		 mWebView.setOnKeyListener(new View.OnKeyListener() {
		 @Override
		 public boolean onKey(View v, int keyCode, KeyEvent event) {
		 WPDebug.d(TAG, "keyCode", String.valueOf(keyCode));
		 // Only Back's key-down counts. Back first walks the WebView's own history; only when it
		 // has none does it leave the page and show the grid again. Returning false lets the
		 // activity handle the key.
		 if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
		 return false;
		 } else if (mWebView.canGoBack()) {
		 WPDebug.d(TAG, "setOnKeyListener", "goBack");
		 mWebView.goBack(); // goBack()表示返回WebView的上一页面
		 return true;
		 } else if (mWebView.getVisibility() == View.VISIBLE
		 && mGridView.getVisibility() == View.GONE) {
		 WPDebug.d(TAG, "setOnKeyListener", "ngoBack");
		 showGridView();
		 return true;
		 }
		 return false;
		 }
		 });
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {
				// Progress of 99 or more counts as finished and hides the shared bar; below that
				// the bar is shown again if hidden and set to the value.
				if (newProgress >= 99) {
					mProgressbar.setVisibility(View.GONE);

				} else {
					if (mProgressbar.getVisibility() == View.GONE) {
						mProgressbar.setVisibility(View.VISIBLE);
					}
					mProgressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 网络连接失败
				WPDebug.d(TAG, "onReceivedError", "errorCode" + errorCode
						+ "failingUrl" + failingUrl);
				// Only an offline device gets a message for the user; other load errors are only
				// logged.
				if (!NetWorkManager.instance(getActivity()).isConnect()) {
					showMsg(R.string.isnot_connect);
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		wpsqLiteOpenHelper = new WPSQLiteOpenHelper(getActivity());
		listMarks();
		return rootView;
	}

	public void listMarks() {
		List<Product> products = new ArrayList<Product>();
		// Rows come back with the highest id first.
		products.addAll(new ProductService(wpsqLiteOpenHelper).query());
		adapter = new MarkAdapter(this, products, mWebView);
		mGridView.setAdapter(adapter);
		// update unmark tips
		if (products.size() == 0) {
			showNoMarkTips();
		}
	}

	/**
	 * 检查tips的显示情况
	 */
	private void checkTips() {
		// The unmark_tips flag in the private tips preferences makes this toast a one-time hint:
		// it is shown on the first run and the flag is committed as true right after.
		SharedPreferences tips = getActivity().getSharedPreferences("tips",
				Activity.MODE_PRIVATE);
		boolean flag = tips.getBoolean("unmark_tips", false);
		if (!flag) {
			WPToast.makeText(getActivity(), R.string.unmark_tips,
					Toast.LENGTH_LONG).show();
			tips.edit().putBoolean("unmark_tips", true).commit();
		}
	}

	public void showNoMarkTips() {
		if (mImageView != null) {
			if (mImageView.getVisibility() == View.GONE) {
				mImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public WebView getWebView() {
		return mWebView;
	}

	public void showGridView() {
		if (mWebView != null) {
			if (mWebView.getVisibility() == View.VISIBLE) {
				mWebView.clearView();
			}
		}
		mWebView.clearHistory();
		mWebView.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
		// Fills the activity's shared bar, the same finished state that onProgressChanged leaves.
		mProgressbar.setProgress(100);
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}
 
	public void showWebView() {
		mWebView.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; message 10 is the only one
	 * acted on, and it runs showGridView on that thread.
	 */
	Handler markViewHandler =new Handler() {
			public void handleMessage(Message msg) {
				WPDebug.d(TAG, "markViewHandler",
						String.valueOf(msg.what));
				switch (msg.what) {
				case 10:
					showGridView();
					break;
				default:
					break;
				}
			}
		};
	@Override
	@JavascriptInterface
	public void webViewGoBack() {
		// Called from page script on the bridge thread; it only posts message 10, so the view
		// changes happen on the handler's thread, and it does nothing while the grid is showing.
		if (mWebView.getVisibility() == View.VISIBLE) {
			markViewHandler.sendEmptyMessage(10);
		}
	}

	@Override
	public void onStop() {
		// Because the helper is closed and set to null here, a later listMarks relies on
		// onCreateView having built a new one.
		if (wpsqLiteOpenHelper != null) {
			wpsqLiteOpenHelper.close();
			wpsqLiteOpenHelper = null;
		}
		WPDebug.d(TAG, "onStop");
		super.onStop();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Page timing for analytics is reported under TAG, ending here and starting again in
		// onResume.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
}
