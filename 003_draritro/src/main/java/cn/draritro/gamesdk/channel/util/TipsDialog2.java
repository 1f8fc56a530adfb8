/*
 * Shows a dialog with body text and one right-hand button, inflated from a layout looked up by
 * name through ResIdHelper. The constructor makes the window background transparent, drops the
 * system title and then calls initView, so the view fields exist before create applies title,
 * content, listener and button text. The title stays hidden unless a non-empty title is set.
 */
package cn.draritro.gamesdk.channel.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 只有内容和一个右按钮的提示弹窗，标题默认不显示
 */
public class TipsDialog2 extends Dialog {



    /**
     * Set once in initView. Each setter checks for null before use, so a view id missing from the
     * layout only makes that setter do nothing.
     */
    protected TextView titleView,contentView,rightButton;

    public static TipsDialog2 create(Context context,String title, String content, View.OnClickListener rightClick, String rightText) {
        TipsDialog2 dialog = new TipsDialog2(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setRightClickListener(rightClick);
        dialog.setRightText(rightText);
        return dialog;
    }

    protected int getLayoutId(Context context) {
        return ResIdHelper.getResId(context, "kkk_fuse_dialog_ysdk_tips", "layout");
    }

    private void initView(Context context) {
        this.setCancelable(true);
        // The back key closes the dialog, but a touch outside it does not.
        this.setCanceledOnTouchOutside(false);
        // This local view shadows the contentView field, which is why the body text view is
        // assigned through this.contentView below.
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(context), null);
        setContentView(contentView);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if(layoutParams != null){
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }

        titleView = contentView.findViewById(ResIdHelper.getResId(context,"kkk_fuse_dialog_title", "id"));
        this.contentView = contentView.findViewById(ResIdHelper.getResId(context, "kkk_fuse_dialog_content", "id"));
        rightButton = contentView.findViewById(ResIdHelper.getResId(context, "kkk_fuse_dialog_right", "id"));

        // Hidden from the start; only setTitleText with non-empty text shows it.
        titleView.setVisibility(View.GONE);
    }

    /**
     * 设置右按钮文案
     */
    public void setRightText(String rightText) {
        // Null or empty text keeps whatever label the layout gives the button.
        if (!TextUtils.isEmpty(rightText) && rightButton != null) {
            rightButton.setText(rightText);
        }
    }

    /**
     * 设置标题文案，为空时隐藏标题
     */
    public void setTitleText(String title) {
        if (titleView == null)
            return;
        int visibility = View.GONE;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            visibility = View.VISIBLE;
        }
        titleView.setVisibility(visibility);
    }

    /**
     * 设置内容文案，HTML 标签会被去除
     */
    public void setContentText(String content) {
        String contentStr = "";
        // Null or empty content leaves the current text untouched. Otherwise trim also strips the
        // whitespace around the result, so "<b>Hi</b> " shows as "Hi".
        if (!TextUtils.isEmpty(content) && contentView != null) {
            contentStr = Html.fromHtml(content).toString().trim();
            contentView.setText(contentStr);
        }
    }

    /**
     * 设置右按钮监听，如果文案不为 null，但该监听为 null，那么按钮默默的躺着，不会被点击
     */
    public void setRightClickListener(View.OnClickListener rightListener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(rightListener);
        }
    }

    public TipsDialog2(Context context) {
        super(context);
        // requestWindowFeature must come before any content is set, so this call has to precede
        // initView, which calls setContentView.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }
}
