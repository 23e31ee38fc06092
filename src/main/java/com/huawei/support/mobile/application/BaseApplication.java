package com.huawei.support.mobile.application;

import android.content.Context;
import android.content.res.Configuration;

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
import com.tendcloud.tenddata.TCAgent;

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

	public static Context a() {
		return instance;
	}

	public static Context b() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		// 服务器地址等配置必须先于任何URL读取
		ConfigManager.initialize(this);
		AppContext.initAppContext(this);
		// 模块文件（拍照、压缩图片等）存放在外部存储Android/data/<包名>下
		FileUtil.init(getPackageName());
		ActivityManager.getInstance().init(this);
		AssetsContext.initContext(this);
		HttpContext.initContext(this, AssetsContext.getAssetsContext());
		ServerManager.initSeverManager(this);
		CrashHandler.getInstance().init(this);
		TCAgent.init(this, ConfigManager.getTalkingDataAppId(), ConfigManager.getGetTalkingChannelId());
		// 通知各模块应用已创建（注册RTC服务等）
		AppLifeCycle.getInstance().notifyOnCreate(this);
		AppRecycleBraodcastHelper.broadcastOnCreate();
		// 各模块启动时的工作
		// 账号、设置

		// 浏览、收藏、缓存、在线工具

		// 下载、应用商店、更新

		// 消息

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
		AppLifeCycle.getInstance().notifyOnTerminate();
		AppRecycleBraodcastHelper.broadcastOnTerminate();
		super.onTerminate();
	}
}
