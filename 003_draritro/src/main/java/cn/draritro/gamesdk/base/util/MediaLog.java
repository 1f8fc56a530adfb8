/*
 * Uses the same gating as Logger under its own tag: debug lines follow Logger.DEBUG, and errors
 * always print.
 */
package cn.draritro.gamesdk.base.util;

import android.util.Log;

/**
 * Log of the media attribution plug-ins.
 */
public class MediaLog {
    private static final String TAG = "fuse_media";

    public static void d(String msg) {
        if (Logger.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
