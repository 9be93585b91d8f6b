package com.elnera.z1.cpp;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaJavaBridge {	
	
	/**
	 * Stays ELNERA until a login method changes it.
	 */
	protected static int m_LoginChannels = AppChannelConstant.ELNERA;
	
	public final static String LOGIN_SUCCESS = "1";
	
	public final static String LOGIN_FAILURE = "0";
			
	public LuaJavaBridge(Context context) {
		
	}
	
	/**
	 ***************************************************
	 * <p>功能: 正清登录
	 * <p>参数: String tipInfo 登录提示信息
	 * <p>参数: int luaFunc Lua回调函数
	 * <p>返回: void
	 ***************************************************
	 */
	public static void elneRaLogin(final String tipInfo, int luaFunc) {
		// Only records the channel. tipInfo and luaFunc are not used.
		m_LoginChannels = AppChannelConstant.ELNERA;  // Elnera login
		
	}
	
	/**
	 ***************************************************
	 * <p>功能: 微信登录
	 * <p>参数: String tipInfo 登录提示信息
	 * <p>参数: int luaFunc Lua回调函数
	 * <p>返回: void
	 ***************************************************
	 */
	public static void weChatLogin(final String tipInfo, int luaFunc){
		m_LoginChannels = AppChannelConstant.WECHAT;   //wechat login

	}
		
	/**
	 ***************************************************
	 * <p>功能: 处理正清登录完成后, 回应Lua 提示登录成功与否信息
	 * <p>参数: String result 登录结果
	 * <p>返回: void
	 ***************************************************
	 */
	public static void finishElneraLogin(String result) {
		// The Lua global named here must exist when this is called. result is passed through
		// unchanged.
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("ElneraLoginSuccess", result);
	}
	
	public static void finishWeixinLogin(String result) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("WeixinLoginSuccess", result);
	}
	
	public static void OnGameExit() {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("GameExit", "");
	}
	
	/**
	 ***************************************************
	 * <p>功能: 回应Lua, 提示信息
	 * <p>参数: String tipInfo 提示信息
	 * <p>参数: int luaFunc Lua回调函数
	 * <p>返回: void
	 ***************************************************
	 */
	public static void callbackLua(String tipInfo, int luaFunc) {
		// Always sends "success", whatever tipInfo holds. luaFunc is then released, so its handle
		// must not be used again.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "success");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
	}
}
