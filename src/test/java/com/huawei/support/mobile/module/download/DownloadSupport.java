package com.huawei.support.mobile.module.download;

import android.os.Environment;
import android.webkit.WebView;

import com.huawei.support.mobile.common.constants.AppConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the download, app-store and update tests share: a device with an SD card, page answers, zips. */
public final class DownloadSupport {

    private DownloadSupport() {
    }

    /** Records every URL a WebView loads (the main screen's answers to the page), oldest first. */
    @Implements(WebView.class)
    public static class PageLoads extends ShadowWebView {

        private static final List<String> LOADS = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            synchronized (LOADS) {
                LOADS.add(url);
            }
            super.loadUrl(url);
        }

        /** The latest load starting with the prefix, or null. */
        public static String find(String prefix) {
            synchronized (LOADS) {
                for (int i = LOADS.size() - 1; i >= 0; i--) {
                    if (LOADS.get(i).startsWith(prefix)) {
                        return LOADS.get(i);
                    }
                }
            }
            return null;
        }
    }

    /**
     * A mounted SD card with free space whose root is the one the app's paths were fixed to, and no files left in
     * the download folders from earlier tests.
     */
    public static void sdcard() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.ROOT_SDCARD));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(AppConstants.ROOT_SDCARD, 100000, 100000, 100000);
        delete(new File(AppConstants.PATH));
        delete(new File(AppConstants.APPDOWNPATH));
        synchronized (PageLoads.LOADS) {
            PageLoads.LOADS.clear();
        }
    }

    public static byte[] bytes(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + i / 256);
        }
        return b;
    }

    /** A zip of the given entries: name, text, name, text, … */
    public static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
