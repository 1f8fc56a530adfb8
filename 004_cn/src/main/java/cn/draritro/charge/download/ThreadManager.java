/*
 * Runs tasks on one lazily created cached thread pool; the synchronized getInstance ensures that
 * only one pool is ever created.
 */
package cn.draritro.charge.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadManager {

	private static ThreadManager instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
