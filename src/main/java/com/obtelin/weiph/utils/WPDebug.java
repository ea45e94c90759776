/*
 * Logging helpers in two families. The d and e overloads forward to Android Log only while
 * Constant.DEBUG is true. The log overloads always append a timestamped entry to e.log in external
 * storage, optionally with an exception and its stack frames. Overloads without a tag use the
 * shared weiph tag.
 */
package com.obtelin.weiph.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * debug 调试工具
 * 
 * 
 */
public class WPDebug {

	private static final String TAG = "weiph";
	private static long mStart;

	public static void d(String message) {
		if(Constant.DEBUG){
			Log.d(TAG, message);
		}
	}

	public static void d(String tag, String message) {
		if(Constant.DEBUG){
			Log.d(tag, message);
		}
	}

	/**
	 * Joins both messages with a colon, so "load" and "ok" become "load:ok".
	 */
	public static void d(String tag, String message, String message2) {
		if(Constant.DEBUG){
			Log.d(tag, message + ":" + message2);
		}
	}
	
	public static void e(String message) {
		if(Constant.DEBUG){
			Log.e(TAG, message);
		}
	}

	public static void e(String tag, String message) {
		if(Constant.DEBUG){
			Log.e(tag, message);
		}
	}

	public static void log(String message) {
		write(TAG, message, null);
	}

	public static void log(String tag, String message) {
		write(tag, message, null);
	}

	public static void log(String tag, String message, Throwable tr) {
		write(tag, message, tr);
	}

	public static void log(String message, Throwable tr) {
		write(TAG, message, tr);
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static void setStart() {
		mStart = System.currentTimeMillis();
	}

	/**
	 * 将日志追加写入外部存储的 e.log
	 */
	private static void write(String tag, String message, Throwable tr) {
		try {
			// The pattern has minute precision, so entries written within the same minute share a
			// timestamp.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日 HH:mm");
			File file = new File(Environment.getExternalStorageDirectory(), "e.log");
			StringBuilder sb = new StringBuilder();
			sb.append("\n");
			sb.append(formatter.format(new Date()));
			sb.append(" : ");
			sb.append(tag);
			sb.append("&&&&");
			sb.append(message);
			// Each stack frame goes on its own line as class.method(lineNumber).
			if (tr != null) {
				sb.append(" Exception:").append(tr.toString());
				StackTraceElement[] stackTrace = tr.getStackTrace();
				for (StackTraceElement stackTraceElement : stackTrace) {
					sb.append("\n").append(stackTraceElement.getClassName())
					.append(".").append(stackTraceElement.getMethodName())
					.append("(").append(stackTraceElement.getLineNumber())
					.append(")");
				}
			}
			// Mode rw creates the file when it is missing. Seeking to the current length before
			// writing makes each call append rather than overwrite.
			RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
			try {
				randomFile.seek(randomFile.length());
				randomFile.write(sb.toString().getBytes());
			} finally {
				randomFile.close();
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.toString());
		}
	}
}
