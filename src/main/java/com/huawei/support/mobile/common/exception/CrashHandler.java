/*
 * Installs itself as the process-wide handler for uncaught exceptions, appends each crash to a
 * rotating set of log files, and then shows a dialog that cannot be cancelled and whose only
 * button kills the process. init must run first, because it saves the previous default handler and
 * the context the dialog needs. On a crash, handleException prunes the log folder, picks a target
 * file and appends the entry. It records each written file's MD5 in shared preferences, and files
 * whose hash no longer matches are deleted on the next crash. When logging does not happen,
 * control passes to the saved handler if there is one.
 */
package com.huawei.support.mobile.common.exception;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.utils.FileSizeUtil;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.common.utils.TimeUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler instance = new CrashHandler();
	// 程序的Context对象
	private Context ctx;

	/**
	 * Limits used by handleException: 51200 for the newest file and 512000 for the whole folder.
	 */
	private static final double FIFTY_KB = 1024 * 50;
	private static final double FIVE_HUNDRED_KB = 1024 * 500;
	private static final String TAG = "CrashHandler";

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param ctx
	 */
	public void init(Context ctx) {
		// Must be called before any crash; without it ctx stays null and no dialog is shown.
		this.ctx = ctx;
		// Kept so that crashes which are not logged can still reach the handler installed before
		// this one.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.e(TAG, "程序崩溃了...");

		// Delegates only when logging returned false and a previous handler exists. Otherwise,
		// including when there is no previous handler, the crash dialog is shown if a context is
		// set.
		if (!handleException(e) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, e);
		} else if (null != ctx) {
			// 提示崩溃, 确认后结束进程
			new Thread() {
				@Override
				public void run() {
					// A new thread has no Looper, and building and showing the dialog needs one.
					// The loop() call below keeps the thread alive so the button click can be
					// delivered.
					Looper.prepare();
					// A Chinese locale gets the Chinese title and message, and any other locale
					// gets the _en strings. Because the dialog cannot be cancelled, the button is
					// the only way out.
					if ("zh".equals(LocaleUtils.getLocaleString(ctx))) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ctx).setTitle(R.string.program_crash)
								.setCancelable(false)
								.setMessage(R.string.program_crash)
								.setNeutralButton(R.string.i_know,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												android.os.Process.killProcess(android.os.Process
														.myPid());
											}
										});
						AlertDialog dialog = builder.create();
						dialog.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ctx).setTitle(R.string.program_crash_en)
								.setCancelable(false)
								.setMessage(R.string.program_crash_en)
								.setNeutralButton(R.string.i_know_en,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												android.os.Process.killProcess(android.os.Process
														.myPid());
											}
										});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
					Looper.loop();
				}
			}.start();
		}
	}

	// 把异常的调用栈逐行拼接成字符串
	private static String getStackMsg(Throwable e) {

		// Only this throwable's own frames are taken, one per line. Causes are not walked, and an
		// empty stack gives an empty string.
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stackArray = e.getStackTrace();
		for (int i = 0; i < stackArray.length; i++) {
			StackTraceElement element = stackArray[i];
			sb.append(element.toString() + "\n");
		}
		return sb.toString();
	}

	/**
	 * 自定义错误处理,收集错误信息并写入日志文件.
	 * 
	 * @param e
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable e) {
		// Returning false here sends a null throwable to the previous handler.
		if (e == null) {
			return false;
		}

		// @formatter:off
		String pathCons = AppConstants.PATH_ERROR1;
		// @formatter:on
		File errorFolder = new File(pathCons);
		FileSizeUtil fsu = new FileSizeUtil();

		// 先判看 是否有ERRORLOG文件夹，如果有就看里边的文件
		if (errorFolder.exists() && !errorFolder.isFile()) {
			// ERRORLOG文件夹
			File[] files = errorFolder.listFiles();
			Log.v(TAG, files.length + "ERRORLOG文件夹下有几个日志文件了");
			if (files.length != 0) {
				for (File logFile : files) {
					// A file whose stored hash is missing or differs from its current MD5 is
					// deleted, so a log with no recorded hash is removed on the next crash.
					String compareMd5 = SharedPreUtil.getInstance().getString(
							"local_md5_check", logFile.getName(),
							null);
					Log.v(TAG, "==================有ERRORLOG有文件======================================"
							+ logFile.getName()
							+ "   "
							+ compareMd5
							+ "   "
							+ MD5.md5(logFile) + logFile);
					// 如果md5值不相同,证明有人手动动过了
					if (!MD5.md5(logFile).equals(compareMd5)) {
						Log.v(TAG,
								"==================有ERRORLOG文件,删掉了Md5不同的===="
										+ "删掉的文件是------>>>>"
										+ logFile.getName()
										+ "==========================");
						logFile.delete();
					}
					Log.v(TAG, "==================有ERRORLOG文件,Md5相同,继续判断50K==============================");
				}
				// 获得所有的的文件总大小
				double folderSize = fsu.getSize(errorFolder);
				Log.v(TAG,
						folderSize
								+ "==================文件总大小,是否有超过500K(512000),有的话,删除最早的,没有就继续写入日志==============================");
				// 文件总大小超过500K了就删掉最早的一个
				if (folderSize >= FIVE_HUNDRED_KB) {
					// 获得最早的文件，并删掉最早的文件
					String earliestFileName = fsu.earliestFile(errorFolder);
					boolean delFile = fsu.delEarliestFile(errorFolder);
					Log.v(TAG, "超过500K,获得最早的文件并删掉" + delFile
							+ "删掉的文件是---->>>>" + earliestFileName);
				}
				// 获得最新的日志文件
				if (fsu.getNewFile(errorFolder) == null) {
					return false;
				}

				File newFile = fsu.getNewFile(errorFolder);
				if (newFile == null) {
					return false;
				}

				if (!newFile.exists()) {
					return false;
				}

				double newFileSize = fsu.getSize(newFile);
				Log.v(TAG, "没有被篡改,获得新文件的大小,与50K做比较" + newFileSize + "最新的文件"
						+ newFile.toString());
				// 计算size，如果大于50K则写入当天的日志文件
				if (newFileSize >= FIFTY_KB) {
					String stringToday = TimeUtil.getStringToday();
					// 当天错误日志每天只有一个文件
					fsu.appendContent(
							AppConstants.PATH_ERROR + "TechSupport_"
									+ stringToday + ".log",
							(timeChange(System.currentTimeMillis()) + "\n"
									+ e.toString() + "\n" + getStackMsg(e)));
					// 文件超过50K. 记录md5值
					String key = "TechSupport_" + stringToday + ".log";
					String value = MD5.md5(new File(AppConstants.PATH_ERROR
							+ "TechSupport_" + stringToday + ".log"));

					SharedPreUtil.getInstance().addOrModify(
							"local_md5_check", key, value);
					// Every branch that writes a log resets this flag to 0.
					SharedPreUtil.getInstance().addOrModifyInt(
							"local_error_log_file", 0);
					Log.v(TAG,
							"==================大于50K==============="
									+ "key=======================" + key);
					Log.v(TAG,
							"==================大于50K======================================"
									+ SharedPreUtil.getInstance().getString(
											"local_md5_check", key,
											null));
					Log.v(TAG,
							"==================大于50K======================================"
									+ SharedPreUtil.getInstance().getInt(
											"local_error_log_file",
											1));
				} else {
					// Entry format: a timestamp line, the exception's toString line, then one line
					// per stack frame.
					String content = timeChange(System.currentTimeMillis())
							+ "\n" + e.toString() + "\n" + getStackMsg(e);
					String newFilePath = newFile.toString();
					fsu.appendContent(newFilePath, content);
					// 文件小于50K.记录或更新Md5值
					String key = newFile.getName().toString();
					String value = MD5.md5(newFile);

					SharedPreUtil.getInstance().addOrModify(
							"local_md5_check", key, value);
					SharedPreUtil.getInstance().addOrModifyInt(
							"local_error_log_file", 0);
					Log.v(TAG,
							"==================小于于50K==============="
									+ "key=======================" + key);
					Log.v(TAG,
							"==================小于于50K======================================"
									+ SharedPreUtil.getInstance().getString(
											"local_md5_check", key,
											null));
					Log.v(TAG,
							"==================小于50K======================================"
									+ SharedPreUtil.getInstance().getInt(
											"local_error_log_file",
											1));
				}
				Log.v(TAG,
						"==================写完后ERRORLOG文件的总大小======================================"
								+ fsu.getSize(errorFolder));
			} else {
				// The folder exists but is empty, so today's file is started.
				Log.v("handleException", "文件夹下没有文件");
				// 如果没有任何文件，则在ERRORLOG文件夹下新建一个文件并写入
				// @formatter:off
				// ERRORLOG文件夹下的文件ERRORLOG
				String stringToday = TimeUtil.getStringToday();
				fsu.appendContent(
						AppConstants.PATH_ERROR + "TechSupport_" + stringToday
								+ ".log",
						(timeChange(System.currentTimeMillis()) + "\n"
								+ e.toString() + "\n" + getStackMsg(e)));

				// 文件为空, 记录md5值
				String key = "TechSupport_" + stringToday + ".log";
				String value = MD5.md5(new File(AppConstants.PATH_ERROR
						+ "TechSupport_" + stringToday + ".log"));

				SharedPreUtil.getInstance().addOrModify(
						"local_md5_check", key, value);
				SharedPreUtil.getInstance().addOrModifyInt(
						"local_error_log_file", 0);
				// @formatter:on
				Log.v(TAG,
						"==================有ERRORLOG文件,length=0==============="
								+ "key=======================" + key);
				Log.v(TAG,
						"==================有ERRORLOG文件,length=0夹写入后生成的MD5======================================"
								+ SharedPreUtil.getInstance().getString(
										"local_md5_check", key, null));
				Log.v(TAG,
						"==================有ERRORLOG文件,length=0夹写入后设置的标示0======================================"
								+ SharedPreUtil.getInstance().getInt(
										"local_error_log_file", 1));
			}
		} else {
			// 生成ERRORLOG文件夹中的可以写入的文件
			// @formatter:off
			String stringToday = TimeUtil.getStringToday();
			// Same entry and hash bookkeeping as the empty-folder branch.
			fsu.appendContent(
					AppConstants.PATH_ERROR + "TechSupport_" + stringToday
							+ ".log",
					(timeChange(System.currentTimeMillis()) + "\n"
							+ e.toString() + "\n" + getStackMsg(e)));

			// 文件夹不存在,记录md5,标示
			String key = "TechSupport_" + stringToday + ".log";
			String value = MD5.md5(new File(AppConstants.PATH_ERROR
					+ "TechSupport_" + stringToday + ".log"));
			// @formatter:on
			SharedPreUtil.getInstance().addOrModify(
					"local_md5_check", key, value);
			SharedPreUtil.getInstance().addOrModifyInt(
					"local_error_log_file", 0);
			Log.v(TAG,
					"==================没有ERRORLOG文件======================================"
							+ key);
			Log.v(TAG,
					"==================没有ERRORLOG文件夹写入后生成的MD5======================================"
							+ SharedPreUtil.getInstance().getString(
									"local_md5_check", key, null));
			Log.v(TAG,
					"==================没有ERRORLOG文件夹写入后设置的标示0======================================"
							+ SharedPreUtil.getInstance().getInt(
									"local_error_log_file", 1));
		}

		e.getLocalizedMessage();

		// True once an append has been attempted, which makes uncaughtException show the dialog
		// rather than delegate.
		return true;
	}

	// 时间 形式输出
	public String timeChange(long num) {
		// @formatter:off
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// @formatter:on
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(num);
		String info = formatter.format(calendar.getTime());
		return info;
	}
}
