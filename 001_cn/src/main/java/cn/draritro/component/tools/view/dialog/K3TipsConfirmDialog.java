/*
 * Wraps TipsConfirmDialog behind a static factory, with show and dismiss passed straight through.
 */
package cn.draritro.component.tools.view.dialog;

import android.app.Activity;
import android.view.View;

import cn.draritro.gamesdk.base.util.TipsConfirmDialog;

/**
 * 左右两个按钮的提示框
 */
public class K3TipsConfirmDialog {
    private final TipsConfirmDialog dialog;

    private K3TipsConfirmDialog(TipsConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public static K3TipsConfirmDialog create(Activity activity, String title, String message,
                                             String leftText, View.OnClickListener leftListener,
                                             String rightText, View.OnClickListener rightListener) {
        // Passes the right listener and text before the left ones, the reverse of create's own
        // order, and each listener before its text. Keep this mapping in step if either signature
        // changes.
        return new K3TipsConfirmDialog(TipsConfirmDialog.newNoticeDialog(activity, title, message,
                rightListener, rightText, leftListener, leftText));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
