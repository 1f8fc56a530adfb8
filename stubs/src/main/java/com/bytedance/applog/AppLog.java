// Stand-in for the TouTiao (Ocean Engine) AppLog attribution SDK: no ad network is reachable here, so events are
// only written to the log.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init aid=" + config.aid + " channel=" + config.channel);
    }

    public static void setUserUniqueID(String id) {
        Log.d(TAG, "user " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.d(TAG, event + " " + params);
    }
}
