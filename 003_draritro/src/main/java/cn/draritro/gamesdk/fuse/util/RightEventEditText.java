/*
 * Compound input view that inflates a named layout into this vertical LinearLayout. It forwards
 * every text change, focus change and clear-icon click to a single listener, always passing this
 * view rather than the inner EditText. It never changes text, the clear icon or the focus line by
 * itself; the listener does that through the getters and show/hideClearButton.
 */
package cn.draritro.gamesdk.fuse.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.draritro.gamesdk.base.util.ResUtils;

/**
 * 输入框：左侧图标、输入区、右侧清除按钮和获得焦点时的下划线，事件都交给监听器
 */
public class RightEventEditText extends LinearLayout {
    private ImageView leftImg;
    private EditText inputEditText;
    private ImageView rightImg;
    private View focusView;
    private RightEventEditTextListener listener;

    public interface RightEventEditTextListener {
        void onTextChanged(View v, CharSequence s, int start, int before, int count);

        void beforeTextChanged(View v, CharSequence s, int start, int count, int after);

        void afterTextChanged(View v, Editable s);

        void onFocusChange(View v, boolean hasFocus);

        void onClear(View v);
    }

    /**
     * This two-argument constructor is the only one, so the view is built from XML or with
     * explicit attributes.
     */
    public RightEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot set to true adds the layout's children directly under this view.
        LayoutInflater.from(context).inflate(ResUtils.getViewId(context, "kkk_fuse_right_event_edit_text", "layout"), this, true);
        leftImg = findViewById(ResUtils.getViewId(context, "kkk_fuse_reet_left", "id"));
        inputEditText = findViewById(ResUtils.getViewId(context, "kkk_fuse_reet_input", "id"));
        rightImg = findViewById(ResUtils.getViewId(context, "kkk_fuse_reet_right", "id"));
        focusView = findViewById(ResUtils.getViewId(context, "kkk_fuse_reet_focus", "id"));
        // Each callback checks for a listener, so events before setRightEventEditTextListener are
        // dropped. For one character typed into an empty field, beforeTextChanged gets start 0,
        // count 0, after 1, then onTextChanged gets start 0, before 0, count 1.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) listener.beforeTextChanged(RightEventEditText.this, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onTextChanged(RightEventEditText.this, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) listener.afterTextChanged(RightEventEditText.this, s);
            }
        });
        // The focus event comes from the inner EditText but is reported with this view as the
        // source.
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) listener.onFocusChange(RightEventEditText.this, hasFocus);
            }
        });
        rightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only reports the click; clearing the text is up to the listener.
                if (listener != null) listener.onClear(RightEventEditText.this);
            }
        });
    }

    public ImageView getLeftReetImg() {
        return leftImg;
    }

    public ImageView getRightReetImg() {
        return rightImg;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public View getFocusView() {
        return focusView;
    }

    public void showClearButton() {
        rightImg.setVisibility(View.VISIBLE);
    }

    public void hideClearButton() {
        // GONE also frees the icon's space in the row, unlike INVISIBLE.
        rightImg.setVisibility(View.GONE);
    }

    public void setRightEventEditTextListener(RightEventEditTextListener listener) {
        // Replaces any earlier listener, since only one is held.
        this.listener = listener;
    }
}
