package cn.draritro.gamesdk.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task at a fixed rate until cancelled; a cancelled worker takes a new task.
 */
public class ScheduledWorker {
    private final ScheduledExecutorService executor;
    private ScheduledFuture<?> future;

    public ScheduledWorker(int threads) {
        executor = Executors.newScheduledThreadPool(threads);
    }

    public void invokeAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        future = executor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }

    public void cancel() {
        if (future != null) {
            future.cancel(true);
        }
    }
}
