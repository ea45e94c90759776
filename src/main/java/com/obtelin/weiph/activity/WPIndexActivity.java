/*
 * Hosts four tabbed fragments in a FragmentTabHost and runs app-wide work at startup: analytics
 * and push setup, an optional URL from the launch intent, a background update check and a
 * connectivity receiver. The update check runs on its own thread. That thread passes its result
 * map to a main-thread Handler, which may show an update dialog. The connectivity receiver is
 * registered through a main-looper post from onCreate and unregistered in onDestroy, which then
 * ends the process. Back presses first walk the current tab's web history, then return to the HOME
 * tab, and finally open a confirmation dialog.
 */
package com.obtelin.weiph.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.obtelin.weiph.ajj.R;
import com.obtelin.weiph.fragment.BaseFragment;
import com.obtelin.weiph.fragment.HomeFragment;
import com.obtelin.weiph.fragment.HotFragment;
import com.obtelin.weiph.fragment.MarkFragment;
import com.obtelin.weiph.fragment.SearchFragment;
import com.obtelin.weiph.utils.Constant;
import com.obtelin.weiph.utils.NetWorkManager;
import com.obtelin.weiph.utils.WPAutoUpdate;
import com.obtelin.weiph.utils.WPDebug;
import com.obtelin.weiph.view.WPToast;

import java.util.HashMap;

