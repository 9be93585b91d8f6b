/*
 * Native hooks that pass login and logout results into native code.
 */
package com.elnera.z1.cpp;

public class KPlatformLogin {

	//功能：登录回调函数
	public native static void LoginCallback(int code, String uid, String session);
	
	//功能：登出回调函数
	public native static void SDKLoginOut(int InData, String InData2, String InData3);
}
