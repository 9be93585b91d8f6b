/*
 * Stand-in for the Umeng push SDK: a small push service that keeps its state in memory.
 */
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.proguard.k;

import org.json.JSONException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {

	private static final String TAG = "PushAgent";
	private static PushAgent sInstance;
	static String sDeviceToken = "";
	private String mChannel;
	private final Map<String, Set<String>> mAliases = new HashMap<String, Set<String>>();

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void onAppStart() {
		Log.d(TAG, "app started");
	}

	/**
	 * Calls back at once with a new random token in this stub; the Umeng service registers with
	 * its server and calls back later.
	 */
	public void enable(IUmengRegisterCallback callback) {
		sDeviceToken = UUID.randomUUID().toString().replace("-", "");
		callback.onRegistered(sDeviceToken);
	}

	public void disable(IUmengUnregisterCallback callback) {
		String token = sDeviceToken;
		sDeviceToken = "";
		callback.onUnregistered(token);
	}

	public void setMessageChannel(String channel) {
		mChannel = channel;
		Log.d(TAG, "message channel " + channel);
	}

	/**
	 * Kept only in memory here; Umeng's addAlias sends the alias to its server.
	 */
	public synchronized boolean addAlias(String alias, String aliasType) throws k.e, JSONException {
		if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(aliasType)) {
			throw new k.e("alias and alias type must not be empty");
		}
		if (!mAliases.containsKey(aliasType)) {
			mAliases.put(aliasType, new HashSet<String>());
		}
		mAliases.get(aliasType).add(alias);
		Log.d(TAG, "alias " + alias + " of type " + aliasType + " on channel " + mChannel);
		return true;
	}

	public synchronized boolean removeAlias(String alias, String aliasType) throws k.e, JSONException {
		if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(aliasType)) {
			throw new k.e("alias and alias type must not be empty");
		}
		Set<String> aliases = mAliases.get(aliasType);
		return aliases != null && aliases.remove(alias);
	}
}
