/*
 * Thread-pool rejection policy that only logs at info level that the pool is full. The rejected
 * task is neither run nor queued again, and the caller gets no exception.
 */
package com.veltezo.ngsp.ddg.util.thread;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务拒绝策略执行者
 * 
 */
public class TaskRejectedHandler implements RejectedExecutionHandler {
	private static final Logger log = LoggerFactory.getLogger(TaskRejectedHandler.class);

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		log.info("【ddg-client】线程池已满！！！");
	}

}
