/*
 * Callback that receives a login's outcome: success flag, user id, user name and token.
 */
package com.elnera.sdk;

public interface ElneraSDKInterface {

	void loginFinish(boolean result, String id, String userName, String token);
}
