/*
 * Writes debug and error lines to logcat under the tag kkk_k3, with the module name first when one
 * is given.
 */
package cn.draritro.component.tools.log;

import android.util.Log;

public class K3Logger {
    public static final String TAG = "kkk_k3";

    public static void d(String msg) {
        // Concatenating with an empty string turns a null msg into the text null instead of
        // throwing.
        Log.d(TAG, "" + msg);
    }

    public static void d(K3LogMode mode, String msg) {
        Log.d(TAG, "[" + mode + "] " + msg);
    }

    public static void e(K3LogMode mode, String msg) {
        Log.e(TAG, "[" + mode + "] " + msg);
    }
}
