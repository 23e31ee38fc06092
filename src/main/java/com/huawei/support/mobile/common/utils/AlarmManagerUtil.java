/*
 * Schedules and cancels a repeating wake-up broadcast to AutoLoginReciver through the system
 * AlarmManager, using one lazily created shared instance. Start and stop each build an equal
 * Intent and PendingIntent, and that equality is what lets stop cancel the alarm that start
 * registered.
 */
package com.huawei.support.mobile.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.support.mobile.bc.AutoLoginReciver;
import com.huawei.support.mobile.common.constants.AppConstants;

/**
 * 启动和停止 alarmmanager 的工具类
 */
public class AlarmManagerUtil
{
    private static AlarmManagerUtil instance = null;
    
    private AlarmManagerUtil()
    {
        
    }
    
    /**
     * 单例来做保持对象，因为全局只需要一个AlarmManagerUtil就可以
     * 
     * @return instance
     */
    public static AlarmManagerUtil getInstance()
    {
        // The instance is created on the first call and reused after that; the class holds no
        // state of its own.
        if (instance == null)
        {
            instance = new AlarmManagerUtil();
        }
        return instance;
    }
    
    /**
     * 开始start alarmmanager并设置定时参照点，即来控制alarmmanager的定时频率
     * 
     * @param context 上下文对象
     */
    public void startAlarmManeger(Context context)
    {
        Intent intent = new Intent();
        // The class name and action must match stopAlarmManager's intent exactly, since
        // AlarmManager.cancel finds the alarm through an equal PendingIntent.
        intent.setClassName(context, AutoLoginReciver.class.getCanonicalName());
        intent.setAction("com.huawei.support.mobile.action.ALARMMANAGER");
        
        // An equal PendingIntent is reused, and setRepeating replaces an alarm already set for it,
        // so calling start twice reschedules instead of adding a second alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        
        // The time is measured since boot, so wall-clock changes do not move it; the first firing
        // comes one ALARMCLOCK interval from now, and the same value is used as the repeat
        // interval.
        long triggerAtTime =
            SystemClock.elapsedRealtime() + AppConstants.ALARMCLOCK;
        
        Log.i("alarmmanager", String.valueOf(triggerAtTime));
        // 得到系统的alarmmanager
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // 设置alarmmanager 下次启动时间 为当前系统时间 20分钟后
        
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
            AppConstants.ALARMCLOCK, pendingIntent);
        
        Log.i("alarmmanager", "==begin");
        
    }
    
    /**
     * 停止alarmmanager
     * 
     * @param context 上下文对象
     */
    public void stopAlarmManager(Context context)
    {
        Intent intent = new Intent();
        
        intent.setClassName(context, AutoLoginReciver.class.getCanonicalName());
        intent.setAction("com.huawei.support.mobile.action.ALARMMANAGER");
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        
        // 得到系统的alarmmanager
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // 取消alarmmanager
        Log.i("alarmmanager", "cancel alarmmanager");
        // Cancelling when no matching alarm is set has no effect.
        alarmManager.cancel(pendingIntent);
    }
}
