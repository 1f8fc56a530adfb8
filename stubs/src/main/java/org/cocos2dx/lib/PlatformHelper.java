package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos game's bridge to its native code: no native game runs here, so each
 * result the plug-in hands back is logged under the tag "PlatformHelper".
 */
public class PlatformHelper {
	private static final String TAG = "PlatformHelper";

	public static void initSDKCallback(int state) {
		Log.i(TAG, "initSDKCallback " + state);
	}

	public static void loginCallback(int state, String userName, String userId, String token, String json) {
		Log.i(TAG, "loginCallback " + state + " " + json);
	}

	public static void logoutCallback(int state) {
		Log.i(TAG, "logoutCallback " + state);
	}

	public static void payCallback(int state, String json) {
		Log.i(TAG, "payCallback " + state + " " + json);
	}

	public static void commonCallback(String event, int code, String json) {
		Log.i(TAG, "commonCallback " + event + " " + code + " " + json);
	}
}
