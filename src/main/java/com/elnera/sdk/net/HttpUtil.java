package com.elnera.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import com.elnera.sdk.ElneraSDK;
import com.elnera.sdk.ZQException;
import com.elnera.sdk.entity.Users;
import com.elnera.sdk.util.PropertiesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Requests to the login server, whose address is SERVER_URL in the SDK's settings. */
public class HttpUtil {

	public static String elneRa_PhoneThirdBinding(Context context, String thirdtype,
			String openid, String accesstoken, String expires_in, String adverinfo,
			String gameid, String referrer) {
		String[] names = { "thirdtype", "openid", "accesstoken", "expires_in", "adverinfo",
				"gameid", "referrer" };
		String[] values = { thirdtype, openid, accesstoken, expires_in, adverinfo, gameid,
				referrer };
		StringBuilder url = new StringBuilder(PropertiesUtil.getProperties(context,
				ElneraSDK.SETTINGS).getProperty("SERVER_URL")).append("phoneThirdBinding");
		for (int i = 0; i < names.length; i++) {
			url.append(i == 0 ? '?' : '&').append(names[i]).append('=')
					.append(URLEncoder.encode(values[i], StandardCharsets.UTF_8));
		}
		return url.toString();
	}

	/**
	 * Runs the GET off the calling thread and answers the listener on the main thread: every
	 * status with its body, onIOException when the server can't be reached, onError for a URL
	 * that can't be requested.
	 */
	public static void elneRa_DoGet(final String url, final RequestListener listener) {
		new AsyncTask<Void, Void, Exception>() {
			int httpCode;
			String response;

			@Override
			protected Exception doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					httpCode = conn.getResponseCode();
					try (InputStream in = httpCode < 400 ? conn.getInputStream()
							: conn.getErrorStream()) {
						response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
					return null;
				} catch (MalformedURLException e) {
					return new ZQException(url + ": " + e.getMessage());
				} catch (IOException e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Exception e) {
				if (e instanceof ZQException) {
					listener.onError((ZQException) e);
				} else if (e != null) {
					listener.onIOException((IOException) e);
				} else {
					listener.onComplete(httpCode, response);
				}
			}
		}.execute();
	}

	/** Reads {"userid":…,"token":…} into Users; null for a body without them. */
	public static String elneRa_AnalyticalThirdLoginData(Context context, String response) {
		try {
			JSONObject json = new JSONObject(response);
			String id = json.getString("userid");
			Users.setLogin_tocken(json.getString("token"));
			Users.setLogin_id(id);
			Users.setLoginResult(true);
			return id;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The "msg" of an error body, or the text itself when it is not such a body. */
	public static String getHttpErrorMsg(String response) {
		try {
			return new JSONObject(response).getString("msg");
		} catch (JSONException e) {
			return response;
		}
	}
}
