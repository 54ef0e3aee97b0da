/*
 * A lazily created singleton that holds a fixed pool of three threads. addTask queues runnables
 * such as BaseTask, so at most three requests run at once and the rest wait their turn in order.
 */
package com.lanvivan.lengtoocao.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance = null;
	private ExecutorService service;

	public static ThreadPoolManager getInstance() {
		if (instance == null) {
			synchronized (ThreadPoolManager.class) {
				if (instance == null) {
					instance = new ThreadPoolManager();
				}
			}
		}
		return instance;
	}

	private ThreadPoolManager() {
		service = Executors.newFixedThreadPool(3);
	}

	/** 添加一个任务 */
	public void addTask(Runnable runnable) {
		service.execute(runnable);
	}
}
