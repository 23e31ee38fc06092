package com.huawei.hedex.mobile.common.component.network;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hedex.mobile.common.component.threadpool.BaseThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * The scheduler for http task.<br>
 * It can use executor from {@link com.huawei.hedex.mobile.common.component.threadpool.BaseThreadPoolManager} to
 * manage http tasks.
 * 
 */
public class HttpTaskScheduler {
    /**
     * The log tag.
     */
    private static final String logTag = HttpTaskScheduler.class.getSimpleName();

    /**
     * The singleton instance.
     */
    private static HttpTaskScheduler instance;

    /**
     * lock for getInstance.
     */
    private static final Object lock = new Object();

    /**
     * The executor to run inner tasks.
     */
    private ExecutorService executor;

    /**
     * The running inner tasks.
     */
    private ConcurrentHashMap<Long, HttpAsyncTask> tasks = new ConcurrentHashMap<Long, HttpAsyncTask>();

    /**
     * Inits the executor.
     */
    private void initExecutor() {
        // Shares the global pool used by BaseThreadPoolManager.runTask, so HTTP tasks queue behind
        // other work there.
        executor = BaseThreadPoolManager.getThreadPoolExecutor();
    }

    /**
     * Cancel task.
     * 
     * @param key
     *            The hash code of base url and params of the task
     * @return true, if cancel task will succeed
     */
    private boolean cancelTask(long key) {
        // The entry is removed even when the task has already finished. Only an unfinished task's
        // cancel result is reported.
        HttpAsyncTask task = this.tasks.remove(key);
        if (task != null) {
            return task.getStatus() != AsyncTask.Status.FINISHED ? task.cancel(true) : false;
        }
        return false;
    }

    /**
     * Gets the single instance of HttpTaskScheduler.
     * 
     * @return single instance of HttpTaskScheduler
     */
    public static HttpTaskScheduler getInstance() {
        // Creation and initExecutor run under the same lock, so no caller gets an instance whose
        // executor is still null.
        synchronized (lock) {
            if (instance == null) {
                instance = new HttpTaskScheduler();
                instance.initExecutor();
            }
            return instance;
        }
    }

    /**
     * Add a task.<br>
     * If the task is not run before, it will cancel the previous task and run
     * again.
     * 
     * @param task
     *            The task to run in the executor
     * @return The task that is running now
     */
    public HttpAsyncTask addTask(HttpAsyncTask task) {
        return this.addTask(task, true);
    }

