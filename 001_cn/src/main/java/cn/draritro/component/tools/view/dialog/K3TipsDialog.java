/*
 * Renames TipsDialog2's setters for a one-button dialog: title, content, and the right-hand
 * button.
 */
package cn.draritro.component.tools.view.dialog;

import android.content.Context;
import android.view.View;

import cn.draritro.gamesdk.channel.util.TipsDialog2;

/**
 * 标题、内容和一个按钮的提示框
 */
public class K3TipsDialog extends TipsDialog2 {

    public K3TipsDialog(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    public void setContent(String content) {
        setContentText(content);
    }

    /**
     * The single button is TipsDialog2's right button; this class never sets the left one.
     */
    public void setButtonText(String text) {
        setRightText(text);
    }

    public void setButtonListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }
}
