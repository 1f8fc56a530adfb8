// Stand-in for the Tencent GDT Action attribution SDK: no ad network is reachable here, so actions are only written
// to the log.
package com.qq.gdt.action;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    private static final String TAG = "GDTAction";

    public static void init(Application application, String actionSetId, String secretKey) {
        Log.d(TAG, "init " + actionSetId);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, action + " " + params);
    }
}
