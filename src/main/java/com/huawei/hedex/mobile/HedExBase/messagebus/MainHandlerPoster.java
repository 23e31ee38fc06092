/*
 * Delivers queued messages on the given Looper's thread. enqueue appends a task and, unless posted
 * says a drain is already scheduled, sends a handler message. handleMessage then drains tasks in
 * FIFO order. Each pass is bounded by maxLoopMillis, 2 by default: once that much uptime has
 * passed, it sends a fresh message and returns, so other work on the looper can run between
 * batches.
 */
package com.huawei.hedex.mobile.HedExBase.messagebus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.BaseMessage;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.util.LinkedList;
import java.util.List;

public class MainHandlerPoster extends Handler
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
    private int maxLoopMillis;
    private boolean posted;

    public MainHandlerPoster(Looper looper)
    {
        // Default budget of 2 ms per drain pass.
        this(looper, 2);
    }

    public MainHandlerPoster(Looper looper, int maxLoopMillis)
    {
        super(looper);
        // All field setup lives in this public method; calling it again would replace the queue
        // and drop any pending tasks.
        MainHandlerPosterImpl(looper, maxLoopMillis);
    }

    private void drainTaskQueue(Message msg)
    {
        // Uptime is used, so wall-clock changes cannot stretch or cut the time budget.
        long loopStartTime = SystemClock.uptimeMillis();
        while (true)
        {
            HandlerTask task = null;
            synchronized (this)
            {
                if (!taskQueue.isEmpty())
                {
                    task = taskQueue.remove(0);
                }
            }
            if (task != null)
            {
                try
                {
                    // The callback is invoked outside the lock, so it may enqueue further messages
                    // without blocking.
                    task.subscriber.callback.onMessage(task.message);
                }
                catch (Throwable e)
                {
                    // Throwables are logged and swallowed, so one failing subscriber does not end
                    // the pass early.
                    Debug.e("MainHandlerPoster", e);
                }
            }
            else
            {
                synchronized (this)
                {
                    // Rechecked under the lock: a task added after the empty check above is
                    // drained here, because addTask saw posted true and sent no message.
                    if (taskQueue.isEmpty())
                    {
                        posted = false;
                        break;
                    }
                }
            }
            // if exceeds max loop time, break the loop.
            if (SystemClock.uptimeMillis() - loopStartTime >= maxLoopMillis)
            {
                // Sending the next message before returning lets the remaining tasks continue in a
                // later handleMessage call. For example, with the default of 2, a pass that starts
                // at uptime 1000 yields at or after 1002.
                sendMessage(obtainMessage());
                posted = false;
                break;
            }
        }
    }

    private void addTask(BaseMessage message, SubscriberInfo info)
    {
        synchronized (this)
        {
            HandlerTask task = new HandlerTask(message, info);
            taskQueue.add(task);
            if (!posted)
            {
                posted = true;
                // The message carries no data; handleMessage ignores its content and just drains
                // the queue.
                sendMessage(obtainMessage());
            }
        }
    }

    public void MainHandlerPosterImpl(Looper looper, int maxLoopMillis)
    {
        this.maxLoopMillis = maxLoopMillis;
        posted = false;
        taskQueue = new LinkedList<MainHandlerPoster.HandlerTask>();
    }

    public void enqueue(BaseMessage message, SubscriberInfo info)
    {
        addTask(message, info);
    }

    @Override
    public void handleMessage(Message msg)
    {
        drainTaskQueue(msg);
    }
}
