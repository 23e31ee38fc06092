/*
 * Shares one lazily created thread pool across the app; execute hands work to it and creates it on
 * first use.
 */
package com.huawei.support.mobile.common.component.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

	private static ThreadPoolExecutor executor;
	private final static int cpuCount = Runtime.getRuntime().availableProcessors();
	
	private final static int corePoolSize = cpuCount;
	/**
	 * With 4 processors this gives 4 core threads and 14 maximum; because the LinkedBlockingQueue
	 * is unbounded, extra tasks wait in the queue rather than starting threads beyond the core
	 * count.
	 */
	private final static int maxPoolSize = cpuCount * 3 + 2;

	public static synchronized ThreadPoolExecutor getExecutor() {
		if (executor == null)
			executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 20000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
		return executor;
	}
	public static void execute(Runnable tasks){
		if(executor==null)
		getExecutor().execute(tasks);
		else executor.execute(tasks);
	}

}
