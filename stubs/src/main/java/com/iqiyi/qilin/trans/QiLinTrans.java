// Stand-in for the iQiyi QiLin attribution SDK: no ad network is reachable here, so events are only written to the
// log.
package com.iqiyi.qilin.trans;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class QiLinTrans {
    private static final String TAG = "QiLinTrans";

    public static void init(Context context, String appId, String channel, String oaid) {
        Log.d(TAG, "init " + appId + " " + channel);
    }

    public static void uploadTrans(String event) {
        uploadTrans(event, null);
    }

    public static void uploadTrans(String event, JSONObject params) {
        Log.d(TAG, event + " " + params);
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }
}
