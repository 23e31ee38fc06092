/*
 * Packs the plain files at the top level of one directory into a fresh zip, deleting any earlier
 * zip of the same name first. Each stage stops on failure and only logs. If an IO error happens
 * part way through, the zip written so far stays on disk.
 */
package com.huawei.support.mobile.common.utils;

import android.util.Log;

import com.huawei.hedex.mobile.common.utility.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件压缩工具类。
 */
public final class FileToZipUtil {

    private static final String TAG = "FileToZipUtil";

    /**
     * 10 KB, used both for the copy buffer and for each BufferedInputStream.
     */
    private static final int BUFFER_SIZE = 10 * 1024;

    private FileToZipUtil() {
    }

    /**
     * 把 srcDir 目录下的文件（不含子目录）压缩为 zipDir/zipName.zip，已有同名 zip 会被覆盖。
     * zip 可以放在 srcDir 内，它本身和目录中其它 .zip 文件不会被打包。
     * 源目录不存在或没有文件时不生成 zip；失败只记录日志。
     *
     * @param srcDir  待压缩的目录
     * @param zipDir  zip 存放目录
     * @param zipName zip 文件名（不含扩展名）
     */
    public static void fileToZip(String srcDir, String zipDir, String zipName) {
        File source = new File(srcDir);
        // The listing is taken before the zip is created, so a new zip inside srcDir never appears
        // in it.
        File[] files = source.listFiles();
        // listFiles returns null for a missing path or a non-directory path, so this check also
        // covers those cases.
        if (!source.isDirectory() || files == null || files.length == 0) {
            Log.v(TAG, "source dir is empty or missing");
            return;
        }
        File dir = new File(zipDir);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "create zip dir failed");
            return;
        }
        File zipFile = new File(dir, zipName + ".zip");
        // If the old zip cannot be deleted, the method stops here and writes nothing.
        if (zipFile.exists() && !zipFile.delete()) {
            Log.e(TAG, "delete old zip failed");
            return;
        }
        ZipOutputStream zos = null;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File file : files) {
                // Subdirectories and any .zip file, matched case-insensitively (for example
                // OLD.ZIP), are skipped. This also skips the old copy of the target that was
                // deleted but is still in the earlier listing.
                if (!file.isFile() || file.getName().toLowerCase().endsWith(".zip")) {
                    continue;
                }
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
                    // Entries use the bare file name, so the archive is flat.
                    zos.putNextEntry(new ZipEntry(file.getName()));
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();
                } finally {
                    // Each input stream is closed per file even when copying it throws, before the
                    // error reaches the outer catch.
                    FileUtil.queitClose(bis);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException");
        } finally {
            FileUtil.queitClose(zos);
        }
    }
}
