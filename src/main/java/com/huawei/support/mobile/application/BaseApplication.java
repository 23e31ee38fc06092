/*
 * Application entry point: it stores itself in a static field, then starts the modules in a fixed
 * order and starts the web package update. Each system lifecycle callback after that goes both to
 * AppLifeCycle and to AppRecycleBraodcastHelper. The four static getters all return the same
 * instance, which is null until onCreate has run.
 */
package com.huawei.support.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.hedex.mobile.HedExBase.AppRecycle.broadcast.AppRecycleBraodcastHelper;
import com.huawei.hedex.mobile.HedExBase.AppRecycle.lifecycle.AppLifeCycle;
import com.huawei.hedex.mobile.common.component.http.AssetsContext;
import com.huawei.hedex.mobile.common.component.http.HttpContext;
import com.huawei.hedex.mobile.common.utility.ActivityManager;
import com.huawei.hedex.mobile.common.utility.AppContext;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.hedexcommon.constants.ServerManager;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.crash.CrashHandler;
import com.huawei.support.mobile.module.onlinetools.OnlineToolManager;
import com.huawei.support.mobile.service.AppService;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageDealReciver;
import com.huawei.support.mobile.module.retrievePushMessage.utils.HWPushMessageReceiver;
import com.huawei.support.mobile.jsupdate.JsUpdateManager;
import com.huawei.support.mobile.jsupdate.UpdateException;
import com.huawei.support.mobile.jsupdate.UpdateListener;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

/**
 * 应用入口：保存全局Context，并完成各模块的初始化
 */
public class BaseApplication extends com.huawei.hedex.mobile.common.base.BaseApplication {

	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static Context getApplication() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate, so code running from the base class can already reach this
		// instance through the getters.
		instance = this;
		super.onCreate();
		// 服务器地址等配置必须先于任何URL读取
		ConfigManager.initialize(this);
		AppContext.initAppContext(this);
		// 模块文件（拍照、压缩图片等）存放在外部存储Android/data/<包名>下
		FileUtil.init(getPackageName());
		ActivityManager.getInstance().init(this);
		AssetsContext.initContext(this);
		// HttpContext takes the AssetsContext, so AssetsContext.initContext must run first.
		HttpContext.initContext(this, AssetsContext.getAssetsContext());
		ServerManager.initSeverManager(this);
		CrashHandler.getInstance().init(this);
		// The analytics IDs come from ConfigManager, which was initialized above.
		TCAgent.init(this, ConfigManager.getTalkingDataAppId(), ConfigManager.getTalkingChannelId());
		startService(new Intent(this, AppService.class));
		// 通知各模块应用已创建（注册RTC服务等）
		AppLifeCycle.getInstance().notifyOnCreate(this);
		// Every lifecycle event goes two ways: a direct call to the AppLifeCycle listeners, then a
		// broadcast.
		AppRecycleBraodcastHelper.broadcastOnCreate();
		// 各模块启动时的工作
		// 浏览、收藏、缓存、在线工具
		// 在线工具表：首次建表写入默认工具，之后与配置同步，并向服务器刷新在线工具
		OnlineToolManager.initTables(this);

		// 下载、应用商店、更新
		startWebUpdate();

		// 消息
		// 百度推送的回调经HWPushMessageReceiver以本地广播转给HWPushMessageDealReciver
		LocalBroadcastManager.getInstance(this).registerReceiver(new HWPushMessageDealReciver(),
				new IntentFilter(HWPushMessageReceiver.ACTION_SEND));

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// super is called first here and in the memory callbacks; only onTerminate notifies before
		// super.
		AppLifeCycle.getInstance().notifyOnConfigurationChanged(newConfig);
		AppRecycleBraodcastHelper.broadcastOnConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		AppLifeCycle.getInstance().notifyOnLowMemory();
		AppRecycleBraodcastHelper.broadcastOnLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		AppLifeCycle.getInstance().notifyOnTrimMemory(level);
		AppRecycleBraodcastHelper.broadcastOnTrimMemory(level);
	}

	@Override
	public void onTerminate() {
		// Android does not call onTerminate on real devices, so work needed at shutdown cannot
		// depend on these notifications.
		AppLifeCycle.getInstance().notifyOnTerminate();
		AppRecycleBraodcastHelper.broadcastOnTerminate();
		super.onTerminate();
	}

	/**
	 * H5资源包更新：有解压好的资源包时，主界面从该目录加载页面
	 */
	private void startWebUpdate() {
		// An UpdateException from the constructor or from startUpdate is logged and swallowed, so
		// startup goes on and WebPaths keeps its current root.
		try {
			new JsUpdateManager(this, new UpdateListener() {
				@Override
				public void updateSuccess(String dir) {
					WebPaths.getInstance().setRootDir("file://" + dir + File.separator);
				}

				@Override
				public void updateFail() {
					// The failure is only logged; nothing here retries.
					Log.i("BaseApplication", "[startWebUpdate] no web package yet");
				}
			}).startUpdate();
		} catch (UpdateException e) {
			Log.e("BaseApplication", "UpdateException");
		}
	}
}
