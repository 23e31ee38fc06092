package com.huawei.hedexmobile.image.show.core.gifutils;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The one scheduler that renders GIF frames. shutdownMe() stops every GIF task at once; the next
 * getInstance() makes a new scheduler.
 */
public class GifRenderingExecutor extends ScheduledThreadPoolExecutor {
    private static GifRenderingExecutor instance;

    private GifRenderingExecutor() {
        super(1);
    }

    public static synchronized GifRenderingExecutor getInstance() {
        if (instance == null) {
            instance = new GifRenderingExecutor();
        }
        return instance;
    }

    public static synchronized void shutdownMe() {
        if (instance != null) {
            instance.shutdownNow();
            instance = null;
        }
    }
}
