/*
 * Replaces the process-wide uncaught-exception handler with a singleton that writes each crash to
 * a rotating set of log files and then shows a blocking dialog whose button kills the process.
 * init must run first: it stores the context and remembers the previous default handler, which
 * uncaughtException falls back to whenever saveCrashLog returns false. Each entry holds a header
 * (time, device model, OS release, app and web versions) plus the exception and its stack frames.
 * After each write, the file's MD5 is stored in shared preferences under local_md5_check, keyed by
 * file name, and local_error_log_file is set to 0. The dialog is shown from a new thread that
 * prepares its own Looper.
 */
package com.huawei.support.mobile.common.crash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.utils.FileSizeUtil;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.common.utils.TimeUtil;
import com.huawei.support.mobile.jsupdate.JsUpdateManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {  
    
    // CrashHandler实例  
    private static CrashHandler instance = new CrashHandler();  
    
    /**
     * Set by init; it is used for the version lookups and the dialog, and uncaughtException shows
     * no dialog while it is null.
     */
    private Context context;  
    
    // 系统默认的UncaughtException处理类  
    private Thread.UncaughtExceptionHandler defaultHandler;  
    
    // 程序崩溃,dialog
    private AlertDialog errorDialog;
    
    // 程序崩溃,dialog是否可见
    private boolean dialogVisible;
       
    
    /** 保证只有一个CrashHandler实例 */  
    private CrashHandler() {  
    	
    }   
    
    /** 获取CrashHandler实例 ,单例模式*/  
    public static CrashHandler getInstance() {  
        return instance;  
    }  
    
    /** 
     * 初始化
     *  
     * @param context 
     */  
    public void init(Context context) {  
        this.context = context;  
        // The handler in place before this one is remembered, so that crashes which were not
        // logged can be handed back to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    } 
    
    /**
     * 把异常的堆栈信息转换为字符串
     * @param ex
     * @return
     */
    private static String stackTraceToString(Throwable ex) {  
            // Each frame becomes one line in its toString form followed by a newline; the
            // exception's causes are not walked here.
            StringBuffer stackTrace = new StringBuffer();  
            StackTraceElement[] stackArray = ex.getStackTrace();  
            int length = stackArray.length;  
            for (int i = 0; i < length; i++) {  
                stackTrace.append(stackArray[i].toString() + "\n");  
            }  
            return stackTrace.toString();  
    } 
    
    /**
     * 隐藏显示
     */
    public void dismiss() {  
    	// Because the flag is cleared first, a later setDialogVisible(true) will not reshow the
    	// dialog until showCrashDialog sets the flag again.
    	dialogVisible = false;
    	setDialogVisible(false);
    } 
    
    /**
     * 隐藏显示
     * 
     * @param visible
     */
    private void setDialogVisible(boolean visible) {
    	if (null != errorDialog) {
    		// The dialog is shown only when both the argument and dialogVisible are true; every
    		// other combination dismisses it, and nothing happens before showCrashDialog has built
    		// it.
    		if (visible && dialogVisible) {
        		errorDialog.show();
        	} else {
        		errorDialog.dismiss();
        	}
    	}        
    }
    
    /**
     * 异常信息本地化
     * @param ex Throwable
     * 
     * @return true 记录了异常信息 false 未处理
     */
    private boolean saveCrashLog(Throwable ex) {  
            // A null throwable is not logged and reports false, so uncaughtException defers to the
            // previous handler.
            if (ex == null) {  
                return false;  
            }

            // The folder checks below use PATH_ERROR1, while new log files are named under
            // PATH_ERROR.
            final String path = AppConstants.PATH_ERROR1;
            File file = new File(path);
            FileSizeUtil fsu = new FileSizeUtil();

            String phone = "Phone:" + Build.MODEL;
            String osVersion = "OSVersion:" + Build.VERSION.RELEASE;
            String appVersion = "APPVersion:";
            String webVersion = "WebVersion:";
            // If the package lookup fails, the line stays as the bare APPVersion: label.
            try {
                appVersion = "APPVersion:" + getAppVersionName();
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("CrashHandler", "PackageManager.NameNotFoundException");
            }
            if (context != null) {
                webVersion = "WebVersion:" + JsUpdateManager.getWebVersionForApp(context);
            }

            //判断文件夹是否存在
            if (!file.exists() || file.isFile()) {
                String myTime = TimeUtil.getStringToday();
                fsu.appendContent(AppConstants.PATH_ERROR + "TechSupport_" + myTime + ".log",
                        formatTime(System.currentTimeMillis()) + "\n" + phone + "\n" + osVersion + "\n" + appVersion + "\n" + webVersion + "\n" + ex.toString() + "\n" + stackTraceToString(ex));

                String fileNameFirst = "TechSupport_" + myTime + ".log";
                File fileFirst = new File(AppConstants.PATH_ERROR + fileNameFirst);
                // The MD5 is taken after the write so that the next crash can compare it against
                // the file's contents and delete files that were changed outside this handler.
                String md5First = MD5.md5(fileFirst);
                SharedPreUtil.getInstance().addOrModify("local_md5_check", fileNameFirst, md5First);
                SharedPreUtil.getInstance().addOrModifyInt("local_error_log_file", 0);
                Log.v("CrashHandler", "==================没有ERRORLOG文件======================================" + fileNameFirst);
                Log.v("CrashHandler", "==================没有ERRORLOG文件夹写入后生成的MD5======================================" + SharedPreUtil.getInstance().getString("local_md5_check", fileNameFirst, null));
                Log.v("CrashHandler", "==================没有ERRORLOG文件夹写入后设置的标示0======================================" + SharedPreUtil.getInstance().getInt("local_error_log_file", 1));


            } else {
                //获得错误日志下的文件个数
                File[] files = file.listFiles();
                Log.v("CrashHandler", files.length + "ERRORLOG文件夹下有几个日志文件了");
                // An existing but empty folder is handled the same way as a missing one: a fresh
                // file for today is started.
                if (files.length == 0) {
                    Log.v("handleException", "文件夹下没有文件");
                    String myTime = TimeUtil.getStringToday();
                    fsu.appendContent(AppConstants.PATH_ERROR + "TechSupport_" + myTime + ".log",
                            formatTime(System.currentTimeMillis()) + "\n" + phone + "\n" + osVersion + "\n" + appVersion + "\n" + webVersion + "\n" + ex.toString() + "\n" + stackTraceToString(ex));

                    String fileNameFirst = "TechSupport_" + myTime + ".log";
                    File fileFirst = new File(AppConstants.PATH_ERROR + fileNameFirst);
                    String md5First = MD5.md5(fileFirst);
                    SharedPreUtil.getInstance().addOrModify("local_md5_check", fileNameFirst, md5First);
                    SharedPreUtil.getInstance().addOrModifyInt("local_error_log_file", 0);
                    Log.v("CrashHandler", "==================有ERRORLOG文件,length=0===============key=======================" + fileNameFirst);
                    Log.v("CrashHandler", "==================有ERRORLOG文件,length=0夹写入后生成的MD5======================================" + SharedPreUtil.getInstance().getString("local_md5_check", fileNameFirst, null));
                    Log.v("CrashHandler", "==================有ERRORLOG文件,length=0夹写入后设置的标示0======================================" + SharedPreUtil.getInstance().getInt("local_error_log_file", 1));
                } else {
                    //用SharePreference里保存的MD5值跟文件现在的MD5值比较，删除不一致的文件
                    for (File filesTemp : files) {
                        //获取的一开始计算好的MD5值
                        String checkMd5First = SharedPreUtil.getInstance().getString("local_md5_check", filesTemp.getName(), null);
                        Log.v("CrashHandler", "==================有ERRORLOG有文件======================================" + filesTemp.getName() + "   " + checkMd5First + "   " + MD5.md5(filesTemp) + filesTemp);

                        // A file is deleted when its current MD5 differs from the stored one; a
                        // file with no stored MD5 is deleted too, because equals(null) is false.
                        // Files that match are kept.
                        if (!MD5.md5(filesTemp).equals(checkMd5First)) {
                            Log.v("CrashHandler", "==================有ERRORLOG文件,删掉了Md5不同的====删掉的文件是------>>>>" + filesTemp.getName() + "==========================");
                            filesTemp.delete();
                        }
                        Log.v("CrashHandler", "==================有ERRORLOG文件,Md5相同,继续判断50K==============================");
                    }

                    //ERRORLOG文件夹下的文件总大小
                    double fileSize = fsu.getSize(file);

                    Log.v("CrashHandler", fileSize + "==================文件总大小,是否有超过500K(512000),有的话,删除最早的,没有就继续写入日志==============================");
                    // At or above 500 * 1024 = 512000 bytes in total, the earliest file (as
                    // FileSizeUtil picks it) is removed; only one file is removed per crash,
                    // whatever the excess.
                    if (fileSize >= 500 * 1024) {
                        String earliestFileName = fsu.earliestFile(file);
                        boolean delFlag = fsu.delEarliestFile(file);
                        Log.v("CrashHandler", "超过500K,获得最早的文件并删掉" + delFlag + "删掉的文件是---->>>>" + earliestFileName);
                    }
                    // getNewFile chooses the file to append to; when it yields none, or a file
                    // that no longer exists, nothing is written and false lets the previous
                    // handler take over.
                    if (fsu.getNewFile(file) != null) {

                        File newFile = fsu.getNewFile(file);
                        if (newFile == null) {
                            return false;
                        }
                        //文件不存在则不记录
                        if (!newFile.exists()) {
                            return false;
                        }

                        double newFileSize = fsu.getSize(newFile);
                        Log.v("CrashHandler", "没有被篡改,获得新文件的大小,与50K做比较" + newFileSize + "最新的文件" + newFile.toString());
                        //最新的文件达到50K时写入新的日志文件
                        if (newFileSize >= 50 * 1024) {
                            String myTime = TimeUtil.getStringToday();
                            fsu.appendContent(AppConstants.PATH_ERROR + "TechSupport_" + myTime + ".log",
                                    formatTime(System.currentTimeMillis()) + "\n" + phone + "\n" + osVersion + "\n" + appVersion + "\n" + webVersion + "\n" + ex.toString() + "\n" + stackTraceToString(ex));

                            String fileNameFirst = "TechSupport_" + myTime + ".log";
                            File fileFirst = new File(AppConstants.PATH_ERROR + fileNameFirst);
                            String md5First = MD5.md5(fileFirst);
                            SharedPreUtil.getInstance().addOrModify("local_md5_check", fileNameFirst, md5First);
                            SharedPreUtil.getInstance().addOrModifyInt("local_error_log_file", 0);
                            Log.v("CrashHandler", "==================大于50K===============key=======================" + fileNameFirst);
                            Log.v("CrashHandler", "==================大于50K======================================" + SharedPreUtil.getInstance().getString("local_md5_check", fileNameFirst, null));
                            Log.v("CrashHandler", "==================大于50K======================================" + SharedPreUtil.getInstance().getInt("local_error_log_file", 1));
                        } else {
                            // Appending changes the file, so its MD5 is recomputed and stored
                            // again; without that, the next crash's check would treat the file as
                            // altered and delete it.
                            String content = formatTime(System.currentTimeMillis()) + "\n" + phone + "\n" + osVersion + "\n" + appVersion + "\n" + webVersion + "\n" + ex.toString() + "\n" + stackTraceToString(ex);
                            //追加写入最新的文件
                            fsu.appendContent(newFile.toString(), content);
                            String fileNameFirst = newFile.getName().toString();
                            String md5First = MD5.md5(newFile);
                            SharedPreUtil.getInstance().addOrModify("local_md5_check", fileNameFirst, md5First);
                            SharedPreUtil.getInstance().addOrModifyInt("local_error_log_file", 0);
                            Log.v("CrashHandler", "==================小于于50K===============key=======================" + fileNameFirst);
                            Log.v("CrashHandler", "==================小于于50K======================================" + SharedPreUtil.getInstance().getString("local_md5_check", fileNameFirst, null));
                            Log.v("CrashHandler", "==================小于50K======================================" + SharedPreUtil.getInstance().getInt("local_error_log_file", 1));
                        }
                        Log.v("CrashHandler", "==================写完后ERRORLOG文件的总大小======================================" + fsu.getSize(file));
                    } else {
                        return false;
                    }
                }
            }

            ex.getLocalizedMessage();
            // Reaching this point means an entry was written, so the caller shows the crash dialog
            // instead of deferring.
            return true;
    }
      
    /** 显示dialog */  
    private void showCrashDialog() {
    	// The dialog is built on the first crash and reused afterwards.
    	if (null == errorDialog) {
    		errorDialog = createCrashDialog();
    	}
        // The flag is set before the call so that setDialogVisible takes its show branch.
        dialogVisible = true;
        setDialogVisible(true);
    }  
    
    /**
     * 崩溃dialog
     * @return
     */
    private AlertDialog createCrashDialog() {
        // The dialog is built with the context from init and cannot be cancelled, so the back key
        // cannot close it; its button is the only way out, and it ends this process by its own
        // pid.
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(context);
        dialog_builder.setTitle(R.string.program_crash);    
        dialog_builder.setCancelable(false);
        dialog_builder.setMessage(R.string.i_know);
        dialog_builder.setNeutralButton(R.string.i_know, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	// 退出程序
            	android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        return dialog_builder.create();
    }

    /** 获取APP版本名称 */
    private String getAppVersionName() throws PackageManager.NameNotFoundException  {
        // NameNotFoundException is passed to the caller, which then keeps the bare APPVersion:
        // label.
        String versionName = "";

        PackageManager packageManager = context.getPackageManager();
            // getPackageName()是当前应用的包名
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        versionName = packageInfo.versionName;

        return versionName;
    }  
    
    /**
     * 格式化时间
     *
     * @param milliseconds 时间
     * @return 格式化的日期
     */
    public String formatTime(long milliseconds) {
        // "HH" is a 24-hour clock. A new formatter is built per call.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Calendar uses the device's default time zone, so the same milliseconds print differently
        // in other zones; the pattern is all numeric.
        Calendar customCalendar = Calendar.getInstance();
        customCalendar.setTimeInMillis(milliseconds);
        Date date = customCalendar.getTime();
        return format.format(date);
    }  
   
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {  
        Log.e("CrashHandler", "uncaughtException:"+ex.getMessage());  
        Log.e("CrashHandler", "程序崩溃了...");

        boolean saved = saveCrashLog(ex);
        // Only a crash that was not logged, with a previous handler present, is passed on; a
        // logged crash, or one with no previous handler, goes to the dialog path, which does
        // nothing further while context is null.
        if (saved == false && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // 否则弹出提示框，由用户结束进程
            if (context != null) {
                try {
                    // 运行线程，显示弹出窗口信息
                    Thread td = new Thread() {
                        @Override
                        public void run() {
                            // The crashing thread cannot keep running a message loop, so a fresh
                            // thread prepares its own Looper for the AlertDialog, and Looper.loop
                            // keeps that thread alive until the button kills the process.
                            Looper.prepare();
                            showCrashDialog();
                            Looper.loop();
                        }
                    };

                    // A failure to start the thread is only logged, and then no dialog appears.
                    td.start();
                } catch (Exception e) {
                    Log.e("CrashHandler", "程序崩溃了..." + e.toString());
                }
            }
        }
    }
}
