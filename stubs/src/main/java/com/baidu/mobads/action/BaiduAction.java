// Stand-in for the Baidu Action attribution SDK: no ad network is reachable here, so actions are only written to
// the log.
package com.baidu.mobads.action;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void setPrintLog(boolean print) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void init(Application application, long actionSetId, String secretKey) {
        Log.d(TAG, "init " + actionSetId);
    }

    public static void setActivateInterval(Application application, int hours) {
    }

    public static void setOaid(String oaid) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, action + " " + params);
    }
}
