/*
 * Logs debug and error messages under one fixed tag; concatenating with the empty string turns a
 * null message into the text null.
 */
package cn.draritro.tools;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "kkk_tools";

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }
}
