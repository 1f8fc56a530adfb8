/*
 * Factory for a two-button prompt shown before payment. create sets the title, the content and
 * whether the back key may cancel, and it shows the left button. Each button dismisses the dialog
 * before calling onCancel or onConfirm. The dialog is returned unshown.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 支付前的提示框
 */
public class PayTipDialog extends FuseDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public PayTipDialog(Activity activity) {
        super(activity);
    }

    public static Dialog create(Activity activity, String content, String title, boolean cancelable,
                                final Listener listener) {
        final PayTipDialog dialog = new PayTipDialog(activity);
        // A back-key cancel closes the dialog without calling either listener method.
        dialog.setCancelable(cancelable);
        dialog.setTitleText(title);
        dialog.contentText.setText(content);
        // The base layout hides the left button, so it has to be shown here for the cancel choice.
        dialog.leftButton.setVisibility(View.VISIBLE);
        dialog.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        return dialog;
    }
}
