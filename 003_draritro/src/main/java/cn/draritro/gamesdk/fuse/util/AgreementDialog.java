/*
 * Sets up the shared FuseDialog layout as an agreement prompt. The constructor wires the right
 * button to confirm and the left button to cancel. Callers then set how it closes with setStyle, a
 * web or text body with setContent, and one or two buttons with setButtonMode. The click handlers
 * read the listener field when clicked, so setListener may come after construction.
 */
package cn.draritro.gamesdk.fuse.util;

import android.content.Context;
import android.view.View;

/**
 * 协议对话框：网页协议(隐私、年龄、防沉迷)或文字公告，单按钮确认或同意/拒绝两个按钮
 */
public class AgreementDialog extends FuseDialog {
    private Listener listener;

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public AgreementDialog(Context context) {
        super(context);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so a click closes it even when no listener is
                // set.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * @param style 1 只能通过按钮关闭
     */
    public void setStyle(int style) {
        // Style 1 blocks both the back key and outside touches. Any other value, such as 0 or 2,
        // allows both.
        setCancelable(style != 1);
        setCanceledOnTouchOutside(style != 1);
    }

    /**
     * @param type    3 网页地址，其他为文字内容
     * @param content 地址或文字
     */
    public void setContent(int type, String content) {
        // Type 3 hides the text view and loads the content as a URL with JavaScript on. Any other
        // type hides the web view and shows the content as plain text.
        if (type == 3) {
            contentText.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(content);
        } else {
            webView.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
    }

    /**
     * @param mode 1 单个确认按钮，2 同意和拒绝两个按钮
     */
    public void setButtonMode(int mode) {
        // Only mode 2 shows the left button. The left label is set in every mode, so it is ready
        // if mode 2 is chosen later.
        leftButton.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        leftButton.setText("不同意");
        rightButton.setText(mode == 2 ? "同意" : "确定");
    }

    public void setButtonText(String text) {
        // This overrides the label from setButtonMode, and a later setButtonMode call resets it.
        rightButton.setText(text);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
