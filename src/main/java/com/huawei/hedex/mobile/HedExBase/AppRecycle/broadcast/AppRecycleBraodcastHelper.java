/*
 * Announces application lifecycle events to other receivers as ordered broadcasts. Each public
 * method delegates to a private sender that builds an Intent with BROADCAST_ACTION, puts one
 * RecycleState code under RECYCLE_STATE plus an event-specific extra where needed, includes
 * stopped packages, and sends it restricted to a permission built from the package name. Receivers
 * branch on the int in RECYCLE_STATE, then read CONFIGURATION_CHANGED_OBJ or TRIM_MEMORY_LEVEL for
 * the two events that carry data; the other three differ only in that code.
 */
package com.huawei.hedex.mobile.HedExBase.AppRecycle.broadcast;

import android.content.Intent;
import android.content.res.Configuration;

import com.huawei.hedex.mobile.common.utility.AppContext;

/**
 * APP生命周期通知消息helper。需要App生命周期消息通知功能的人员可以直接使用很helper提供的API发送
 * APP生命周期消息通知广播。<br/>
 * 同时，当Model的生命周期变化时，其变化事件源需要由Model内部对外提供，在监听到变化事件源后，Model<br/>
 * 自身应该调用该Helper相关API发送广播。不允许Container发送App生命周期消息通知广播。<br/>
 */
public class AppRecycleBraodcastHelper {

	/**
	 * APP生命周期广播名称。
	 */
	public static final String BROADCAST_ACTION = "huawei.hedex.mobile.notify.apprecycle";


	/**
	 * 广播权限定义。
	 */
	public static final String BROADCAST_PERMISSION = "huawei.hedex.mobile.notify.permission.apprecycle";


	/**
	 * 当 RECYCLE_STATE 为 ON_CONFIGURATION_CHANGED 时，该 广播Intent 中
	 * extra 携带的 {@code Configuration}对象的 key 值 。
	 *
	 * 该extra实际put内容为OnConfigurationChanged方法形参中的Configuration config对象
	 */
	public static final String CONFIGURATION_CHANGED_OBJ = "configuration";

	/**
	 * 标识当前生命周期的字符串，该值在广播Intent的extra中的key值
	 *
	 * 该extra实际put类型为int，类型值参考RecycleState最终的类中的常量定义值
	 */
	public static final String RECYCLE_STATE = "recycle_state";

	/**
	 * onTrimMemory的level在广播Intent的extra中的key值
	 *
	 * 该extra实际put类型为int，值为onTrimMemory中level中传入的值
	 */
	public static final String TRIM_MEMORY_LEVEL = "level";

	/**
	 * 标识当前APP处于哪一生命周期 ，生命周期定义参考该类中static常量定义
	 */
	public static final class RecycleState {
		/**
		 * APP单进程在Application OnCreate方法中
		 */
		public static final int ON_CREATE = 1;

		/**
		 * APP APP处于Application onTerminate方法中
		 */
		public static final int ON_TERMINATE = 2;

		/**
		 * APP APP处于ON_CONFIGURATION_CHANGED方法中
		 */
		public static final int ON_CONFIGURATION_CHANGED = 3;

		/**
		 * APP APP处于ON_LOW_MEMORY方法中
		 */
		public static final int ON_LOW_MEMORY = 4;

		/**
		 * APP APP处于ON_TRIM_MEMORY方法中
		 */
		public static final int ON_TRIM_MEMORY = 5;
	}

	/**
	 * 广播通知App Oncreate生命周期事件
	 *
	 * 该API使用sendOrderedBroadcast发送广播。
	 */
	public static void broadcastOnCreate() {
		// Sends state 1 with no extra besides the flag and permission.
		sendCreateBroadcast();
	}

	/**
	 * 广播通知App onConfigurationChanged生命周期事件
	 * 广播Intent中以 {@link AppRecycleBraodcastHelper#CONFIGURATION_CHANGED_OBJ} 为key
	 * 携带 {@code Configuration}对象
	 *
	 * @param newConfig
	 *            应用配置变化后的Configuration对象
	 *
	 * 该API使用sendOrderedBroadcast发送广播。
	 */
	public static void broadcastOnConfigurationChanged(Configuration newConfig) {
		// Receivers get newConfig back as a Parcelable under CONFIGURATION_CHANGED_OBJ.
		sendConfigurationChangedBroadcast(newConfig);
	}

