/*
 * Builds a dialog in code as a white, padded column holding a message and a "我知道了" button. It is
 * not cancelable, so the back key cannot close it, and nothing here dismisses it: the listener
 * given to setLeftListener must close it.
 */
package cn.draritro.gamesdk.k3.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：一段提示文字和一个按钮
 */
public class TipsDialog extends Dialog {
    private final TextView contentText;
    private final Button leftButton;

    public TipsDialog(Context context) {
        super(context);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 48, 48, 48);
        contentText = new TextView(context);
        contentText.setTextColor(Color.DKGRAY);
        leftButton = new Button(context);
        leftButton.setText("我知道了");
        root.addView(contentText);
        root.addView(leftButton);
        setContentView(root);
        setCancelable(false);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    /**
     * Replaces any earlier listener, and pressing the button does not dismiss the dialog unless
     * this listener does.
     */
    public void setLeftListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }
}
