/*
 * Builds the real-name status TipsDialog with a given message; the caller shows it and sets its
 * button.
 */
package cn.draritro.gamesdk.k3.ui;

import android.app.Activity;

public class DialogHelper {

    /**
     * 实名认证状态提示框
     */
    public static TipsDialog newRealNameStatusDialog(Activity activity, String msg) {
        TipsDialog dialog = new TipsDialog(activity);
        dialog.setContentText(msg);
        return dialog;
    }
}
