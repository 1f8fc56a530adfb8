/*
 * Shows short toasts in the center of the screen, and long toasts at the default position.
 */
package cn.draritro.component.tools.view.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class K3ToastUtils {
    public static void showCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // setGravity has no effect on text toasts in apps that target Android 11 or later.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
