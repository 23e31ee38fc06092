/*
 * Runs as a started, unbound service that replaces its timer on every start command. Each start
 * reads the device ID and saved user name into fields, then schedules a RefreshTask once for 6:00
 * of the current day on a daemon timer. RefreshTask's run body is empty, so the scheduled run does
 * nothing. onDestroy cancels the timer.
 */
package com.huawei.support.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.support.mobile.module.docupdata.entity.DocUpdateInfoEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AppService extends Service
{

	// 日志统一打印的TAG
	private static final String TAG = "AppService";
	private SharedPreferences user;
	private SharedPreferences spSetting;
	private String token;
	private Timer mTimer;
	private int id = 0;
	private static final String SENTIME = "6:00";
	private DocUpdateInfoEntity docUpdateInfoEntity = new DocUpdateInfoEntity();
	private String userId;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		int reslut = 0;
		// Cancelling the old timer on each start leaves at most one pending run, even when the
		// service is started many times.
		if (mTimer != null)
		{
			mTimer.cancel();
		}
		// true makes the timer thread a daemon, so it does not keep the process alive.
		mTimer = new Timer(true);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		token = tm.getDeviceId();
		Log.i("jun", "--------------->");
		user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		spSetting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		userId = user.getString("newName", "");

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date nowDate = new Date();
			String dateStr = sdf.format(nowDate);
			// Today's "yyyyMMdd" digits followed by "6:00" parse under "yyyyMMddHH:mm" as 06:00 of
			// the current day.
			dateStr += SENTIME;
			sdf = new SimpleDateFormat("yyyyMMddHH:mm");
			Date timeStart = sdf.parse(dateStr);
			// If 06:00 has already passed today, Timer runs the task at once rather than waiting
			// for the next day.
			mTimer.schedule(new RefreshTask(), timeStart);
		}
		catch (ParseException e)
		{
			Log.e(TAG, "Exception");
		}
		// With a null intent the method returns 0, which equals START_STICKY_COMPATIBILITY.
		if (intent != null)
		{
			reslut = super.onStartCommand(intent, flags, startId);
		}
		return reslut;
	}

	@Override
	public void onDestroy()
	{
		// Assumes onStartCommand has already run; otherwise mTimer is null here.
		mTimer.cancel();
		Log.i("jun", "--------------->");
		super.onDestroy();
	}

	/**
	 * The run body is empty, so the scheduled task only marks the time and does no work.
	 */
	private class RefreshTask extends TimerTask
	{
		@Override
		public void run()
		{
		}
	}

}
