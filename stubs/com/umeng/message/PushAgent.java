/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves and whose server
 * is out of reach here: enabling it connects to nothing, so no message is ever pushed.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent mPushAgent;

	public static PushAgent getInstance(Context context) {
		if (mPushAgent == null) {
			mPushAgent = new PushAgent();
		}
		return mPushAgent;
	}

	/**
	 * Empty, so unlike the SDK this never starts registering with the push service.
	 */
	public void enable() {
	}
}
