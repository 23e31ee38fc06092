package com.huawei.hedex.mobile.common.component.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Global thread pool manager.
 * </p>
 * 
 */
public class BaseThreadPoolManager {

    /**
     * The thread pool.
     */
    private static ThreadPoolExecutor threadPool;

    /**
     * The SQLite thread pool.
     */
    private static ThreadPoolExecutor sqliteThreadPool;

    /**
     * The CPU count.
     */
    private final static int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * The maximum pool size.
     */
    private final static int maxPoolSize = cpuCount * 3 + 2;

    /**
     * The lock of thread pool executor.
     */
    private static final Object lock = new Object();

    /**
     * 
     * Get SQLite Thread Pool Executor.
     */
    public static ThreadPoolExecutor getSQLiteThreadPoolExecutor() {
        // One lock guards both pools and both run methods.
        synchronized (lock) {
            if (sqliteThreadPool == null) {
                // With an unbounded LinkedBlockingQueue, threads above the core size are only
                // created when the queue refuses a task, which it never does. So at most one
                // thread runs and SQLite tasks run one after another. The 20 s keep-alive applies
                // only above the core size.
                sqliteThreadPool = new ThreadPoolExecutor(1, 5, 20 * 1000, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>());

            }
            return sqliteThreadPool;
        }

    }

    /**
     * 
     * Get Thread Pool Executor.
     */
    public static ThreadPoolExecutor getThreadPoolExecutor() {

        synchronized (lock) {
            if (threadPool == null) {

                // For the same reason this pool stays at 5 threads. maxPoolSize, for example 4 * 3
                // + 2 = 14 on four CPUs, is never reached.
                threadPool = new ThreadPoolExecutor(5, maxPoolSize, 20 * 1000, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>());

            }
            return threadPool;
        }

    }

    /**
     * 
     * Run a task in the SQLite thread pool.<br>
     * <ul>
     * <li>corePoolSize: 1</li>
     * <li>maximumPoolSize: 5</li>
     * <li>keepAliveTime: 20 * 1000</li>
     * </ul>
     * 
     * @param command
     *            the task run in the thread pool.
     * @exception RejectedExecutionException
     *                if task cannot be scheduled for execution
     * @exception NullPointerException
     *                if task null
     */
    public static void runSQLiteTask(Runnable command) {

        // getSQLiteThreadPoolExecutor takes the same lock again. Java monitors are reentrant, so
        // this does not deadlock.
        synchronized (lock) {
            if (BaseThreadPoolManager.sqliteThreadPool == null) {
                BaseThreadPoolManager.getSQLiteThreadPoolExecutor().execute(command);
            }
            else {
                BaseThreadPoolManager.sqliteThreadPool.execute(command);
            }
        }
    }

    /**
     * 
     * Run a task in the thread pool.<br>
     * <ul>
     * <li>corePoolSize: 5</li>
     * <li>maximumPoolSize: 3 * cpuCount + 2</li>
     * <li>keepAliveTime: 20 * 1000</li>
     * </ul>
     * 
     * @param command
     *            the task run in the thread pool.
     * @exception RejectedExecutionException
     *                if task cannot be scheduled for execution
     * @exception NullPointerException
     *                if task null
     */
    public static void runTask(Runnable command) {

        synchronized (lock) {

            if (BaseThreadPoolManager.threadPool == null) {
                BaseThreadPoolManager.getThreadPoolExecutor().execute(command);
            }
            else {
                BaseThreadPoolManager.threadPool.execute(command);
            }
        }
    }
}
