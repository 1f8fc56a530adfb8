/*
 * Builds a password field in code as a row of an EditText and a 64x64 image. Tapping the image
 * switches the input type between a masked and a visible password, and the image colour shows
 * which one is active. getText and setText pass through to the inner EditText, and getText trims
 * its result.
 */
package cn.draritro.gamesdk.k3.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 密码输入框：右侧图标切换明文/密文
 */
public class RightEventEditText extends LinearLayout {
    private final EditText editText;
    private final ImageView rightImg;
    private boolean showText;

    public RightEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setHint("请输入密码");
        // Zero width with weight 1 lets the text field fill everything except the 64-pixel image.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightImg = new ImageView(context);
        addView(rightImg, new LayoutParams(64, 64));
        rightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowText(!showText);
            }
        });
        // The field starts masked, with a light grey image.
        setShowText(false);
    }

    private void setShowText(boolean show) {
        showText = show;
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        rightImg.setBackgroundColor(show ? Color.parseColor("#ff912a") : Color.LTGRAY);
    }

    public boolean isShowText() {
        return showText;
    }

    public View getRightReetImg() {
        return rightImg;
    }

    /**
     * Returns a trimmed String rather than an Editable, so " abc " comes back as "abc".
     */
    public String getText() {
        return editText.getText().toString().trim();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