    /**
     * Add a task.
     * 
     * @param task
     *            The task to run in the executor
     * @param isCancelRunning
     *            Is cancel the running task
     * @return The task that is running now
     */
    public HttpAsyncTask addTask(HttpAsyncTask task, boolean isCancelRunning) {
        // Only a PENDING task with a valid request is accepted, because an AsyncTask can execute
        // only once. A null return means the task was rejected or skipped.
        HttpAsyncTask resultTask = null;
        if (task != null && task.getHttpRequest() != null && task.getHttpRequest().isValid()
                && task.getStatus() != AsyncTask.Status.FINISHED && task.getStatus() != AsyncTask.Status.RUNNING) {
            // The key is the String hash of the base URL plus the params, widened to long. Two
            // requests whose strings share a hash share one slot.
            long id = (task.getHttpRequest().getBaseUrl() + task.getHttpRequest().generateParams()).hashCode();
            if (tasks.containsKey(id)) {
                // When isCancelRunning is false, an existing key makes this call return null and
                // leaves the earlier task running.
                if (isCancelRunning) {
                    HttpAsyncTask runningTask = tasks.get(id);
                    // remove firstly, and then cancel
                    tasks.remove(id);
                    if (runningTask != null && runningTask.getStatus() != AsyncTask.Status.FINISHED) {
                        runningTask.cancel(true);
                    }
                }
                else {
                    return resultTask;
                }
            }
            // The task is registered before it starts, so a later addTask with the same key finds
            // it.
            tasks.put(id, task);

            // executeOnExecutor exists from API 11. Older versions fall back to AsyncTask's
            // default executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                resultTask = (HttpAsyncTask) task.executeOnExecutor(this.executor, new Void[0]);
            }
            else {

                resultTask = (HttpAsyncTask) task.execute(new Void[0]);
            }
        }
        return resultTask;
    }

    /**
     * Add a task.
     * 
     * @param request
     *            The task request
     * @param listener
     *            The task listener
     * @return The task that is running now
     */
    public HttpAsyncTask addTask(HttpRequestEntity request, HttpRequestListener listener) {

        if (request != null && request.isValid()) {
            // Always replaces an earlier task with the same key, cancelling it if it is
            // unfinished.
            return addTask(new HttpAsyncTask(request, listener), true);
        }
        return null;
    }

    /**
     * Add a task by url and listener, sending and syncing cookies.<br/>
     * If need send params or method, please use
     * {@link HttpTaskScheduler#addTask(HttpRequestEntity,HttpRequestListener)}
     * 
     * @param url
     *            The task url
     * @param listener
     *            The task listener
     * @return The task that is running now
     */
    public HttpAsyncTask addTask(String url, HttpRequestListener listener) {
        HttpAsyncTask task;
        if (TextUtils.isEmpty(url)) {
            task = null;
        }
        else {
            // This shortcut always sends and syncs cookies.
            HttpRequestEntity request = new HttpRequestEntity(url);
            request.setSendCookie(true);
            request.setSyncCookie(true);
            task = addTask(request, listener);
        }
        return task;
    }

    /**
     * Gets the running tasks as array list.
     * 
     * @return All running http tasks
     */
    public ArrayList<HttpAsyncTask> getRunningTasks() {
        ArrayList<HttpAsyncTask> runningTasks = new ArrayList<HttpAsyncTask>();
        // Returns a snapshot of every registered task. Later changes to the map are not reflected
        // in it.
        ArrayList<HttpAsyncTask> tasksArray = Collections.list(tasks.elements());
        return tasksArray;
    }

    /**
     * Gets the task by url.
     * 
     * @param url
     *            The http url.
     * @return The task that will request the url, if no task will request the
     *         url return null
     */
    public HttpAsyncTask getTaskByUrl(String url) {
        HttpAsyncTask task = null;
        if (!TextUtils.isEmpty(url)) {
            // The key is the hash of this string alone. It finds a task only when url equals that
            // task's base URL plus params string.
            long taskId = url.hashCode();
            task = tasks.get(taskId);
        }
        return task;
    }

    /**
     * Removes task from scheduler.
     * 
     * @param task
     *            The task
     * @return If remove task successfully
     */
    public boolean remove(HttpAsyncTask task) {
        if (task != null && task.getHttpRequest() != null && task.getHttpRequest().isValid()) {
            // The key must be computed the same way as in addTask, or the entry is not found.
            long taskId = (task.getHttpRequest().getBaseUrl() + task.getHttpRequest().generateParams()).hashCode();
            if (tasks.remove(taskId, task)) {
                return task.getStatus() != AsyncTask.Status.FINISHED ? task.cancel(true) : false;
            }
        }
        return false;
    }

    /**
     * Removes task from scheduler.
     * 
     * @param task
     *            The task
     * @return If remove task successfully
     */
    public boolean remove(HttpRequestEntity task) {
        if (task != null && task.isValid()) {
            long taskId = (task.getBaseUrl() + task.generateParams()).hashCode();
            return cancelTask(taskId);
        }
        return false;
    }

    /**
     * Removes task by url.
     * 
     * @param url
     *            The task url
     * @return If remove task successfully
     */
    public boolean remove(String url) {
        if (!TextUtils.isEmpty(url)) {
            // As in getTaskByUrl, this matches only when url equals the task's base URL plus
            // params string.
            long taskId = url.hashCode();
            return cancelTask(taskId);
        }
        return false;
    }

}
