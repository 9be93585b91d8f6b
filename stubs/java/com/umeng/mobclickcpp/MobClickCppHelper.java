/*
 * Stand-in for the Umeng analytics bridge of the Cocos2d-x engine (not rebuilt here).
 */
package com.umeng.mobclickcpp;

import android.app.Activity;
import android.util.Log;

public class MobClickCppHelper {

	public static void init(Activity activity) {
		Log.d("MobClickCppHelper", "analytics started for " + activity.getPackageName());
	}
}
