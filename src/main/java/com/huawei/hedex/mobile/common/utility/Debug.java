package com.huawei.hedex.mobile.common.utility;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hedex.mobile.hedexcommon.config.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Log facade of the modules. Messages go to logcat or to a file, gated by a level.
 * <p>
 * Level and method come from debug_level / debug_method of assets/config.properties (read through
 * ConfigManager.AppConfig), once AppContext holds the application. Until then nothing is written.
 */
public final class Debug {

    /**
     * Output level; a level lets through its own messages and the more severe ones. NONE is
     * silent.
     */
    public enum DebugLevel {
        NONE, ERROR, WARN, INFO, DEBUG
    }

    /**
     * Output target.
     */
    public enum DebugMethod {
        LOGCAT, FILE
    }

    private static final String LOG_DIR = "log";

    private static volatile DebugLevel level = null;

    private static volatile DebugMethod method = DebugMethod.LOGCAT;

    private static volatile boolean configuring = false;

    private static File logFile = null;

    private static ExecutorService fileExecutor = null;

    private Debug() {
    }

    public static void d(String tag, String msg) {
        print(DebugLevel.DEBUG, tag, msg, null);
    }

    /**
     * The message is built with String.format, e.g. d(tag, "file make dir %s failed.", path).
     */
    public static void d(String tag, String format, Object... args) {
        if (isEnabled(DebugLevel.DEBUG)) {
            String msg = format;
            try {
                msg = String.format(Locale.ENGLISH, format, args);
            } catch (RuntimeException e) {
                // a malformed pattern is printed as it is
            }
            print(DebugLevel.DEBUG, tag, msg, null);
        }
    }

    public static void i(String tag, String msg) {
        print(DebugLevel.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        print(DebugLevel.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        print(DebugLevel.ERROR, tag, msg, null);
    }

    /**
     * Logs an exception or error with its stack trace.
     */
    public static void e(String tag, Throwable tr) {
        print(DebugLevel.ERROR, tag, tr == null ? null : tr.toString(), tr);
    }

    private static boolean isEnabled(DebugLevel msgLevel) {
        DebugLevel current = getLevel();
        return current != DebugLevel.NONE && msgLevel.ordinal() <= current.ordinal();
    }

    /**
     * Reads the configuration on first use after the application is known. Log calls made while
     * it is being read (ConfigManager logs too) are dropped.
     */
    private static DebugLevel getLevel() {
        if (level != null) {
            return level;
        }
        Application app = AppContext.getInstance();
        if (app == null) {
            return DebugLevel.NONE;
        }
        synchronized (Debug.class) {
            if (level == null && !configuring) {
                configuring = true;
                DebugLevel configLevel = DebugLevel.NONE;
                DebugMethod configMethod = DebugMethod.LOGCAT;
                try {
                    configLevel = ConfigManager.AppConfig.getDebugLevel(app);
                    configMethod = ConfigManager.AppConfig.getDebugMethod(app);
                } catch (IllegalArgumentException e) {
                    // unknown constant name in config.properties: stay silent
                    configLevel = DebugLevel.NONE;
                }
                if (configMethod == DebugMethod.FILE) {
                    logFile = createLogFile(app);
                }
                method = configMethod;
                level = configLevel;
                configuring = false;
            }
        }
        return level == null ? DebugLevel.NONE : level;
    }

    private static void print(DebugLevel msgLevel, String tag, String msg, Throwable tr) {
        if (!isEnabled(msgLevel)) {
            return;
        }
        String text = (msg == null) ? "null" : msg;
        if (method == DebugMethod.FILE && logFile != null) {
            writeFile(msgLevel, tag, text, tr);
            return;
        }
        switch (msgLevel) {
            case ERROR:
                if (tr != null) {
                    Log.e(tag, text, tr);
                } else {
                    Log.e(tag, text);
                }
                break;
            case WARN:
                Log.w(tag, text);
                break;
            case INFO:
                Log.i(tag, text);
                break;
            default:
                Log.d(tag, text);
                break;
        }
    }

    /**
     * Named after debug_appname and the day the process started, e.g. files/log/hedex_20240131.log.
     */
    private static File createLogFile(Context ctx) {
        File dir = ctx.getExternalFilesDir(LOG_DIR);
        if (dir == null) {
            dir = new File(ctx.getFilesDir(), LOG_DIR);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(Debug.class.getSimpleName(), "can't create log dir, using logcat");
            return null;
        }
        String appName = ConfigManager.AppConfig.getDebugAppName(ctx);
        if (TextUtils.isEmpty(appName)) {
            appName = "debug";
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
        fileExecutor = Executors.newSingleThreadExecutor();
        return new File(dir, appName + "_" + day + ".log");
    }

    private static void writeFile(DebugLevel msgLevel, String tag, String msg, Throwable tr) {
        StringBuilder line = new StringBuilder();
        line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date()))
                .append(' ').append(msgLevel.name().charAt(0)).append('/').append(tag).append(": ").append(msg)
                .append('\n');
        if (tr != null) {
            StringWriter trace = new StringWriter();
            tr.printStackTrace(new PrintWriter(trace));
            line.append(trace.toString());
        }
        final String text = line.toString();
        final File file = logFile;
        // appended in call order on one background thread, so callers never wait for the disk
        fileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Writer writer = null;
                try {
                    writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                    writer.write(text);
                } catch (IOException e) {
                    Log.e(Debug.class.getSimpleName(), "write log file failed", e);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            Log.e(Debug.class.getSimpleName(), "close log file failed", e);
                        }
                    }
                }
            }
        });
    }
}
