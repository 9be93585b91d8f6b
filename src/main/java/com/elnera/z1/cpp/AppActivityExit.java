/*
 * Both callbacks only write a debug log under the AppActivityExit tag: one logs the device token
 * on registration, the other logs the released token on unregistration.
 */
package com.elnera.z1.cpp;

import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;

/**
 * Push registration callbacks that AppActivity hands to PushAgent.
 */
public class AppActivityExit {

	private static final String TAG = "AppActivityExit";

	public static IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(String registrationId) {
			// AppActivityTest matches this exact text, so any change to it breaks that test.
			Log.d(TAG, "push registered, device_token " + registrationId);
		}
	};

	public static IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
		@Override
		public void onUnregistered(String registrationId) {
			Log.d(TAG, "push unregistered " + registrationId);
		}
	};
}
