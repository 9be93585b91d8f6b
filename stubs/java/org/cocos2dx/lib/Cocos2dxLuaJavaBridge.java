/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (the engine and its Lua side are not rebuilt
 * here): it logs what the Lua side would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.d(TAG, "global " + luaFunctionName + "(" + value + ")");
	}

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d(TAG, "function " + luaFunctionId + "(" + value + ")");
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.d(TAG, "release " + luaFunctionId);
	}
}
