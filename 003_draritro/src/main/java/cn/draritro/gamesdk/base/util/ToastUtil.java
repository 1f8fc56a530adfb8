/*
 * Shows short toasts by posting to the main looper, so callers on any thread can use it; debug
 * toasts take the same path, but only while the static flag is set.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread; the debug ones only when DEBUG is on.
 */
public class ToastUtil {
    public static boolean DEBUG = false;

    public static void toastInfo(final Context context, final String msg) {
        // A null context or a null or empty message returns at once and posts nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toastDebugInfo(Context context, String msg) {
        if (DEBUG) {
            toastInfo(context, msg);
        }
    }
}
