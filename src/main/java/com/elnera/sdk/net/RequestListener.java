/*
 * Callbacks for HttpUtil.elneRa_DoGet; exactly one of the three runs for each request.
 */
package com.elnera.sdk.net;

import com.elnera.sdk.ZQException;

import java.io.IOException;

public interface RequestListener {

	void onComplete(int httpCode, String response);

	void onIOException(IOException e);

	void onError(ZQException e);
}
