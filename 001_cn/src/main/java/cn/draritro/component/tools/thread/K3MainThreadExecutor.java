/*
 * Runs work on the main looper through one static Handler.
 */
package cn.draritro.component.tools.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行
 */
public class K3MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        // On the main thread the runnable runs at once, before execute returns. From any other
        // thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    /**
     * Always queued, even on the main thread, so the runnable never runs before delayMillis.
     */
    public static void executeDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
