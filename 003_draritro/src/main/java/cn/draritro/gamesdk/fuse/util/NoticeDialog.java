/*
 * Builds a one-button notice dialog on top of FuseDialog, filling its inherited title, content
 * text and right button. newNoticeDialog makes a prompt that the back key and outside touches
 * cannot close, with the caller's click listener on the button. Builder instead reads title,
 * content, button text, url and urlType from a map. Its create routes the button click to an
 * OnActionListener along with the layout id, or simply dismisses the dialog when no listener is
 * set. text converts map values to display strings.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.HashMap;

/**
 * 文字公告对话框，一个按钮
 */
public class NoticeDialog extends FuseDialog {

    public interface OnActionListener {
        /**
         * 点击按钮
         *
         * @param viewId  按钮id
         * @param id      公告样式id(Builder.setLayoutId)
         * @param url     跳转地址
         * @param urlType 1 浏览器打开，0 内置网页打开
         */
        void onAction(View v, int viewId, int id, String url, int urlType);

        void onEvent(View v, String type);
    }

    public NoticeDialog(Activity activity) {
        super(activity);
    }

    /**
     * 只能通过按钮关闭的提示框
     *
     * @param icon       未使用
     * @param type       未使用
     * @param buttonText 为null时显示"确定"
     */
    public static Dialog newNoticeDialog(Activity activity, Object icon, String title, String content,
                                         View.OnClickListener listener, String type, String buttonText) {
        NoticeDialog dialog = new NoticeDialog(activity);
        // Back and outside touches are both blocked, so the passed listener alone decides when the
        // dialog goes away.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(title);
        dialog.contentText.setText(content);
        if (buttonText != null) {
            dialog.rightButton.setText(buttonText);
        }
        dialog.rightButton.setOnClickListener(listener);
        return dialog;
    }

    public static class Builder {
        private final Activity activity;
        private int layoutId;
        /**
         * Starts as an empty map so create still works when setData is never called; every text
         * then becomes "".
         */
        private HashMap<String, Object> data = new HashMap<>();
        private OnActionListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * @param data title, content, url, urlType, leftAction(按钮文字)
         */
        public Builder setData(HashMap<String, Object> data) {
            this.data = data;
            return this;
        }

        public Builder setOnActionListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public NoticeDialog create() {
            final NoticeDialog dialog = new NoticeDialog(activity);
            dialog.setTitleText(text(data, "title"));
            dialog.contentText.setText(text(data, "content"));
            dialog.rightButton.setText(text(data, "leftAction"));
            final String url = text(data, "url");
            // Only an Integer value counts; a missing value or a String such as "1" falls back to
            // 0.
            final int urlType = data.get("urlType") instanceof Integer ? (Integer) data.get("urlType") : 0;
            dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog is not dismissed here, so the listener
                    // must close it itself.
                    if (listener != null) {
                        listener.onAction(v, v.getId(), layoutId, url, urlType);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }

    /**
     * A missing key or a null value gives "", and any other value uses toString, so Integer 5
     * shows as "5".
     */
    static String text(HashMap<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? "" : value.toString();
    }
}
