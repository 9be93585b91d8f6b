/*
 * Stand-in for the Xiaomi game center SDK (sign-in and billing are not rebuilt here).
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;
import java.util.UUID;

/**
 * Signs in one local account (its uid stays the same for the run, each login gets a new session)
 * and answers every payment unpaid.
 */
public class MiCommplatform {

	private static final String TAG = "MiCommplatform";
	private static final long LOCAL_UID = 100000000L + new Random().nextInt(900000000);
	private static MiCommplatform sInstance;
	private final MiAppInfo mAppInfo;
	private MiAccountInfo mAccount;

	private MiCommplatform(MiAppInfo appInfo) {
		mAppInfo = appInfo;
	}

	public static void Init(Context context, MiAppInfo appInfo) {
		sInstance = new MiCommplatform(appInfo);
	}

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		mAccount = new MiAccountInfo(LOCAL_UID, UUID.randomUUID().toString());
		Log.d(TAG, "login of app " + mAppInfo.getAppId() + ", uid " + LOCAL_UID);
		listener.finishLoginProcess(0, mAccount);
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		Log.d(TAG, "order " + buyInfo.getCpOrderId() + " amount " + buyInfo.getAmount()
				+ " extra " + buyInfo.getExtraInfo());
		listener.finishPayProcess(mAccount == null ? -102 : -18003);
	}
}
