/*
 * Stand-in for the Umeng push SDK's registrar (com.umeng.message), which no registry serves and
 * whose server is out of reach here: the device is never registered, so it has no token.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		// Always null, while the SDK gives the device token after registration.
		return null;
	}
}
