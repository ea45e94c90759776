/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves and whose server
 * is out of reach here: its check finds nothing. The app's own check is WPAutoUpdate.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * The flag is ignored, and both methods are empty, so no update prompt ever appears.
	 */
	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void update(Context context) {
	}
}
