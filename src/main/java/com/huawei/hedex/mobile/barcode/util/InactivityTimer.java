/*
 * Tracks idle time on the scanner screen by posting delayed TICK messages to an InactivityHandler
 * built around this timer. onActivity resets countdown to 300 and queues a tick one second ahead;
 * onPause removes the queued ticks and onResume starts over. shutdown only raises the stopped flag
 * and removes no messages.
 */
package com.huawei.hedex.mobile.barcode.util;

import android.app.Activity;
import android.os.Handler;

/**
 * 条形码扫描界面不操作时的计时器。
 * 
 */
public final class InactivityTimer
{
    /**
     * 剩余计数
     */
    int countdown = 0;

    /**
     * 计数的初始值
     */
    private static final int MAX_SLEEP = 300;

    /**
     * 不活跃的计数器
     */
    Handler handler = new InactivityHandler(this);

    /**
     * 条形码扫描表单
     */
    final Activity activity;

    /**
     * 计数器是否停止
     */
    boolean stopped = false;

    /**
     * 构造方法
     * 
     * @param activity 条形码扫描表单
     */
    public InactivityTimer(Activity activity)
    {
        this.activity = activity;
        onActivity();
    }

    /**
     * 重置计数并开始计时
     */
    public final void onActivity()
    {
        this.countdown = MAX_SLEEP;
        // Earlier ticks are not removed here, so two calls in a row leave two ticks pending.
        this.handler.sendEmptyMessageDelayed(InactivityHandler.TICK, 1000L);
    }

    /**
     * 界面暂停时停止计时
     */
    public final void onPause()
    {
        this.handler.removeMessages(InactivityHandler.TICK);
    }

    /**
     * 界面恢复时重新开始计时
     */
    public final void onResume()
    {
        onActivity();
    }

    /**
     * 停止计时
     */
    public final void shutdown()
    {
        this.stopped = true;
    }
}
