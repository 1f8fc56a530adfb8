/*
 * Runs submitted tasks on one lazily created, shared cached thread pool.
 */
package cn.draritro.tools.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadManager {
    private static volatile ThreadManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        // This is double-checked locking. The volatile field makes the finished instance visible
        // to other threads, and the second null check stops two threads that race into the lock
        // from creating two pools.
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
