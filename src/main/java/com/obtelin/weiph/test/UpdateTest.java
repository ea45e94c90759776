/*
 * Android instrumentation tests for the update check and for reading the installed app's version
 * name. setUp stores the test Context in a field that both tests read, so it must run before
 * either test.
 */
package com.obtelin.weiph.test;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.test.AndroidTestCase;
import android.text.TextUtils;

import com.obtelin.weiph.utils.WPAutoUpdate;

public class UpdateTest extends AndroidTestCase {
	private Context context;

	/**
	 * Descriptor address handed to WPAutoUpdate.isUpdate by testUpdate.
	 */
	String xmlpath = "http://www.vendor.example/weiph/taoappversion.xml";
	String apppath = "http://www.vendor.example/weiph/weiph.1.0.apk";

	/*
	 * 获得上下文
	 * @see android.test.AndroidTestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		context = getContext();
	}

	/**
	 * 测试自检和下载功能
	 */
	public void testUpdate() {
		WPAutoUpdate wpAutoUpdate = new WPAutoUpdate(context);
		// There is no assertion here, so the test passes unless construction or isUpdate throws.
		wpAutoUpdate.isUpdate(xmlpath);
	}
	
	/**
	 * 获取APP版本号
	 */
	public void testGetAppVersion() throws Exception {
		 PackageManager packageManager = context.getPackageManager();
	        // 以当前应用的包名获取包信息，0表示不附加额外标志
	        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
	        String version = packInfo.versionName;
	        // Fails when versionName is null or empty.
	        assertFalse(TextUtils.isEmpty(version));
	}

}
