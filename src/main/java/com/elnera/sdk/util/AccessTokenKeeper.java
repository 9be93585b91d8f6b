/*
 * Wraps the private autoLoginInfo preferences; cleanAccessToken erases every key in them.
 */
package com.elnera.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the SDK's automatic login ("autoLoginInfo"). */
public class AccessTokenKeeper {

	private final SharedPreferences mAutoLogin;

	public AccessTokenKeeper(Context context) {
		mAutoLogin = context.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE);
	}

	public void cleanAccessToken() {
		// commit writes before it returns, so a read right afterwards finds the file empty.
		mAutoLogin.edit().clear().commit();
	}
}
