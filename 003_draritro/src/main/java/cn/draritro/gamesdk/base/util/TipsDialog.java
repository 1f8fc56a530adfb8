/*
 * Extends TipsDialog2 with a ten-second count-down on a button: the label gets the remaining
 * seconds appended each tick, and the button is clicked when time runs out. dismiss cancels a
 * running timer so the click cannot fire after the dialog has gone.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.draritro.gamesdk.channel.util.TipsDialog2;

/**
 * Tips dialog with one button; startCountDown clicks that button when the count reaches zero.
 */
public class TipsDialog extends TipsDialog2 {
    private static final int COUNT_DOWN_SECONDS = 10;
    private CountDownTimer countDownTimer;

    public TipsDialog(Context context) {
        super(context);
    }

    public void setRightListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void startCountDown() {
        startCountDown(rightButton);
    }

    protected void startCountDown(final TextView button) {
        // A second start while a timer exists is ignored, so the label never runs two counts.
        if (button == null || countDownTimer != null) {
            return;
        }
        final CharSequence text = button.getText();
        countDownTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 9,400 ms left shows (10), and 400 ms shows (1).
                button.setText(text + "(" + (millisUntilFinished + 999) / 1000 + ")");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.performClick();
            }
        }.start();
    }

    @Override
    public void dismiss() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }
}
