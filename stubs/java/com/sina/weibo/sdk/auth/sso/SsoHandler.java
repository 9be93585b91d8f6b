/*
 * Stand-in for the Weibo SDK (Weibo sign-in is not rebuilt here). authorize grants in place, as
 * the web page does when no Weibo app is installed, for one local Weibo account.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

	private static final String LOCAL_UID = String.valueOf(1000000000L + new Random().nextInt(1000000000));
	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mAuthInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		if (TextUtils.isEmpty(mAuthInfo.getAppKey())) {
			listener.onWeiboException(new WeiboException("app key is empty"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", LOCAL_UID);
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	/** No Weibo app answers here, so no authorization is ever pending. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
