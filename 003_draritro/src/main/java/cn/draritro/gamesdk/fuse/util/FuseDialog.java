/*
 * Base dialog that inflates a layout looked up by name at runtime through ResUtils and binds its
 * eight views into protected fields. Subclasses set texts, visibility and click handlers on those
 * fields directly. The views are bound in the constructor, so they can be used as soon as a
 * subclass constructor returns.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.draritro.gamesdk.base.util.ResUtils;

/**
 * 融合对话框的公共布局kkk_fuse_dialog：标题、图片、文字、网页、进度、提示和左右两个按钮，
 * 图片、网页、进度、提示和左按钮默认隐藏
 */
public class FuseDialog extends Dialog {
    protected TextView titleText;
    protected ImageView imageView;
    protected TextView contentText;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected TextView tipsText;
    protected Button leftButton;
    protected Button rightButton;

    public FuseDialog(Context context) {
        super(context);
        // Window features have to be requested before content is set, so this call must stay above
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and every view id below are resolved by name, so they must exist under these
        // names in the app's resources.
        setContentView(ResUtils.getViewId(context, "kkk_fuse_dialog", "layout"));
        titleText = find("kkk_fuse_dialog_title");
        imageView = find("kkk_fuse_dialog_image");
        contentText = find("kkk_fuse_dialog_content");
        webView = find("kkk_fuse_dialog_web");
        progressBar = find("kkk_fuse_dialog_progress");
        tipsText = find("kkk_fuse_dialog_tips");
        leftButton = find("kkk_fuse_dialog_left");
        rightButton = find("kkk_fuse_dialog_right");
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        return (T) findViewById(ResUtils.getViewId(getContext(), name, "id"));
    }

    /**
     * 标题为空时隐藏
     */
    protected void setTitleText(String title) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
