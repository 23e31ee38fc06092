/*
 * Runs queued message deliveries one at a time on a pool thread. enqueue appends a task and, if no
 * drain is active, submits this object to the shared thread pool. run then removes and invokes
 * tasks in arrival order until the queue is empty. The running flag, read and written under this
 * object's monitor, keeps at most one drain active per instance.
 */
package com.huawei.hedex.mobile.HedExBase.messagebus;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.BaseMessage;
import com.huawei.hedex.mobile.common.component.threadpool.BaseThreadPoolManager;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.util.LinkedList;
import java.util.List;

public class BackgroundHandler implements Runnable
{
    private static class HandlerTask
    {
        BaseMessage message;
        SubscriberInfo subscriber;

        public HandlerTask(BaseMessage msg, SubscriberInfo info)
        {
            this.message = msg;
            this.subscriber = info;
        }
    }

    private List<HandlerTask> taskQueue;

    private boolean running;

    public BackgroundHandler()
    {
        initTaskQueue();
    }

    private void initTaskQueue()
    {
        taskQueue = new LinkedList<BackgroundHandler.HandlerTask>();
    }

    private void addTask(BaseMessage message, SubscriberInfo info)
    {
        HandlerTask task = new HandlerTask(message, info);
        synchronized (this)
        {
            taskQueue.add(task);
            // Only the first task after an idle period starts a drain; later tasks are picked up
            // by the drain already running.
            if (!running)
            {
                running = true;
                BaseThreadPoolManager.getThreadPoolExecutor().execute(this);
            }
        }
    }

    private void drainTaskQueue()
    {
        while (true)
        {
            HandlerTask task = null;

            synchronized (this)
            {
                if (!taskQueue.isEmpty())
                {
                    // remove(0) takes the oldest task, keeping deliveries in arrival order.
                    task = taskQueue.remove(0);
                }
            }
            if (task != null)
            {
                try
                {
                    // The callback runs outside the lock, so other threads, or the callback
                    // itself, can enqueue without blocking.
                    task.subscriber.callback.onMessage(task.message);
                }
                catch (Throwable e)
                {
                    // Any Throwable is logged and swallowed, so one failing subscriber neither
                    // stops the drain nor leaves running stuck at true.
                    Debug.e("BackgroundHandler", e);
                }
            }
            else
            {
                synchronized (this)
                {
                    // Rechecked under the lock: a task added after the empty check above is
                    // handled by this loop, because addTask saw running true and did not submit
                    // another drain.
                    if (taskQueue.isEmpty())
                    {
                        running = false;
                        break;
                    }
                }
            }
        }
    }

    public void enqueue(BaseMessage message, SubscriberInfo info)
    {
        addTask(message, info);
    }

    @Override
    public void run()
    {
        drainTaskQueue();
    }
}
