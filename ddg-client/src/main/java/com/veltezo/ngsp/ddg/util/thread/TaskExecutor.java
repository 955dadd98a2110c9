/*
 * Runs client background tasks on a lazily created, shared thread pool that init() returns;
 * execute hands tasks to it.
 */
package com.veltezo.ngsp.ddg.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 客户端共用线程池，队列满时由TaskRejectedHandler丢弃任务
 * 
 */
public class TaskExecutor {

	/**
	 * Extra threads beyond the core two are created only when the queue is full. For example, 2
	 * running tasks plus 1000 queued ones fill the queue, the next tasks start up to 8 more
	 * threads, and beyond 10 busy threads and a full queue, tasks go to the rejection handler.
	 */
	private static final int CORE_POOL_SIZE = 2;
	private static final int MAX_POOL_SIZE = 10;
	/**
	 * Threads above the core count end after 60 seconds idle.
	 */
	private static final long KEEP_ALIVE_SECONDS = 60;
	private static final int QUEUE_CAPACITY = 1000;

	/**
	 * Volatile so the double-checked lock in init publishes a fully built instance to other
	 * threads.
	 */
	private static volatile TaskExecutor instance;

	private final ThreadPoolExecutor pool;

	private TaskExecutor() {
		// Numbers each thread, starting at 1, in its name.
		final AtomicInteger counter = new AtomicInteger(0);
		ThreadFactory factory = new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				// 守护线程，不阻止JVM退出
				Thread t = new Thread(r, "ddg-client-task-" + counter.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		};
		pool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY), factory, new TaskRejectedHandler());
	}

	/**
	 * 获取共用线程池实例
	 * 
	 * @return TaskExecutor
	 */
	public static TaskExecutor init() {
		// Checked once without the lock and again inside it, so concurrent first calls still
		// create only one pool.
		if (instance == null) {
			synchronized (TaskExecutor.class) {
				if (instance == null) {
					instance = new TaskExecutor();
				}
			}
		}
		return instance;
	}

	/**
	 * 提交任务
	 * 
	 * @param task
	 */
	public void execute(Runnable task) {
		pool.execute(task);
	}

}
