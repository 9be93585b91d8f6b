package com.elnera.sdk;

import android.app.Dialog;

public class LoginDialogDefault {

	/** The third-party login that signed in last ("3" is Weibo). */
	public static String thirdType;

	private static Dialog sLoginDialog;

	public static void closeLoginDialog() {
		if (sLoginDialog != null && sLoginDialog.isShowing()) {
			sLoginDialog.dismiss();
		}
		sLoginDialog = null;
	}
}
