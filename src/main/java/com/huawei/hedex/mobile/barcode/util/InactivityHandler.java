/*
 * Runs the inactivity countdown by handling TICK messages: each tick decrements the timer's
 * countdown and either posts the next tick a second later or, at zero, finishes the timer's
 * activity. It reads the timer's stopped, countdown and activity fields directly.
 */
package com.huawei.hedex.mobile.barcode.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * InactivityTimer的计时：每秒减一，减到0时关闭扫描界面。
 */
class InactivityHandler extends Handler
{
    /**
     * 计时消息ID
     */
    static final int TICK = 0;

    /**
     * The weak reference lets the timer be collected while ticks are queued; a cleared reference
     * ends the chain.
     */
    private final WeakReference<InactivityTimer> timerRef;

    InactivityHandler(InactivityTimer timer)
    {
        this.timerRef = new WeakReference<InactivityTimer>(timer);
    }

    @Override
    public void handleMessage(Message msg)
    {
        InactivityTimer timer = timerRef.get();
        if (timer == null || timer.stopped || msg.what != TICK)
        {
            return;
        }
        // Starting from 3, the first two ticks leave 2 and 1 and reschedule, and the third reaches
        // 0 and finishes the activity.
        timer.countdown--;
        if (timer.countdown <= 0)
        {
            Activity activity = timer.activity;
            if (activity != null && !activity.isFinishing())
            {
                activity.finish();
            }
            // No tick is posted after this, so the chain stops here.
            return;
        }
        // Drops any tick posted by a later onActivity, so only one chain of ticks runs.
        removeMessages(TICK);
        sendEmptyMessageDelayed(TICK, 1000L);
    }
}