public class WPIndexActivity extends BaseActivity implements
		TabHost.OnTabChangeListener {

	private static final String TAG = "WPMainTabsActivity";
	private LayoutInflater mLayoutInflater;
	private FragmentTabHost mFragmentTabHost;
	private ProgressBar mProgressBar;
	protected WebView mWeiphWebView;
	/**
	 * Static, so the launch URL outlives this instance. onCreate sets mUrl and clears bIsLoaded
	 * only when the extra is non-empty; otherwise both keep their previous values.
	 */
	public static boolean bIsLoaded = true;
	public static String mUrl = null;

	/**
	 * for tab create
	 */
	private Class[] mFragmentPage = new Class[] { HomeFragment.class,
			HotFragment.class, SearchFragment.class, MarkFragment.class };
	/**
	 * Entry i of both label arrays belongs to mFragmentPage[i]. The English strings are also the
	 * tab tags, and onKeyDown uses index 0, HOME, as the fallback tab. The loop count comes from
	 * mFragmentPage, so all three arrays must have the same length.
	 */
	private String[] mTextViewZNArray = { "首页", "热门", "搜索", "收藏" };
	private String[] mTextViewENArray = { "HOME", "HOT", "SEARCH", "MARK" };

	public ProgressBar getmProgressBar() {
		return mProgressBar;
	}

	public void setmProgressBar(ProgressBar mProgressBar) {
		this.mProgressBar = mProgressBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weiph_tab_activity);

		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.update(getApplicationContext());
		MobclickAgent.updateOnlineConfig(this);
		
		PushAgent mPushAgent = PushAgent.getInstance(WPIndexActivity.this); 
		mPushAgent.enable(); 
		String device_token = UmengRegistrar.getRegistrationId(this);
		WPDebug.d(TAG, "device_token   "+device_token);
		
		WPDebug.d(TAG, "onCreate");
		initView();
		// The extra counts only when "url" is present and non-empty; for example, an empty string
		// leaves mUrl and bIsLoaded untouched.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle && bundle.getString("url") != null
				&& bundle.getString("url").length() > 0) {
			mUrl = bundle.getString("url");
			WPDebug.d(TAG, "mUrl:" + mUrl);
			bIsLoaded = false;
		}
		// Being offline only shows a message; startup, including the update thread below,
		// continues regardless.
		if (!checkConnect()) {
			this.showMsg(R.string.isnot_connect);
		}
		new Thread(httpRunnable).start();

		// Posting to the main looper delays receiver registration until the current main-thread
		// work, including the rest of onCreate, has finished.
		Handler networkHandler = new Handler(this.getMainLooper());

		networkHandler.post(new Runnable() {

			@Override
			public void run() {

				IntentFilter mFilter = new IntentFilter();
				mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(mNetworkReceive, mFilter);
			}
		});

	}

	/**
	 * @return the mFragmentTabHost
	 */
	public FragmentTabHost getmFragmentTabHost() {
		return mFragmentTabHost;
	}

	/**
	 * @param mFragmentTabHost
	 *            the mFragmentTabHost to set
	 */
	public void setmFragmentTabHost(FragmentTabHost mFragmentTabHost) {
		this.mFragmentTabHost = mFragmentTabHost;
	}

	private boolean checkConnect() {
		return NetWorkManager.instance(this.getApplicationContext())
				.isConnect();
	}

	/**
	 * Synchronous form of the update check that calls isUpdate on the calling thread. If the
	 * "update" value parses above zero (for example "1"), it opens showNoticeDialog. When offline
	 * it does nothing.
	 */
	private void checkUpdate() throws InterruptedException {
		HashMap<String, String> result = null;

		if (NetWorkManager.instance(this.getApplicationContext()).isConnect()) {

			// 检测更新
			WPAutoUpdate update = new WPAutoUpdate(getApplicationContext());
			result = update.isUpdate(Constant.APP_AUTOUPDATE_XMLPATH);
			Integer status = Integer.valueOf(result.get("update"));
			if (status > 0) {
				showNoticeDialog();
			}
			WPDebug.d(TAG, "onStart", "isConnect");
		}
	}

	/**
	 * Both buttons only dismiss the dialog; no download or install step starts here.
	 */
	private void showNoticeDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 稍后更新
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Reports the active network type: a short toast for Wi-Fi, a long one for any other available
	 * network, and nothing when no network is active or available.
	 */
	private BroadcastReceiver mNetworkReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Queries the current network state rather than reading extras from the broadcast
				// intent.
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();

				if (activeNetInfo != null && activeNetInfo.isAvailable()) {
					int type = activeNetInfo.getType();

					if (type == ConnectivityManager.TYPE_WIFI) {
						WPToast.makeText(getApplicationContext(),
								R.string.is_wifi, Toast.LENGTH_SHORT).show();
					} else {
						WPToast.makeText(getApplicationContext(),
								R.string.not_wifi, Toast.LENGTH_LONG).show();
					}
				}

			}

		}

	};
	
	/**
	 * Created by the no-argument constructor during field initialization, so it binds to the
	 * thread constructing the activity, the main thread. handleMessage therefore runs where
	 * dialogs may be shown.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();

			@SuppressWarnings("unchecked")
			HashMap<String, String> result = (HashMap<String, String>) bundle
					.getSerializable("result");
			// The "update" string is parsed: "2" gives 2 and opens the notice, while "0" opens
			// nothing. autoUpdate is read here after httpRunnable has assigned it.
			Integer status = Integer.valueOf(result.get("update"));

			if (status != null && status > 0) {

				autoUpdate.showUpdateNoticeDialog(result, WPIndexActivity.this);
			}

			WPDebug.d(TAG, "result", result.get("update"));
		}
	};

	/**
	 * Written by httpRunnable on its worker thread and later read by handler. This is safe only
	 * because the assignment happens before sendMessage.
	 */
	private WPAutoUpdate autoUpdate;
	Runnable httpRunnable = new Runnable() {

		@Override
		public void run() {

			// Gives the worker thread a Looper so code on it may create Handlers or toasts.
			// Looper.loop below then keeps the thread processing its own queue until it is quit.
			Looper.prepare();

			// 升级更新
			autoUpdate = new WPAutoUpdate(WPIndexActivity.this
					.getApplicationContext());

			HashMap<String, String> result = autoUpdate
					.isUpdate(Constant.APP_AUTOUPDATE_XMLPATH);
			// A null result sends nothing, so no dialog appears and the thread ends without
			// entering its loop.
			if (result != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
				Looper.loop();
			}
		}
	};

	/**
	 * @description Initialize view
	 * @return void
	 */
	private void initView() {
		mProgressBar = (ProgressBar) this.findViewById(R.id.load_progressbar);
		mLayoutInflater = LayoutInflater.from(this);
		mFragmentTabHost = (FragmentTabHost) this.findViewById(R.id.tabhost);
		// setup must come before any addTab; it binds tab content to the realtabcontent container
		// through the support fragment manager.
		mFragmentTabHost.setup(this, this.getSupportFragmentManager(),
				R.id.realtabcontent);
		int count = mFragmentPage.length;
		for (int i = 0; i < count; i++) {
			// The tab tag is the English label, and the tab host builds the fragment from its
			// class.
			TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(mTextViewENArray[i])
					.setIndicator(this.getTabItemView(i));
			mFragmentTabHost.addTab(tabSpec, this.mFragmentPage[i], null);

		}
		mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				WPDebug.d(TAG, "tabId", tabId);
			}
		});
	}

	private View getTabItemView(int index) {
		// Inflated without a parent; each call builds a new indicator showing both labels for the
		// index.
		View view = mLayoutInflater.inflate(R.layout.tab_item, null);
		TextView zn = (TextView) view.findViewById(R.id.tab_text_zn);
		zn.setText(mTextViewZNArray[index]);

		TextView en = (TextView) view.findViewById(R.id.tab_text_en);
		en.setText(mTextViewENArray[index]);
		return view;
	}

	/**
	 * Only Back is handled here. Checks run in order: the offline check, MarkFragment view state,
	 * WebView history, then the return to HOME.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			String currentTabTag = mFragmentTabHost.getCurrentTabTag();
			WPDebug.d(TAG, "currentTabTag", currentTabTag);
			Fragment currentFragment = this.getSupportFragmentManager()
					.findFragmentByTag(currentTabTag);

			// When offline, Back opens the dialog at once and returns false without calling super,
			// skipping every tab and history step.
			if (!checkConnect()) {
				this.existDialog();
				return false;
			}

			// For MarkFragment, a gone WebView returns to HOME, a visible one switches back to the
			// grid, and any other visibility also returns to HOME. A null WebView returns to HOME
			// unless that tab is already current, in which case control falls through.
			if (currentFragment instanceof MarkFragment) {

				WebView currentWebView = ((MarkFragment) currentFragment)
						.getWebView();

				if (currentWebView != null) {
					if (currentWebView.getVisibility() == View.GONE) {

						mFragmentTabHost.setCurrentTabByTag(mTextViewENArray[0]);
						return true;

					} else if (currentWebView.getVisibility() == View.VISIBLE) {

						((MarkFragment) currentFragment).showGridView();
						return true;
					}

					else {
						mFragmentTabHost
								.setCurrentTabByTag(mTextViewENArray[0]);
						return true;
					}
				} else if (!currentTabTag.equals(mTextViewENArray[0])) {
					mFragmentTabHost.setCurrentTabByTag(mTextViewENArray[0]);
					return true;
				}

			} else {
				// Every other tab is cast to BaseFragment, and its WebView must be non-null.
				// History is walked one page per press, so a WebView two pages deep takes two
				// presses before the switch to HOME.
				WebView currentWebView = ((BaseFragment) currentFragment)
						.getWebView();

				WPDebug.d(TAG, "canGoBack", String.valueOf(currentWebView
						.canGoBack()));
				if (currentWebView.canGoBack()) {
					currentWebView.goBack();
					return true;
				} else if (!currentTabTag.equals(mTextViewENArray[0])) {
					mFragmentTabHost.setCurrentTabByTag(mTextViewENArray[0]);
					return true;
				}
			}

			// Reached when no earlier branch consumed Back: on HOME the exit prompt opens and waits
			// for its answer.
			if ("HOME".equals(currentTabTag)) {
				this.existDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The negative button calls onDestroy directly, which unregisters the receiver and exits the
	 * process.
	 */
	private void existDialog() {
		new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage(R.string.exist_tips)
				.setPositiveButton(this.getString(R.string.exist),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						})
				.setNegativeButton(this.getString(R.string.exist_back),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								onDestroy();

							}
						}).show();
	}

	@Override
	public void onTabChanged(String tabId) {
		WPDebug.d(TAG, "Fragment ID", tabId);
	}

	@Override
	protected void onDestroy() {

		WPDebug.d(TAG, "onDestroy");
		// Pairs with the registration posted from onCreate; unregisterReceiver throws if that
		// registration has not happened.
		unregisterReceiver(mNetworkReceive);
		super.onDestroy();
		
		// Ends the whole process after activity teardown, so nothing in this process runs after
		// this call.
		System.exit(0);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below, marking each period the activity is in the
		// foreground for analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
