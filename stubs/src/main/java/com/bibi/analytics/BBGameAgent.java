// Stand-in for the BiBi game analytics SDK: no ad network is reachable here, so events are only written to the log.
package com.bibi.analytics;

import android.content.Context;
import android.util.Log;

public class BBGameAgent {
    private static final String TAG = "BBGameAgent";

    public static void init(Context context, String channel, String appKey, String appSecret) {
        Log.d(TAG, "init " + channel + " " + appKey);
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "sign in " + userId);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "sign off");
    }

    public static void setRole(String roleId) {
        Log.d(TAG, "role " + roleId);
    }
}
