/*
 * Holds one login per process in static fields, so every caller reads and overwrites the same
 * values. HttpUtil's third-party login parsing sets the id, the token and the result together.
 */
package com.elnera.sdk.entity;

/** The login state of the SDK. */
public class Users {

	/**
	 * Starts false and stays false until a setter changes it.
	 */
	private static boolean login_Result;
	private static String login_id;
	private static String login_userName;
	private static String login_tocken;

	public static boolean getLogin_Result() {
		return login_Result;
	}

	public static void setLoginResult(boolean result) {
		login_Result = result;
	}

	public static String getLogin_id() {
		return login_id;
	}

	public static void setLogin_id(String id) {
		login_id = id;
	}

	public static String getLogin_userName() {
		return login_userName;
	}

	public static void setLogin_userName(String userName) {
		login_userName = userName;
	}

	public static String getLogin_tocken() {
		return login_tocken;
	}

	public static void setLogin_tocken(String tocken) {
		login_tocken = tocken;
	}
}
