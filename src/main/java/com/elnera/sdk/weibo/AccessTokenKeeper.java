/*
 * Saves, loads and erases a Weibo token in the private com_weibo_sdk_android preferences under the
 * keys uid, access_token and expires_in. Each method looks up the preferences again, so callers
 * share no instance and need no setup.
 */
package com.elnera.sdk.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo token between launches. */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	/**
	 * Stores getExpiresTime as it is under expires_in, and readAccessToken returns that value
	 * unchanged; commit writes before it returns.
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit().putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime()).commit();
	}

	/** An empty, invalid token when none is saved. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = prefs(context);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}

	public static void clear(Context context) {
		// Removes all three keys, so the next readAccessToken returns the empty token.
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
