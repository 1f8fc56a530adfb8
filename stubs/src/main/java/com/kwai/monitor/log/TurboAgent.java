// Stand-in for the Kuaishou monitor SDK's TurboAgent: no ad network is reachable here, so events are only written to
// the log.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init " + config.appId + " " + config.appChannel);
    }

    public static void onAppActive() {
        Log.d(TAG, "active");
    }

    public static void onRegister() {
        Log.d(TAG, "register");
    }

    public static void onFormSubmit() {
        Log.d(TAG, "form submit");
    }

    public static void onPay(double money) {
        Log.d(TAG, "pay " + money);
    }
}
