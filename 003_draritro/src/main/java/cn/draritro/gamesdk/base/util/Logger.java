/*
 * Wraps android.util.Log under the tag commonsdk; DEBUG is a public flag that the other log
 * helpers also read.
 */
package cn.draritro.gamesdk.base.util;

import android.util.Log;

import cn.draritro.gamesdk.base.util.log.LogMode;

/**
 * SDK log: debug lines are printed when DEBUG is on, errors always.
 */
public class Logger {
    private static final String TAG = "commonsdk";
    public static boolean DEBUG = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf keeps a null msg from reaching Log as null; it prints "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(LogMode mode, String msg) {
        d(TAG, "[" + mode + "] " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(LogMode mode, String msg) {
        e("[" + mode + "] " + msg);
    }
}
