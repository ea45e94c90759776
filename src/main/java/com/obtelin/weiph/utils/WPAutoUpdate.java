/*
 * Checks a version XML file on a server against the installed versionCode and, if the user agrees,
 * downloads the newer APK to the download folder on external storage and opens the system
 * installer on it. isUpdate does a blocking network fetch and returns the map that
 * showUpdateNoticeDialog takes. The download runs on its own thread, writing the shared progress
 * field and reading cancelUpdate. It reports to a main-thread Handler, which moves the progress
 * bar and, once the download finishes, closes the dialog and starts the installer.
 */
package com.obtelin.weiph.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.obtelin.weiph.ajj.R;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 自动更新：读取服务器上的版本文件，有新版本时提示下载并安装
 * 版本文件：<update><version>2</version><name>weiph</name><url>http://…/weiph.apk</url></update>
 *
 */
public class WPAutoUpdate {

	private static final String TAG = "WPAutoUpdate";
	/**
	 * Message codes for mHandler: one per buffer read, and one when the whole file is written.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private File mApkFile;
	/**
	 * Written by the download thread and read in handleMessage; a percentage of the content
	 * length.
	 */
	private int progress;
	/**
	 * Volatile so a cancel tapped on the main thread is seen by the download loop on its next
	 * pass.
	 */
	private volatile boolean cancelUpdate = false;

	/**
	 * Bound to the main looper, so the progress bar and dialog are touched on the main thread even
	 * though messages come from the download thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public WPAutoUpdate(Context context) {
		this.mContext = context;
	}

	/**
	 * 读取版本文件，"update" 为 "1" 表示有新版本；读取失败返回 null
	 */
	public HashMap<String, String> isUpdate(String xmlPath) {
		try {
			InputStream in = new URL(xmlPath).openStream();
			// Only the root element's direct children are read; the loop below keeps the element
			// nodes and skips text and whitespace.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(in).getDocumentElement().getChildNodes();
			in.close();
			HashMap<String, String> result = new HashMap<String, String>();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					// Each child becomes a key by its tag name, e.g. <version>2</version> gives
					// "version" → "2"; a repeated tag keeps its last value.
					result.put(node.getNodeName(), node.getTextContent().trim());
				}
			}
			int versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			// Server version 2 against installed versionCode 1 gives "1"; equal versions give "0".
			// A missing or non-numeric version throws and ends in the catch below.
			result.put("update", Integer.valueOf(result.get("version")) > versionCode ? "1" : "0");
			return result;
		} catch (Exception e) {
			WPDebug.d(TAG, "isUpdate", e.toString());
			return null;
		}
	}

	public void showUpdateNoticeDialog(final HashMap<String, String> result, final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(result, context);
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
		builder.create().show();
	}

	private void showDownloadDialog(HashMap<String, String> result, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		// mProgress and mDownloadDialog must be set before downloadApk starts, because the handler
		// uses both.
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		File dir = new File(Environment.getExternalStorageDirectory(), "download");
		// The "name" entry sets the file name, e.g. "weiph" gives download/weiph.apk under the
		// external storage root.
		mApkFile = new File(dir, result.get("name") + ".apk");
		downloadApk(result.get("url"));
	}

	private void downloadApk(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					mApkFile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(mApkFile);
					int count = 0;
					int numread;
					byte buf[] = new byte[1024];
					// cancelUpdate is checked before each read, so a cancel stops at the next
					// 1024-byte buffer; the bytes already written stay in the file.
					while (!cancelUpdate && (numread = is.read(buf)) > 0) {
						count += numread;
						// The float cast avoids integer division: 32768 of 65536 bytes gives 0.5,
						// so 50.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
						fos.write(buf, 0, numread);
					}
					fos.close();
					is.close();
					// The finish message, and with it the installer, is sent only when the loop
					// ended without a cancel.
					if (!cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					WPDebug.d(TAG, "downloadApk", e.toString());
				}
			}
		}).start();
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file: URI for the saved APK; FLAG_ACTIVITY_NEW_TASK lets mContext
		// start the activity even when it is not an Activity.
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
