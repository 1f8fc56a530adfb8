/*
 * Keeps a single static CountDownTimer, so at most one countdown runs at a time, and start cancels
 * any earlier one. The listener receives the seconds left, as a whole number, on each tick and is
 * then told when the countdown finishes. isRunning is true from start until the timer finishes or
 * is cancelled.
 */
package cn.draritro.gamesdk.k3.ui;

import android.os.CountDownTimer;

/**
 * 短信验证码倒计时（同一时间只有一个）
 */
public class TimeDownHelper {
    public interface Listener {
        void onTick(int secondsLeft);

        void onFinish();
    }

    private static CountDownTimer timer;

    public static void start(int seconds, final Listener listener) {
        cancel();
        // For example, 60 seconds becomes 60,000 ms with a tick every 1,000 ms; the L keeps the
        // multiplication in long.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so isRunning already returns false inside
                // onFinish.
                timer = null;
                listener.onFinish();
            }
        };
        timer.start();
    }

    public static boolean isRunning() {
        return timer != null;
    }

    public static void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
