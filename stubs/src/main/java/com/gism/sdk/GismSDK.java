// Stand-in for the UC Gism attribution SDK: no ad network is reachable here, so events are only written to the log.
package com.gism.sdk;

import android.util.Log;

public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        Log.d(TAG, "init " + config.appId + " " + config.appChannel);
    }

    public static void onLaunchApp() {
        Log.d(TAG, "launch");
    }

    public static void onEvent(String event) {
        Log.d(TAG, event);
    }

    public static void onExitApp() {
        Log.d(TAG, "exit");
    }
}
