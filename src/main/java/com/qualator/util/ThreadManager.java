/*
 * Singleton holding one fixed pool of three threads. Further tasks wait in the queue until a
 * thread is free, and the caller posts results back to the main thread.
 */
package com.qualator.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理：网络请求等短任务在这里执行，结果再通过 Handler 回到主线程。
 */
public class ThreadManager {

	private static ThreadManager instance = new ThreadManager();
	private ExecutorService shortPool = Executors.newFixedThreadPool(3);

	public static ThreadManager getInstance() {
		return instance;
	}

	public void executeShortTask(Runnable task) {
		shortPool.execute(task);
	}
}
