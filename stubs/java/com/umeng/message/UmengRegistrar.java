/*
 * Stand-in for the Umeng push SDK: a small push service that keeps its state in memory.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return PushAgent.sDeviceToken;
	}
}
