/*
 * Builds a non-cancelable loading dialog whose layout and message view are looked up by resource
 * name at run time. Builder collects the optional message, size and colour, and the constructor
 * applies them only when hasMessage was set to true.
 */
package cn.draritro.tools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * 圆形进度的加载框，可带一行文字
 */
public class CircleProgressLoadingDialog extends Dialog {

    protected CircleProgressLoadingDialog(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // getIdentifier finds resources by name, so the layout and the message view must exist in
        // the app's resources under exactly these names.
        setContentView(context.getResources().getIdentifier("kkk_tools_dialog_circle_progress_loading", "layout", context.getPackageName()));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView messageView = findViewById(context.getResources().getIdentifier("kkk_tools_loading_message", "id", context.getPackageName()));
        // setMessage alone does not show the text; hasMessage(true) is needed as well, or the view
        // keeps the visibility its layout gives it.
        if (builder.hasMessage) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(builder.message);
            messageView.setTextSize(builder.textSize);
            int[] argb = builder.textColor;
            // The array is read as {a, r, g, b}, so it needs at least four elements; the default
            // {255, 255, 255, 255} gives opaque white.
            messageView.setTextColor(Color.argb(argb[0], argb[1], argb[2], argb[3]));
        }
    }

    public static class Builder {
        protected final Context context;
        private String message = "";
        /**
         * Passed to TextView.setTextSize(float), which treats the value as scaled pixels.
         */
        private int textSize = 14;
        private int[] textColor = {255, 255, 255, 255};
        private boolean hasMessage = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param argb 文字颜色 {a, r, g, b}
         */
        public Builder setMessage(String message, int textSize, int[] argb) {
            this.message = message;
            this.textSize = textSize;
            this.textColor = argb;
            return this;
        }

        public Builder hasMessage(boolean hasMessage) {
            this.hasMessage = hasMessage;
            return this;
        }

        public CircleProgressLoadingDialog build() {
            return new CircleProgressLoadingDialog(this);
        }
    }
}
