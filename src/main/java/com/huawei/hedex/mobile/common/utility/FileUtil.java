package com.huawei.hedex.mobile.common.utility;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.huawei.hedex.mobile.common.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File utility.
 */
public class FileUtil {

    /**
     * File encoding.
     */
    public static final String FILE_ENCODE = "UTF-8";

    /**
     * Class simple name.
     */
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Matches the whole string when it contains a separator followed by one or two dots, one or
     * two dots followed by a separator, or "..", or when it is exactly ".". For example "a/.b" and
     * "../x" match, while "file.txt" does not.
     */
    private static final Pattern UNSAFE_PATH_PATTERN = Pattern.compile("(.*([/\\\\]{1}[\\.\\.]{1,2}|[\\.\\.]{1,2}[/\\\\]{1}|\\.\\.).*|\\.)");

    /**
     * Cache dir name.
     */
    private static String cacheDirName;

    /**
     * Get external cache directory.
     *
     * @return cache directory, or null if it can't be created.
     */
    private static File getExternalCacheDir() {
        // Requires init() to have run first, since a null cacheDirName fails the contains check
        // below.
        String cachePath;
        File cacheDir = null;
        String sdcardDir = getSdcardPath();
        cachePath = sdcardDir + File.separator + "Android" + File.separator + "data";
        // Returns null before touching the file system when either part holds "../".
        if (cachePath.contains("../") || cacheDirName.contains("../")) {
            return cacheDir;
        }

        File appFilesDir = new File(cachePath);
        cacheDir = new File(appFilesDir, cacheDirName);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Debug.w(TAG, "Unable to create external cache directory");
                return null;
            }
            // The .nomedia marker is only written when the directory is newly created. If it can't
            // be written, the failure is only logged and the directory is still returned.
            try {
                new File(cacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Debug.i(TAG, "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return cacheDir;
    }

    /**
     * Open input stream.
     *
     * @param filePath
     * @param ctx
     * @param assets
     * @param fileName
     * @return input stream, or null if it can't be opened.
     */
    private static InputStream openInputStream(String filePath, Context ctx, String assets, String fileName) {
        // Returns null when the stream can't be opened; the exception is only logged.
        InputStream s = null;
        if (filePath.startsWith("file:///android_asset")) {
            try {
                // The asset is looked up as assets + fileName. filePath only decides which branch
                // runs.
                s = ctx.getAssets().open(assets + fileName);
            } catch (IOException e) {
                Debug.d("", e.getMessage());
            }
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append(filePath.startsWith("file://") ? filePath.substring("file://".length()) : filePath).append(fileName);
            File file = new File(buffer.toString());
            try {
                s = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                Debug.d(TAG, e.getMessage());
            }
        }
        return s;

    }

    /**
     * path is resolved under the external storage root. The File is returned even when mkdirs
     * fails.
     */
    public static File amkDirOnSdcard(String path) {
        File file = new File(getSdcardPath(), path);
        if (!file.exists() && !file.mkdirs()) {
            Debug.d(TAG, "file make dir %s failed.", file.getPath());
        }
        return file;
    }

    /**
     * Append content to a file.
     *
     * @param content content.
     * @param filePath file path.
     * @return false if the arguments are empty, the path is invalid or writing failed.
     */
    public static final boolean appendToFile(String filePath, String content) {
        boolean flag = true;
        if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(content)){
        	return false;
        }
        BufferedWriter bw = null;
        // a failure while closing after the content was flushed still counts as written
        boolean flushed = false;
        try {

            FileOutputStream fos = null;
            OutputStreamWriter osw = null;

            // Canonicalize before validating, so the check sees the resolved path and not "." or
            // ".." segments or symlinks.
            filePath = new File(filePath).getCanonicalPath();
            if (!isPathValid(filePath)) {
                return false;
            }

            // true opens in append mode; a missing file is created.
            fos = new FileOutputStream(filePath, true);
            osw = new OutputStreamWriter(fos, FILE_ENCODE);
            bw = new BufferedWriter(osw);
            bw.write(content);
            bw.flush();
            flushed = true;

            fos.close();
            osw.close();
            bw.close();

        } catch (IOException e) {
            if (!flushed) {
                flag = false;
            }
            Log.e(TAG, "write log to file error .");
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    Log.e(TAG, "write log to file error .");
                }
            }
        }
        return flag;
    }

    /**
     * Return the file path as given.
     *
     * @param originpath path.
     * @return the same path.
     */
    public static String checkFilePath(String originpath) {

        // Returns the argument unchanged, null included.
        return originpath;

    }

    /**
     * Copy a file whose size in KB doesn't exceed maxSize.
     *
     * @param filePath source path.
     * @param targetPath target path.
     * @param override delete an existing target first; without it an existing target is kept and
     *            nothing is copied.
     * @param maxSize max size in KB.
     * @return true if copied.
     */
    public static boolean copyFile(String filePath, String targetPath, boolean override, long maxSize) {
        // maxSize is compared with getFilesize, which truncates to whole KB. For example, a
        // 2047-byte file counts as 1 KB and passes maxSize 1.
        boolean result = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        File file = new File(filePath);
        if (file.exists() && file.isFile() && getFilesize(filePath) <= maxSize) {
            File targetFile = new File(targetPath);
            if (!targetFile.exists()) {
                if (!targetFile.getParentFile().exists() && !targetFile.getParentFile().mkdirs()) {
                    return false;
                }
            } else {
                if (override) {
                    new File(targetPath).delete();
                } else {
                    return false;
                }
            }

            try {
                fis = new FileInputStream(file);
                fos = new FileOutputStream(targetFile);

                byte[] buff = new byte[1024];
                int numBytes;
                while ((numBytes = fis.read(buff)) != -1) {
                    fos.write(buff, 0, numBytes);
                }

                // Only set once every chunk was written. Close failures below are logged and leave
                // the result alone.
                result = true;
            } catch (FileNotFoundException e) {
                result = false;
            } catch (IOException e) {
                result = false;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Debug.e(TAG, e);
                    }
                }

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Debug.e(TAG, e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param createFile file to create.
     * @return the file, or null if it has no parent.
     */
    public static File createFile(File createFile) {
        // A bare name with no parent directory returns null.
        if (createFile == null || createFile.getParentFile() == null) {
            return null;
        }
        // A failed mkdirs or createNewFile is only logged, and the File is still returned. An
        // existing file is left as it is.
        if (!createFile.getParentFile().exists() && !createFile.getParentFile().mkdirs()) {
            Debug.d(TAG, "file make dir %s failed.", createFile.getParentFile().getPath());
        }
        try {
            createFile.createNewFile();
        } catch (IOException e) {
            Debug.e(TAG, e);
        }
        return createFile;
    }

    public static boolean deleteFile(String filePath) {
        boolean isDelete = false;
        if (!TextUtils.isEmpty(filePath)) {
            // Needs a separator in the path. The name is matched case-insensitively by getFile, so
            // "dir/A.TXT" can delete "dir/a.txt".
            int index = filePath.lastIndexOf(File.separator);
            if (index != -1) {
                final File file = getFile(filePath.substring(0, index), filePath.substring(index + 1));
                if (null != file) {
                    isDelete = file.delete();
                }
            }
        }
        return isDelete;
    }

    /**
     * Check sdcard is available.
     *
     * @return true:available; false:unavailable.
     */
    public static boolean existsSdcard() {
        // check the extern sdcard is exist or not
        return getSDCardState().equals(Environment.MEDIA_MOUNTED) || getSDCardState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * Get bitmap by special path.
     *
     * @param filePath filepath string.
     * @return bitmap.
     */
    public static Bitmap getBitmap(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
        }
        return null;
    }

    /**
     * Get occupied size by special path.
     *
     * @param path
     *            filepath string.
     * @return occupied size.
     */
    public static long getDirOccupiedSpace(String path) {
        // Sums the lengths of direct children only. A subdirectory adds its own entry length, not
        // its contents. A missing path or a plain file gives 0.
        long size = 0;

        String safePath = FileUtil.checkFilePath(path);

        File dir = new File(safePath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                size += files[i].length();
            }
        }

        return size;
    }

    /**
     * Get external App path.
     *
     * @return path, or empty string if unavailable.
     */
    public static String getExternalAppPath() {
        // Returns an empty string when external storage isn't writable or the cache directory
        // can't be made.
        String path = "";
        File cacheFile = null;

        if (sdcardCanWrite()) {
            cacheFile = getExternalCacheDir();
        }

        if (cacheFile == null) {
            Debug.w(TAG, "Can't define system cache directory! The app should be re-installed.");
        } else {
            try {
                path = cacheFile.getCanonicalPath();
            } catch (IOException e) {
                Debug.e(TAG, e);
            }
        }

        return path;
    }

    /**
     * Find a file in a directory by name, ignoring case.
     *
     * @param dirPath directory path.
     * @param fileName file name.
     * @return file, or null if not found.
     */
    public static File getFile(String dirPath, String fileName) {
        File file = null;
        // isPathValid runs first, so dirPath must be non-null even though emptiness is checked
        // after.
        if (isPathValid(dirPath) && !TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(fileName)) {
            File dir = new File(dirPath);
            File[] fileList = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    return !TextUtils.isEmpty(filename) && filename.equalsIgnoreCase(fileName);
                }
            });
            // With several names differing only in case, the first entry in listing order wins.
            if (null != fileList && fileList.length > 0) {
                file = fileList[0];
            }
        }
        return file;
    }

    /**
     * Get file mime type.
     *
     * @param filePath file path.
     * @return mime type.
     */
    public static String getFileMimeType(String filePath) {
        // With no dot, lastIndexOf gives -1, so the whole path is used as the extension.
        String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
            // Unknown extensions fall back to epub. solveOpenFile relies on this type for its
            // text/plain retry.
            mimeType = "application/epub+zip";
        }
        Debug.d(TAG, "openfile:path:" + filePath + " extension:" + extension + " mimeType:" + mimeType);
        return mimeType;
    }

    /**
     * Get file path from uri.
     *
     * @param context the context.
     * @param uri the uri.
     *
     * @return file path.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        String filePath = null;
        // Only "content" and "file" schemes are handled; any other scheme returns null.
        if ("content".equals(uri.getScheme())) {
            // Reads the "_data" column of the first row.
            String[] projection = { "_data" };
            ContentResolver cr = context.getContentResolver();
            try {
                cursor = cr.query(uri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst() && columnIndex != -1) {
                        filePath = cursor.getString(columnIndex);
                    }

                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equals(uri.getScheme())) {
            try {
                filePath = new File(uri.getPath()).getCanonicalPath();
            } catch (IOException e) {
                Debug.e(TAG, e.getMessage());
            }
        }
        Debug.d(TAG, "filePath=" + filePath);
        return filePath;
    }

    /**
     * Get file size by special file path.
     *
     * @param path file path.
     * @return file size in KB, or -1.
     */
    public static long getFilesize(String path) {
        // Whole KB, truncated: 1536 bytes gives 1 and files under 1024 bytes give 0. Returns -1
        // for an empty path, a missing file or a directory.
        long size = -1L;
        if (!TextUtils.isEmpty(path)) {
            String safePath = FileUtil.checkFilePath(path);
            File file = new File(safePath);
            if (file != null && file.isFile()) {
                size = file.length() / 1024;
            }
        }
        return size;
    }

    /**
     * Get the phone storage directory.
     *
     * @return path, or empty string on error.
     */
    public static final String getInternalStoragePath() {
        // Canonical path of the data directory, or an empty string when it can't be resolved.
        String internalStoragePath = "";
        try {
            internalStoragePath = Environment.getDataDirectory().getCanonicalPath();
        } catch (IOException e) {
            Debug.e(TAG, e);
        }
        return internalStoragePath;
    }

    public static Intent getOpenTypeIntent(String filePath, String mimeType) {
        return getOpenTypeIntent(filePath, mimeType, false);
    }

    public static Intent getOpenTypeIntent(String filePath, String mimeType, boolean isNetWork) {
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = getFileMimeType(filePath);
        }
        Intent intent = new Intent();
        // NEW_TASK lets the intent start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = null;
        if (isNetWork) {
            uri = Uri.parse(filePath);
        } else {
            // A local path is resolved through getFile, a case-insensitive lookup in the parent
            // directory. Without a separator, the data Uri stays null.
            int index = filePath.lastIndexOf(File.separator);
            if (index != -1) {
                File file = getFile(filePath.substring(0, index), filePath.substring(index + 1));
                uri = Uri.fromFile(file);
            }
        }
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    public static String getRomAvailableSize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        @SuppressWarnings("deprecation")
        long blockSize = DeprecatedUtil.getBlockSizeLong(stat);
        @SuppressWarnings("deprecation")
        long availableBlocks = DeprecatedUtil.getAvailableBlocksLong(stat);
        // Bytes are block size times block count. For example, 4096 × 250000 = 1,024,000,000
        // bytes, formatted as a readable size string.
        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }

    public static String getRomTotalSize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        @SuppressWarnings("deprecation")
        long blockSize = DeprecatedUtil.getBlockSizeLong(stat);
        @SuppressWarnings("deprecation")
        long totalBlocks = DeprecatedUtil.getBlockCountLong(stat);
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }

    public static String getSDAvailableSize(Context context) {
        String path = getSdcardPath();
        StatFs stat = new StatFs(path);
        @SuppressWarnings("deprecation")
        long blockSize = DeprecatedUtil.getBlockSizeLong(stat);
        @SuppressWarnings("deprecation")
        long availableBlocks = DeprecatedUtil.getAvailableBlocksLong(stat);
        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }

    /**
     * Get sdcard state.
     *
     * @return external storage state.
     */
    public static final String getSDCardState() {
        return Environment.getExternalStorageState();
    }

    public static String getSDTotalSize(Context context) {
        String path = getSdcardPath();
        StatFs stat = new StatFs(path);
        @SuppressWarnings("deprecation")
        long blockSize = DeprecatedUtil.getBlockSizeLong(stat);
        @SuppressWarnings("deprecation")
        long totalBlocks = DeprecatedUtil.getBlockCountLong(stat);
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }

    /**
     * @return available bytes on the sdcard.
     */
    public static long getSdcardAvailableSpace() {
        StatFs statfs = new StatFs(getSdcardPath());
        @SuppressWarnings("deprecation")
        long blocksize = DeprecatedUtil.getBlockSizeLong(statfs);
        @SuppressWarnings("deprecation")
        long blockcount = DeprecatedUtil.getAvailableBlocksLong(statfs);

        return blockcount * 1L * blocksize;
    }

    /**
     * Get SDcard path.
     *
     * @return absolute path of external storage.
     */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Init.
     *
     * @param cacheDirName cache dir name.
     */
    public static void init(String cacheDirName) {

        // Must be called before getExternalAppPath, which builds the cache directory from this
        // name.
        FileUtil.cacheDirName = cacheDirName;
    }

    /**
     * Check whether file path it's or not external.
     *
     * @param file file.
     * @return TRUE:Yes, FALSE, Is't.
     */
    public static boolean isExternalPath(File file) {
        return file == null ? false : isExternalPath(file.getPath());
    }

    /**
     * Check whether file path it's or not external.
     *
     * @param path path.
     * @return TRUE:Yes, FALSE, Is't.
     */
    public static boolean isExternalPath(String path) {
        // Plain string prefix test on the path as given, with no canonicalization here.
        return TextUtils.isEmpty(path) ? false : path.startsWith(getSdcardPath());
    }

    /**
     * Check file existed.
     *
     * @param filePath path.
     * @return boolean.
     */
    public static final boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        try {
            // Canonicalize first. A path that can't be resolved counts as not existing.
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            return false;
        }

        if (!isPathValid(filePath)) {
            return false;
        }

        // A file directly under the root gives an empty directory part, so isFileExist(dir, name)
        // returns false.
        int index = filePath.lastIndexOf(File.separator);
        if (index != -1) {
            return isFileExist(filePath.substring(0, index), filePath.substring(index + 1));
        } else {
            return false;
        }
    }

    /**
     * The name is compared case-insensitively, so "A.TXT" finds "a.txt".
     */
    public static final boolean isFileExist(String dirPath, String fileName) {
        return !TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(fileName) && getFile(dirPath, fileName) != null;
    }

    /**
     * Check whether file path it's or not internal.
     *
     * @param file file.
     * @return TRUE:Yes, FALSE, Is't.
     */
    public static boolean isInternalPath(File file) {
        return file == null ? false : isInternalPath(file.getPath());
    }

    /**
     * Check whether file path it's or not internal.
     *
     * @param path path.
     * @return TRUE:Yes, FALSE, Is't.
     */
    public static boolean isInternalPath(String path) {
        return TextUtils.isEmpty(path) ? false : path.startsWith(getInternalStoragePath());
    }

    /**
     * is File Size Max than 2M .
     *
     * @param strFile file path.
     * @return true:max size.
     */
    public static boolean isMaxLengthOfImageFile(String strFile) {
        boolean flag = false;
        if (!TextUtils.isEmpty(strFile)) {
            int index = strFile.lastIndexOf(File.separator);
            if (index != -1) {
                final File file = getFile(strFile.substring(0, index), strFile.substring(index + 1));
                // 2097152 = 2 × 1024 × 1024 bytes. The test is strictly greater, and a missing
                // file gives false.
                if (file != null && file.length() > 2097152L) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Judge the path is valid or not.
     *
     * @param path
     * @return isSafe true:safe, false:unsafe.
     */
    public static boolean isPathValid(String path) {
        // path must be non-null; only IOException is caught.
        boolean isSafe = false;
        try {
            // Checked on the raw string before canonicalizing. It also rejects names ending in a
            // dot before a separator, such as "dir./file".
            if (!path.contains("./") && !path.contains("../")) {
                String filePath = new File(path).getCanonicalPath();
                // Accepted only when the canonical path lies under external storage, under the
                // data directory, or starts with "/mnt".
                if (isExternalPath(filePath) || isInternalPath(filePath) || filePath.startsWith("/mnt")) {
                    isSafe = true;
                }
            }
        } catch (IOException e) {
            // path is treated as invalid
        }
        return isSafe;
    }

    /**
     * check if a path has no _unsafe characters.
     *
     * <p>Checks whether there exists a path that is not in current directory,
     * i.e. contains "..", or contains a dot ".".
     * @param path path string.
     * @return isSafe true:safe, false:unsafe.
     */
    public static boolean isSafePath(String path) {
        // path must be non-null. The pattern uses matches(), but its leading and trailing ".*"
        // make it act as a search anywhere in the string.
        Matcher m = UNSAFE_PATH_PATTERN.matcher(path);
        return !m.matches();
    }

    /**
     * Judge the sdcard can read or not.
     *
     * @return true if readable.
     */
    public static boolean isSdcardReadable() {
        String sdcardState = FileUtil.getSDCardState();
        // Readable in both the mounted and the mounted-read-only state.
        return Environment.MEDIA_MOUNTED.toString().equalsIgnoreCase(sdcardState)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(sdcardState);
    }

    /**
     * Judge the sdcard can write or not.
     *
     * @return true if writable.
     */
    public static boolean isSdcardWritable() {
        boolean result = false;
        String sdcardState = FileUtil.getSDCardState();
        // Writable only when fully mounted.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(sdcardState)) {
            // can read and write
            result = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(sdcardState)) {
        }
        return result;
    }

    /**
     * make directory.
     *
     * @param path path.
     * @return File.
     */
    public static File mkDirAbsoultePath(String path) {
        // Returns null when the path is rejected. When mkdirs fails, the failure is logged and the
        // File is still returned.
        File file = null;
        String safePath = FileUtil.checkFilePath(path);
        if (!safePath.contains("./") && !safePath.contains("../") && isPathValid(safePath)) {
            file = new File(safePath);
            if (!file.exists() && !file.mkdirs()) {
                Debug.d(TAG, "file make dir %s failed.", file.getPath());
            }
        }
        return file;
    }

    /**
     * Open file.
     *
     * @param ctx
     * @param filePath
     */
    public static void openFile(Context ctx, String filePath) {
        openFile(ctx, filePath, null);
    }

    /**
     * Open file.
     *
     * @param ctx
     * @param filePath
     * @param mimeType
     */
    public static void openFile(Context ctx, String filePath, String mimeType) {
        if (ctx == null) {
            throw new IllegalArgumentException("argument ctx is null.");
        }
        if (filePath == null) {
            throw new IllegalArgumentException("argument path is null.");
        }
        // A missing or rejected path shows a toast rather than throwing, unlike openVideoFile.
        if (!isFileExist(filePath)) {
            ToastUtil.toastShort(ctx, ctx.getResources().getString(R.string.can_not_open_file) + filePath
                    + ctx.getResources().getString(R.string.path_is_error));
        } else {
            solveOpenFile(ctx, filePath, mimeType, false);
        }
    }

    /**
     * Open network file.
     *
     * @param ctx
     * @param url
     */
    public static void openNetWorkFile(Context ctx, String url) {
        openNetWorkFile(ctx, url, null);
    }

    /**
     * Open network file.
     *
     * @param ctx
     * @param url
     * @param mimeType
     */
    public static void openNetWorkFile(Context ctx, String url, String mimeType) {
        if (ctx == null) {
            throw new IllegalArgumentException("argument ctx is null.");
        }
        // url is passed straight to Uri.parse without any existence or path check.
        solveOpenFile(ctx, url, mimeType, true);
    }

    /**
     * Open video file.
     *
     * @param ctx
     * @param filePath
     */
    public static void openVideoFile(Context ctx, String filePath) {
        openVideoFile(ctx, filePath, null);
    }

    /**
     * Open video file.
     *
     * @param ctx
     * @param filePath
     * @param mimeType
     */
    public static void openVideoFile(Context ctx, String filePath, String mimeType) {
        if (ctx == null) {
            throw new IllegalArgumentException("argument ctx is null.");
        }
        if (filePath == null) {
            throw new IllegalArgumentException("argument path is null.");
        }
        // Unlike openFile, a missing file throws here.
        if (!isFileExist(filePath)) {
            throw new IllegalArgumentException("open file is null.");
        } else {
            solveOpenFile(ctx, filePath, mimeType, false);
        }
    }

    /**
     * Close a closable.
     *
     * @param closeable closable.
     */
    public static void queitClose(Closeable closeable) {
        // A null argument is ignored, and a close failure is only logged.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Debug.e(TAG, e);
            }
        }
    }

    /**
     * Read the defaulthtml.
     *
     * @param filePath
     * @param ctx
     * @param assetsFolder
     * @param defaultFileName
     * @return file content.
     */
    public static String readJsDataFromFile(String filePath, Context ctx, String assetsFolder, String defaultFileName) {
        InputStream ins = null;
        ins = openInputStream(filePath, ctx, assetsFolder, defaultFileName);
        // Returns null when the stream can't be opened. A read error returns whatever was read
        // before it.
        if (ins == null) {
            return null;
        }

        byte[] buffer = new byte[4096];
        int bytes = 0;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            while ((bytes = ins.read(buffer)) != -1) {
                content.write(buffer, 0, bytes);
            }
        } catch (FileNotFoundException e) {
            Debug.d("", e.getMessage());
        } catch (IOException e) {
            Debug.d("", e.getMessage());
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Debug.d("", e.getMessage());
                }
            }
        }
        return new String(content.toByteArray(), Charset.forName("utf-8"));
    }

    public static boolean renameFile(String oldFilePath, String newFilePath) {
        boolean result = false;
        // Blank paths return false without touching the file system.
        if (StringUtils.isBlank(oldFilePath) || StringUtils.isBlank(newFilePath)) {
            return result;
        }

        String safeOldPath = FileUtil.checkFilePath(oldFilePath);
        String safeNewPath = FileUtil.checkFilePath(newFilePath);
        File oldFile = new File(safeOldPath);
        File newFile = new File(safeNewPath);
        // The result is whatever renameTo reports.
        result = oldFile.renameTo(newFile);
        return result;
    }

    /**
     * Judge the sdcard can write or not.
     *
     * @return true if writable.
     */
    public static boolean sdcardCanWrite() {
        // True only in the mounted state; a read-only mount gives false.
        return existsSdcard() && !getSDCardState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * @param ctx
     * @param filePath
     * @param mimeType
     * @param isNetWork
     */
    public static void solveOpenFile(Context ctx, String filePath, String mimeType, boolean isNetWork) {
        Intent intent = null;
        if (isNetWork) {
            intent = getOpenTypeIntent(filePath, mimeType, true);
        } else {
            intent = getOpenTypeIntent(filePath, mimeType);
        }
        // Resolvers are queried first, so the user gets a toast instead of an exception when
        // nothing can handle the type.
        List<ResolveInfo> lists = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (lists.isEmpty()) {
            // no application to open the file.
            ToastUtil.toastShort(ctx, R.string.no_this_application);
        } else {
            try {
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // there is no reader application,find some software that can changed the epub to text
                if ((intent != null) && ("application/epub+zip".equals(intent.getType()))) {
                    filePath = checkFilePath(filePath);
                    if (isPathValid(filePath)) {
                        Intent epubintent = new Intent();
                        epubintent.setAction(android.content.Intent.ACTION_VIEW);
                        epubintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        epubintent.setDataAndType(Uri.fromFile(new File(filePath)), "text/plain");
                        ctx.startActivity(epubintent);
                    }
                } else {
                    // no application to open the file.
                    ToastUtil.toastShort(ctx, R.string.no_this_application);
                }

                // Logged on every ActivityNotFoundException, whichever branch handled it.
                Debug.e(TAG, "FileUtil ActivityNotFoundException");
            }
        }
    }

}
