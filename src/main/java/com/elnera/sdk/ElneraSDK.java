/*
 * Holds an orientation value that callers set and reads two keys from the elnerasdk.properties
 * assets file.
 */
package com.elnera.sdk;

import android.content.Context;

import com.elnera.sdk.util.PropertiesUtil;

public class ElneraSDK {

	/** Screen orientation set by the caller (Configuration.ORIENTATION_*); 0 sets none. */
	public static int sStatus = 0;

	public static final String SETTINGS = "elnerasdk.properties";

	/**
	 * Loads the settings file again on each call and returns null when the file or the key is
	 * absent, since PropertiesUtil gives empty Properties for a missing file.
	 */
	public static String getGameId(Context context) {
		return PropertiesUtil.getProperties(context, SETTINGS).getProperty("GAME_ID");
	}

	public static String getAdvertInfo(Context context) {
		return PropertiesUtil.getProperties(context, SETTINGS).getProperty("ADVERT_INFO");
	}
}
