/*
 * Converts dip values to pixels with the display density of the Context given to the first
 * instance() call; that single instance is kept in a static field and later contexts are ignored.
 */
package com.obtelin.weiph.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 *
 */
public class ScreenTools {

	private static ScreenTools mScreenTools;
	private Context mContext;

	public static ScreenTools instance(Context context) {
		if (mScreenTools == null) {
			mScreenTools = new ScreenTools(context);
		}
		return mScreenTools;
	}

	private ScreenTools(Context context) {
		this.mContext = context;
	}

	/**
	 * dip 转换为 px
	 */
	public int dip2px(float dip) {
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 = 5,
		// where a bare cast would give 4.
		return (int) (dip * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}
}
