/*
 * Wraps Android system services to answer connectivity questions: whether Wi-Fi is enabled,
 * whether an active network is connected, the telephony network type and the Wi-Fi state. Callers
 * share one instance, which instance() creates lazily.
 */
package com.obtelin.weiph.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 管理网络的连通等操作
 *
 */
public class NetWorkManager {

	private static NetWorkManager mNetWorkManager;
	private Context mContext;

	/**
	 * The first call fixes the stored Context. Later calls return the existing instance and ignore
	 * the context passed in.
	 */
	public static NetWorkManager instance(Context context) {
		if (mNetWorkManager == null) {
			mNetWorkManager = new NetWorkManager(context);
		}
		return mNetWorkManager;
	}

	/**
	 * 初始化
	 * @param context
	 */
	private NetWorkManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 判断WIFI是否已开启
	 * @return
	 */
	public boolean isWifiOpened() {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// Being enabled only means the radio is on and says nothing about a connection; isConnect
		// answers that.
		if (wifiManager.isWifiEnabled()) {
			return true;
		}
		return false;
	}
	/**
	 * 当前网络是否连通
	 * @return
	 */
	public boolean isConnect() {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null test must come
		// first.
		if (ni != null && ni.isConnected()) {
			return true;
		}
		return false;
	}
	/**
	 * 查询当前网络类型（结果未返回）
	 */
	public void getNetWorkType() {
		TelephonyManager manager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		manager.getNetworkType();
	}
	
	/**
	 * 查询WIFI状态，当前总是返回false
	 */
	public boolean getWifiState(){
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		wifiManager.getWifiState();
		return false;
	}
}
