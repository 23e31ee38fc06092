package com.huawei.hedex.mobile.common.utility;

import android.app.Application;

/**
 * 
 * 
 * This class acts as the Application context.
 * 
 * 
 * 
 */
public final class AppContext {
    /**
     * Holds the Application from the first initAppContext call. Later calls are ignored until
     * destroy sets it back to null. It is also null before initialization.
     */
    private static Application application;

    private AppContext() {
    }

    // a object for lock
    private static final Object lock = new Object();

    /**
     * Destroy Application context
     */
    public static void destroy() {

        synchronized (lock) {

            if (application != null) {

                application = null;

            }

        }

    }

    /**
     * Obtain Application context
     * 
     * @return
     */
    public static Application getInstance() {
        return application;
    }

    /**
     * Initialization of Application context
     * 
     * @param applicationContext
     */
    public static void initAppContext(Application applicationContext) {
        synchronized (AppContext.class) {
            if (AppContext.application == null) {
                AppContext.application = applicationContext;

            }

        }

    }
}
