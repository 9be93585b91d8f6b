/*
 * A ProgressDialog given its message and whether the back key may cancel it.
 */
package com.elnera.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The SDK's progress dialog. */
public class CusProcessDialog extends ProgressDialog {

	public CusProcessDialog(Context context, String message, boolean cancelable) {
		super(context);
		setMessage(message);
		setCancelable(cancelable);
	}
}
