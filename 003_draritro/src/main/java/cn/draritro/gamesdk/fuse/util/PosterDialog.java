/*
 * Builds a notice dialog from a loosely typed data map. The Builder takes the title, content,
 * button label, url and url_type from the map. The single right button reports the click, with the
 * notice type and SHOW_TYPE_ACTION, to the listener. Neither the dialog nor the builder dismisses
 * or opens the url on click, so the listener decides what happens next.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

/**
 * 公告对话框：停服公告(类型1000)和融合公告(类型2000)
 */
public class PosterDialog extends FuseDialog {
    /** 点击按钮的事件类型 */
    public static final int SHOW_TYPE_ACTION = 300;

    public interface Listener {
        /**
         * @param order    公告类型
         * @param showType 事件类型，点击按钮为300
         * @param url      跳转地址
         * @param openType 1 浏览器打开，0 内置网页打开
         */
        void onAction(View view, int order, int showType, String url, int openType);

        void onLinkClick(View view, String url);
    }

    public PosterDialog(Activity activity) {
        super(activity);
    }

    /**
     * 只能通过按钮关闭
     */
    public void setForceMode() {
        // Together with the click handler not dismissing, this leaves closing the dialog entirely
        // to the listener's code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Activity activity;
        private int type;
        /**
         * Defaults to an empty map so build works without setData.
         */
        private HashMap<String, Object> data = new HashMap<>();
        private Listener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * @param data title, content, url, url_type, leftAction(按钮文字)
         */
        public Builder setData(HashMap<String, Object> data) {
            this.data = data;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public PosterDialog build() {
            PosterDialog dialog = new PosterDialog(activity);
            dialog.setTitleText(NoticeDialog.text(data, "title"));
            dialog.contentText.setText(NoticeDialog.text(data, "content"));
            // The "leftAction" entry supplies the label of the right button, the only one the
            // layout shows by default.
            dialog.rightButton.setText(NoticeDialog.text(data, "leftAction"));
            final String url = NoticeDialog.text(data, "url");
            // Only an Integer counts here. A string "1" or a Long falls back to 0, which is the
            // in-app web page.
            final int openType = data.get("url_type") instanceof Integer ? (Integer) data.get("url_type") : 0;
            // The type is captured at build time, so a later setType does not affect a dialog
            // already built.
            final int order = type;
            dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAction(v, order, SHOW_TYPE_ACTION, url, openType);
                    }
                }
            });
            return dialog;
        }
    }
}
