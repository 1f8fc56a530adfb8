/*
 * Static helpers for two common dialogs. showLoadingDialog builds and shows a spinner, with
 * optional message text, and returns it so the caller can dismiss it later. createExitDialog
 * returns an exit confirmation that is not yet shown. Its left button only dismisses, and its
 * right button runs the caller's listener.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.tools.view.dialog.CircleProgressLoadingDialog;

public class DialogUtil {

    /**
     * 显示加载框
     *
     * @param msg 为空时只显示进度圈
     */
    public static Dialog showLoadingDialog(Context context, String msg) {
        CircleProgressLoadingDialog.Builder builder = new CircleProgressLoadingDialog.Builder(context);
        // A null or empty message skips setMessage, and hasMessage(false) leaves only the progress
        // circle.
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg, 15, new int[]{255, 255, 255, 255});
        }
        builder.hasMessage(!TextUtils.isEmpty(msg));
        Dialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

    /**
     * 退出游戏的确认框，取消时关闭
     */
    public static TipsConfirmDialog createExitDialog(Activity activity, View.OnClickListener confirmListener) {
        final TipsConfirmDialog dialog = new TipsConfirmDialog(activity);
        dialog.setContentText("确定要退出游戏吗？");
        dialog.setLeftText("取消");
        dialog.setRightText("退出游戏");
        // The right click does not dismiss here, so closing the dialog on exit is left to
        // confirmListener.
        dialog.setRightListener(confirmListener);
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