	/**
	 * 广播通知App onLowMemory生命周期事件
	 *
	 * 该API使用sendOrderedBroadcast发送广播。
	 */
	public static void broadcastOnLowMemory() {
		sendLowMemoryBroadcast();
	}

	/**
	 * 广播通知App onTerminate生命周期事件
	 *
	 * 该API使用sendOrderedBroadcast发送广播。
	 *
	 */
	public static void broadcastOnTerminate() {
		sendTerminateBroadcast();
	}

	/**
	 * 广播通知App onTrimMemory生命周期事件
	 *
	 * 广播Intent的extra中携带 level 的值，key为{@code TRIM_MEMORY_LEVEL}。Level为onTrimMemory使用的定义值
	 * 该API使用sendOrderedBroadcast发送广播。
	 *
	 * @param level
	 *            TRIM MEMORY 级别
	 */
	public static void broadcastOnTrimMemory(int level) {
		// The level is forwarded unchanged under TRIM_MEMORY_LEVEL.
		sendTrimMemoryBroadcast(level);
	}

	/**
	 * 有序广播 Application 的onLowMemory方法
	 *
	 */
	private static void sendLowMemoryBroadcast() {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(RECYCLE_STATE, RecycleState.ON_LOW_MEMORY);
		// Also reaches packages in the stopped state, which by default do not receive broadcasts.
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// The two strings are joined with no separator: package com.example.app gives
		// com.example.apphuawei.hedex.mobile.notify.permission.apprecycle, and only receivers
		// holding that exact permission get the broadcast.
		String permission = AppContext.getInstance().getPackageName() + BROADCAST_PERMISSION;
		// Ordered delivery hands the intent to one receiver at a time in priority order, so any of
		// them may abort it before later ones.
		AppContext.getInstance().sendOrderedBroadcast(intent, permission);
	}

	/**
	 * 有序广播 Application 的onConfigurationChanged方法
	 *
	 * @param newConfig
	 *            应用配置变化后的Configuration对象
	 */
	private static void sendConfigurationChangedBroadcast(Configuration newConfig) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(RECYCLE_STATE, RecycleState.ON_CONFIGURATION_CHANGED);
		// Configuration is Parcelable, so this uses the Parcelable overload of putExtra.
		intent.putExtra(CONFIGURATION_CHANGED_OBJ, newConfig);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		String permission = AppContext.getInstance().getPackageName() + BROADCAST_PERMISSION;
		AppContext.getInstance().sendOrderedBroadcast(intent, permission);
	}

	/**
	 * 有序广播 Application 的onTerminate方法
	 */
	private static void sendTerminateBroadcast() {
		Intent intent = new Intent(BROADCAST_ACTION);
		// State 2; this intent carries no other extra.
		intent.putExtra(RECYCLE_STATE, RecycleState.ON_TERMINATE);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		String permission = AppContext.getInstance().getPackageName() + BROADCAST_PERMISSION;
		// Sent like the others; only the RECYCLE_STATE value tells it apart.
		AppContext.getInstance().sendOrderedBroadcast(intent, permission);
	}

	/**
	 * 有序广播 Application 的onCreate方法
	 *
	 */
	private static void sendCreateBroadcast() {
		Intent intent = new Intent(BROADCAST_ACTION);
		// State 1, the value receivers compare for application creation.
		intent.putExtra(RECYCLE_STATE, RecycleState.ON_CREATE);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		String permission = AppContext.getInstance().getPackageName() + BROADCAST_PERMISSION;
		AppContext.getInstance().sendOrderedBroadcast(intent, permission);
	}

	/**
	 * 有序广播 Application 的onTrimMemory方法
	 *
	 * @param level
	 *            onTrimMemory的level
	 */
	private static void sendTrimMemoryBroadcast(int level) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(RECYCLE_STATE, RecycleState.ON_TRIM_MEMORY);
		// Stored as an int, so receivers read it with getIntExtra.
		intent.putExtra(TRIM_MEMORY_LEVEL, level);
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		String permission = AppContext.getInstance().getPackageName() + BROADCAST_PERMISSION;
		// Uses the same permission and ordered send as every other sender here.
		AppContext.getInstance().sendOrderedBroadcast(intent, permission);
	}
}
