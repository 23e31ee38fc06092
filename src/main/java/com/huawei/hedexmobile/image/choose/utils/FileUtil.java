/*
 * Utility methods for files on the device's external storage and the app data directory: writing,
 * creating, finding, deleting, measuring and opening them with another app. Most operations that
 * take a path first pass it through isPathValid, which rejects blank or dot-segment paths and
 * accepts only canonical paths starting with getSdcardPath() or getInternalStoragePath(). Many
 * lookups split a full path at its last separator and then search that directory
 * case-insensitively through getFile. Opening a file builds an ACTION_VIEW intent in
 * getOpenTypeIntent, and solveOpenFile either starts it or shows a toast. The static
 * appCacheDirName, set by init, is shared state that getExternalAppPath needs to be set before it
 * is called.
 */
package com.huawei.hedexmobile.image.choose.utils;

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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeprecatedUtil;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * 文件工具类
 *
 */

public class FileUtil {
    /**
     * Default file encode
     */
    public static final String FILE_ENCODE = "UTF-8";
    private static final String logTag = FileUtil.class.getSimpleName();


    /**
     * Name of the app's folder under the external Android/data directory; it stays null until init
     * is called, and getExternalCacheDirectory reads it.
     */
    private static String appCacheDirName;


    /**
     * 在SD卡上创建目录
     *
     * @param dirName String
     * @return File
     */
    public static File amkDirOnSdcard(String dirName) {
        // Returns null when the external storage path fails isPathValid; otherwise returns the
        // File for dirName under that path, even when mkdirs fails, because that failure is only
        // logged.
        File file = null;

        if (!isPathValid(FileUtil.getSdcardPath())) {
            return file;
        }

        // dirName is joined onto the external storage path as it is given; only the base path was
        // validated above.
        file = new File(FileUtil.getSdcardPath(), dirName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d(logTag, "file make dir " + file.getPath() + " failed.");
            }
        }

        return file;
    }

    /**
     * 将信息追加写入文件
     *
     * @param filePath  String
     * @param content   String
     * @return boolean
     */
    public static final boolean appendToFile(final String filePath, final String content) {
        // Returns false for an empty path or empty content, for a path outside the allowed roots,
        // or when opening or writing fails; true means the content was written and flushed.
        boolean ret = true;

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(content)) {
            return false;
        }

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            try {
                // The check runs on the canonical form, so relative segments and symbolic links
                // are resolved before the prefix test in isPathValid.
                String resolvePath = new File(filePath).getCanonicalPath();
                if (!isPathValid(resolvePath)) {
                    return false;
                }
                // The true flag opens in append mode, so existing content is kept and the new text
                // is written after it as UTF-8.
                fos = new FileOutputStream(resolvePath, true);
                osw = new OutputStreamWriter(fos, FILE_ENCODE);
                bw = new BufferedWriter(osw);
                bw.write(content);
                bw.flush();
            } catch (IOException ex) {
                // 写入失败才返回false，关闭失败只记录日志
                ret = false;
                // The rethrow skips the explicit closes below and sends control to the outer
                // catch, which only logs, so the false value survives to the return.
                throw ex;
            }
            // These closes run only after a successful write; the finally block closes bw again,
            // and closing an already closed Java stream has no effect.
            fos.close();
            osw.close();
            bw.close();
        } catch (IOException ex) {
            Log.e(logTag, "write log to file error .");
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException ex) {
                    Log.e(logTag, "write log to file error .");
                }
            }
        }
        return ret;
    }

    /**
     * 将byte数组写入文件
     *
     * @param dataArry byte []
     * @param filePath String
     * @throws IOException IOException
     */
    public static void byteToFile(byte[] dataArry, String filePath) throws IOException {
        // Returns silently, without writing, for a blank path, null data or a path outside the
        // allowed roots.
        if (StringUtils.isBlank(filePath) || dataArry == null) {
            return;
        }
        // A failure of this canonicalization escapes as IOException. Failures while writing are
        // logged and rethrown below.
        String resolvePath = new File(filePath).getCanonicalPath();
        if (!isPathValid(resolvePath)) {
            return;
        }

        FileOutputStream fos = null;
        ByteArrayInputStream bati = null;
        // The data is copied in chunks of up to 8192 bytes; for example a 20000-byte array is
        // written as 8192, 8192 and then 3616 bytes.
        byte[] bytes = new byte[8192];
        int len = 0;

        try {
            bati = new ByteArrayInputStream(dataArry);
            // Opened without the append flag, so any existing file at this path is replaced.
            fos = new FileOutputStream(resolvePath);
            while ((len = bati.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
        } catch (FileNotFoundException e) {
            Debug.e(logTag, "FileNotFoundException");
            throw e;
        } catch (IOException e) {
            Debug.e(logTag, "IOException");
            throw e;
        } finally {
            if (bati != null) {
                try {
                    bati.close();
                } catch (IOException e) {
                    Debug.e(logTag, "IOException");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Debug.e(logTag, "IOException");
                }
            }
        }
    }

    /**
     * 创建文件，父目录不存在时先创建父目录
     *
     * @param file File
     * @return File
     */
    public static File createFile(File file) {
        // Returns null for a null file or one with no parent, such as new File("a.txt"); otherwise
        // it always returns the same File object.
        if (file == null || file.getParentFile() == null) {
            return null;
        }

        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                Log.d(logTag, "file make dir " + file.getParentFile().getPath() + " failed.");
            }
        }
        try {
            // The boolean result is ignored, so an existing file is left as it is, and an
            // IOException is only logged, which means the returned File may not exist on disk.
            file.createNewFile();
        } catch (IOException e) {
            Debug.e(logTag, "IOException");
        }
        return file;
    }

    /**
     * 删除文件
     *
     * @param filePath String
     * @return boolean
     */
    public static boolean deleteFile(String filePath) {
        // Splits at the last separator, so "/a/b.txt" gives dir "/a" and name "b.txt"; a path with
        // no separator returns false without deleting anything.
        boolean ret = false;
        if (!TextUtils.isEmpty(filePath)) {
            int last = filePath.lastIndexOf(File.separator);

            if (last != -1) {
                String dir = filePath.substring(0, last);
                String fName = filePath.substring(last + 1);

                // getFile matches the name ignoring case and requires a valid directory, so the
                // file deleted is the first listed entry whose name matches ignoring case.
                File target = getFile(dir, fName);
                if (target != null) {
                    ret = target.delete();
                }
            }
        }
        return ret;
    }

    /**
     * External storage exists
     *
     * @return boolean
     */
    public static boolean existsSdcard() {
        // True for both a writable and a read-only mount; sdcardCanWrite narrows this to writable.
        return (getSDCardState().equals(Environment.MEDIA_MOUNTED))
                || (getSDCardState().equals(Environment.MEDIA_MOUNTED_READ_ONLY));
    }


    /**
     * 加载图片（始终返回null）
     *
     * @param dirPath String
     * @return Bitmap
     */
    public static Bitmap getBitmap(String dirPath) {
        // Returns null for every input, empty or not.
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }

        return null;
    }

    /**
     * 获取目录占用空间
     *
     * @param strDirPath
     * @return long or void
     */
    public static long getDirOccupiedSpace(String strDirPath) {
        // Sums File.length() of the direct children only, without recursing, so files inside
        // subfolders are not counted; returns 0 for a blank or unlistable path.
        strDirPath = resolvePath(strDirPath);
        if (StringUtils.isBlank(strDirPath)) {
            return 0;
        }
        long space = 0;
        File file = new File(strDirPath);
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // leaves space at 0.
        File fileList[] = file.listFiles();
        if (null != fileList) {
            for (int i = 0; i < fileList.length; i++) {
                space += fileList[i].length();
            }
        }
        return space;
    }

    // 路径原样返回
    private static String resolvePath(String path) {
        return path;
    }

    /**
     * 获取应用在sdcard上的外部缓存目录路径，不存在时创建。
     *
     * @return String or void
     */
    public static String getExternalAppPath() {
        // Returns an empty string when storage is not writable or the cache directory cannot be
        // obtained; otherwise it returns the canonical path of that directory.
        final File cacheDirectory;
        String strCacheDirectoryPath = "";
        // init must run before this, because getExternalCacheDirectory builds a File from
        // appCacheDirName, and java.io.File throws NullPointerException for a null child name.
        if (sdcardCanWrite()) {
            cacheDirectory = getExternalCacheDirectory();
        } else {
            cacheDirectory = null;
        }

        if (cacheDirectory == null) {
            Log.w(logTag, "Can't define system cache directory! The app should be re-installed.");
        } else {
            try {
                strCacheDirectoryPath = cacheDirectory.getCanonicalPath();
            } catch (IOException ioe) {
                Debug.e(logTag, "IOException");
            }
        }

        return strCacheDirectoryPath;
    }

    /**
     * 根据文件名，在某个路径下找到文件
     *
     * @param dirPath
     * @param fileName
     * @return
     */
    public static File getFile(String dirPath, final String fileName) {
        // Returns null unless dirPath passes isPathValid and both arguments are non-empty; the
        // result is a File from the directory listing, not one built from fileName.
        if (!isPathValid(dirPath) || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            return null;
        }

        File result = null;

        File dir = new File(dirPath);
        // The filter compares names with equalsIgnoreCase, so asking for "A.JPG" finds "a.jpg".
        File[] matchs = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (!TextUtils.isEmpty(filename) && filename.equalsIgnoreCase(fileName)) {
                    return true;
                }
                return false;
            }
        });

        if (matchs != null && matchs.length > 0) {
            // With several case variants present, the first one in listFiles order is returned,
            // and Java does not guarantee that order.
            result = matchs[0];
        }
        return result;
    }

    public static String getFileMimeType(String filePath) {
        String type;
        // Takes the text after the last dot as the extension; with no dot, lastIndexOf gives -1
        // and the whole path is used. filePath must not be null.
        String end = filePath.substring(filePath.lastIndexOf(".") + 1);
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        if (TextUtils.isEmpty(type)) {
            // Any extension the platform MimeTypeMap does not know falls back to the EPUB type,
            // which solveOpenFile then treats as a cue for its text/plain retry.
            type = "application/epub+zip";
        }
        Log.d(logTag, "openfile:path:" + filePath + " extension:" + end + " mimeType:" + type);
        return type;
    }

    public static String getFilePathFromUri(Context mContext, Uri uri) {
        String filePath = null;
        // uri must not be null. For content URIs the path comes from the MediaStore DATA column of
        // the first row; schemes other than content and file return null.
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            ContentResolver contentResolver = mContext.getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // A provider that lacks the DATA column gives -1 here, and filePath stays
                        // null.
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex != -1) {
                            filePath = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading the row throws.
                    cursor.close();
                }
            }
        } else if ("file".equals(uri.getScheme())) {
            // For file URIs the URI path is canonicalized; an IOException is logged and null is
            // returned.
            try {
                File file = new File(uri.getPath());
                filePath = file.getCanonicalPath();
            } catch (IOException ex) {
                Debug.e(logTag, ex.getMessage());
            }
        }
        return filePath;
    }

    public static long getFilesize(String strFilePath) {
        // Returns the size in whole kilobytes by integer division, so 1536 bytes gives 1 and 1023
        // bytes gives 0; returns -1 for an empty path, a directory or a missing file.
        if (TextUtils.isEmpty(strFilePath)) {
            return -1;
        }
        strFilePath = resolvePath(strFilePath);
        File file = new File(strFilePath);
        if ((file != null) && (file.isFile())) {
            return file.length() / 1024;
        }
        return -1;
    }

    private static File getExternalCacheDirectory() {

        File appCacheDir = null;
        // Builds <external storage>/Android/data/<appCacheDirName>, creating it when it is
        // missing, and returns null if the base path is invalid or mkdirs fails.
        String externalStorageStateDirectoryPath =
                getSdcardPath() + File.separator + "Android" + File.separator + "data";
        if (isPathValid(externalStorageStateDirectoryPath)) {
            File externalStorageStateDirectory = new File(externalStorageStateDirectoryPath);
            File externalAppCacheDir = new File(externalStorageStateDirectory, appCacheDirName);
            if (!externalAppCacheDir.exists()) {
                if (externalAppCacheDir.mkdirs()) {
                    try {
                        // An empty .nomedia file tells the Android media scanner to skip this
                        // folder; failing to create it is only logged and the directory is still
                        // returned.
                        new File(externalAppCacheDir, ".nomedia").createNewFile();
                    } catch (IOException e) {
                        Log.i(logTag, "Can't create \".nomedia\" file in application external cache directory");
                    }
                } else {
                    Log.w(logTag, "Unable to create external cache directory");
                    // appCacheDir is still null here, so a failed mkdirs returns null.
                    return appCacheDir;
                }
            }
            appCacheDir = externalAppCacheDir;
        }
        return appCacheDir;
    }

    public static final String getInternalStoragePath() {
        String strInternalStoragePath = "";
        try {
            // Canonical path of the platform data directory, or an empty string when
            // canonicalization fails; isInternalPath compares paths against this value.
            strInternalStoragePath = Environment.getDataDirectory().getCanonicalPath();
        } catch (IOException e) {
            Debug.e(logTag, "IOException");
        }
        return strInternalStoragePath;
    }

    public static Intent getOpenTypeIntent(String filePath, String type) {
        // Builds a local-file intent; the type may be null or empty, in which case it is derived
        // from the file extension.
        return getOpenTypeIntent(filePath, type, false);
    }

    public static Intent getOpenTypeIntent(String filePath, String type, boolean iswebkit) {
        Uri uri = null;
        // An empty type is replaced by the extension-based lookup, which can itself return the
        // EPUB fallback.
        if (TextUtils.isEmpty(type)) {
            type = getFileMimeType(filePath);
        }
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work from a Context that is not an Activity, as
        // solveOpenFile may receive one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        if (iswebkit) {
            // In webkit mode the string is parsed as a URI as it stands, with no file lookup, so
            // network addresses pass through.
            uri = Uri.parse(filePath);
        } else {
            File target = null;
            int last = filePath.lastIndexOf(File.separator);

            if (last != -1) {
                String dir = filePath.substring(0, last);
                String fName = filePath.substring(last + 1);

                // The file is found through getFile, so it must sit in a valid directory and the
                // URI uses the name as stored on disk, whatever its case.
                target = getFile(dir, fName);
                uri = Uri.fromFile(target);
            }
        }
        // If filePath has no separator, uri is still null here and the intent carries only the
        // type.
        intent.setDataAndType(uri, type);
        return intent;
    }


    public static String getRomAvailableSize(Context context) {
        // Free space on the data partition: available block count times block size, both taken
        // from StatFs through DeprecatedUtil.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

        final long blockSize = DeprecatedUtil.getBlockSizeLong(statFs);
        final long availableSize = DeprecatedUtil.getAvailableBlocksLong(statFs);

        // Formatter turns the byte count into a localized string with units, so this method
        // returns display text and not a number.
        return Formatter.formatFileSize(context, availableSize * blockSize);
    }

    public static String getRomTotalSize(Context context) {
        // Total capacity of the data partition: block count times block size, formatted for
        // display.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

        final long blockSize = DeprecatedUtil.getBlockSizeLong(statFs);
        final long totalSize = DeprecatedUtil.getBlockCountLong(statFs);

        return Formatter.formatFileSize(context, totalSize * blockSize);
    }


    public static String getSDAvailableSize(Context context) {
        String sdPath = getSdcardPath();

        // StatFs is built on getSdcardPath(), so this needs that path to be non-empty and to point
        // at mounted storage.
        StatFs statFs = new StatFs(sdPath);

        final long blockSize = DeprecatedUtil.getBlockSizeLong(statFs);
        final long availableSize = DeprecatedUtil.getAvailableBlocksLong(statFs);

        return Formatter.formatFileSize(context, availableSize * blockSize);
    }

    /**
     * Retrieve the current state of the external storage
     *
     * @return Current state of the external storage
     */
    public static final String getSDCardState() {
        return Environment.getExternalStorageState();
    }

    public static String getSDTotalSize(Context context) {
        String sdPath = getSdcardPath();

        StatFs statFs = new StatFs(sdPath);

        final long blockSize = DeprecatedUtil.getBlockSizeLong(statFs);
        final long totalSize = DeprecatedUtil.getBlockCountLong(statFs);

        return Formatter.formatFileSize(context, totalSize * blockSize);
    }

    public static long getSdcardAvailableSpace() {
        // Returns the raw byte count of available external storage instead of a formatted string,
        // for example 1000 blocks of 4096 bytes gives 4096000.
        StatFs statFs = new StatFs(FileUtil.getSdcardPath());
        final long blockSize = DeprecatedUtil.getBlockSizeLong(statFs);
        final long availableSize = DeprecatedUtil.getAvailableBlocksLong(statFs);
        return (availableSize * blockSize);
    }

    /**
     * Gets the external storage path
     *
     * @return the external storage path
     */
    public static String getSdcardPath() {
        String path;
        try {
            // Canonical form of the external storage directory, or an empty string on IOException;
            // isExternalPath and isPathValid compare paths against it by prefix.
            path = Environment.getExternalStorageDirectory().getCanonicalPath();
        } catch (IOException ex) {
            Debug.e(logTag, ex.getMessage());
            path = "";
        }
        return path;
    }


    public static void init(String appCacheDirName) {
        // Stores the folder name in the static field used by getExternalCacheDirectory; call this
        // once before getExternalAppPath.
        FileUtil.appCacheDirName = appCacheDirName;
    }


    /**
     * @param file
     * @return boolean or void
     * @Title isExternalPath
     */
    public static boolean isExternalPath(File file) {
        if (null == file) {
            return false;
        }
        // Uses getPath() as it stands, without canonicalizing, so a relative File is compared in
        // relative form; isPathValid passes canonical strings to this method.
        return isExternalPath(file.getPath());
    }

    /**
     * @param realPath
     * @return boolean or void
     * @Title isExternalPath
     */
    public static boolean isExternalPath(String realPath) {
        if (TextUtils.isEmpty(realPath)) {
            return false;
        }

        // A plain string prefix test against the current external storage path.
        return realPath.startsWith(FileUtil.getSdcardPath());
    }

    /**
     * 如果指定文件存在，返回true
     *
     * @param dirPath String
     * @return boolean
     */
    public static final boolean isFileExist(String dirPath) {
        boolean ret = false;

        if (!TextUtils.isEmpty(dirPath)) {
            int last = dirPath.lastIndexOf(File.separator);

            if (last != -1) {
                String dir = dirPath.substring(0, last);
                String fName = dirPath.substring(last + 1);

                // The search goes through getFile, so the file counts as existing only inside a
                // valid directory, and the name matches ignoring case.
                ret = isFileExist(dir, fName);
            }
        }

        return ret;
    }

    /**
     * 如果指定文件存在，返回true
     *
     * @param dir   String
     * @param fName String
     * @return boolean
     */
    public static final boolean isFileExist(String dir, String fName) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fName)) {
            return false;
        }

        // Empty dir or name return false before any directory listing is done.
        return getFile(dir, fName) != null;
    }

    /**
     * @param file
     * @return boolean or void
     * @Title isInternalPath
     */
    public static boolean isInternalPath(File file) {
        if (null == file) {
            return false;
        }
        return isInternalPath(file.getPath());
    }

    /**
     * @param realPath
     * @return boolean or void
     * @Title isInternalPath
     */
    public static boolean isInternalPath(String realPath) {
        if (TextUtils.isEmpty(realPath)) {
            return false;
        }
        // A plain prefix test against the canonical data directory path.
        return realPath.startsWith(FileUtil.getInternalStoragePath());
    }

    /**
     * 识别图片大小
     * @param dirPath
     * @return
     */
    public static boolean isMaxLengthOfImageFile(String dirPath){
        boolean isMax = false;

        if (!TextUtils.isEmpty(dirPath)) {
            int last = dirPath.lastIndexOf(File.separator);

            if (last != -1) {
                String dir = dirPath.substring(0, last);
                String fName = dirPath.substring(last + 1);

                File targetFile = getFile(dir, fName);
                // The limit is 2 * 1024 * 1024 = 2097152 bytes and the test is strictly greater,
                // so a file of exactly 2097152 bytes returns false; a file that cannot be found
                // also returns false.
                if (targetFile!=null && targetFile.length()>2L*1024L*1024L){
                    isMax = true;
                }
            }
        }

        return isMax;
    }

    public static boolean isPathValid(String dirPath) {
        boolean valid = false;
        try {
            // Any path containing "./" or "../" is rejected before canonicalization, for example
            // "/x/../y", even where it would resolve inside an allowed root.
            if (StringUtils.isBlank(dirPath)
                    || dirPath.contains("./")
                    || dirPath.contains("../")
                    ) {
                return false;
            }
            // Canonicalization resolves symbolic links and relative parts, so the root check below
            // sees the real location.
            String realPath = new File(dirPath).getCanonicalPath();

            // The path is valid only when its canonical form starts with the external storage path
            // or the data directory path.
            if (isExternalPath(realPath) || isInternalPath(realPath)) {
                valid = true;
            }
        } catch (IOException e) {
            valid = false;
        }
        return valid;
    }

    /**
     * Returns whether SDCard is readable
     *
     * @return Whether SDCard is readable
     */
    public static boolean isSdcardReadable() {
        final String sdCardState = getSDCardState();
        // The same mount test as existsSdcard, but written with case-insensitive comparison.
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(sdCardState)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(sdCardState);
    }

    /**
     * Returns whether SDCard is writable
     *
     * @return Whether SDCard is writable
     */
    public static boolean isSdcardWritable() {
        boolean writable = false;
        final String sdCardState = getSDCardState();

        // Only MEDIA_MOUNTED gives true; read-only and every other state leave writable false.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(sdCardState)) {
            writable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(sdCardState)) {
            writable = false;
        }

        return writable;

    }

    /**
     * 创建路径
     *
     * @param strAbsoultePath
     * @return File or void
     */
    public static File mkDirAbsoultePath(String strAbsoultePath) {
        File file = null;

        // The path is checked before anything is created, so an invalid path returns null; a
        // failed mkdirs only logs and still returns the File.
        if (!isPathValid(strAbsoultePath)) {
            return file;
        }

        strAbsoultePath = resolvePath(strAbsoultePath);
        file = new File(strAbsoultePath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d(logTag, "file make dir " + file.getPath() + " failed.");
            }
        }

        return file;
    }

    /**
     * 打开文件(如果没带类型，根据后缀判断类型)
     *
     * @param ctx
     * @param filePath
     * @throws IllegalArgumentException 抛出IllegalArgumentException
     */
    public static void openFile(Context ctx, String filePath) {
        openFile(ctx, filePath, null);
    }

    /**
     * 打开文件
     *
     * @param ctx      Context
     * @param filePath filePath String
     * @param type     mime_type String
     */
    public static void openFile(Context ctx, String filePath, String type) {
        // Null arguments throw IllegalArgumentException; a missing file instead shows a toast and
        // returns without opening anything.
        if (ctx == null) {
            throw new IllegalArgumentException("argument ctx is null.");
        }

        if (filePath == null) {
            throw new IllegalArgumentException("argument path is null.");
        }

        if (!isFileExist(filePath)) {
            // The string resources are looked up by name at runtime, and the toast text is the
            // first string, the path and then the second string.
            int idStr = ctx.getResources().getIdentifier("can_not_open_file", "string", ctx.getPackageName());
            int pathError = ctx.getResources().getIdentifier("path_is_error", "string", ctx.getPackageName());
            Toast.makeText(ctx,
                    ctx.getResources().getString(idStr) + filePath + ctx.getResources().getString(pathError),
                    Toast.LENGTH_LONG).show();
            return;
        }
        solveOpenFile(ctx, filePath, type, false);
    }

    public static void openNetWorkFile(Context ctx, String filePath) {
        openNetWorkFile(ctx, filePath, null);
    }


    public static void openNetWorkFile(Context ctx, String filePath, String type) {
        if (ctx == null) {
            throw new IllegalArgumentException("argument ctx is null.");
        }
        // Network paths are not null-checked or existence-checked and go straight to the webkit
        // branch, where the string is parsed as a URI.
        solveOpenFile(ctx, filePath, type, true);
    }

    public static void openVideoFile(Context ctx, String filePath) {
        openVideoFile(ctx, filePath, null);
    }

    public static void openVideoFile(Context ctx, String filePath, String type) {
        if (ctx == null) {
            throw new IllegalArgumentException("argument ctx is null.");
        }

        if (filePath == null) {
            throw new IllegalArgumentException("argument path is null.");
        }

        if (!isFileExist(filePath)) {
            // Unlike openFile, a missing video file throws instead of showing a toast.
            throw new IllegalArgumentException("open file is null.");
        }

        solveOpenFile(ctx, filePath, type, false);
    }

    public static boolean renameFile(String fromFile, String toFile) {
        if (TextUtils.isEmpty(fromFile) || TextUtils.isEmpty(toFile)) {
            return false;
        }
        fromFile = resolvePath(fromFile);
        toFile = resolvePath(toFile);
        // Returns File.renameTo's result; empty arguments give false without trying the rename.
        return new File(fromFile).renameTo(new File(toFile));
    }

    /**
     * Returns true if the external storage is writable
     *
     * @return True if the external storage is writable
     */
    public static boolean sdcardCanWrite() {
        // True only when the state is MEDIA_MOUNTED, because existsSdcard also accepts read-only
        // and that case is excluded here.
        return existsSdcard() && !getSDCardState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    public static void solveOpenFile(Context ctx, String filePath, String type, boolean iswebkit) {
        Intent intent = null;
        if (iswebkit) {
            intent = getOpenTypeIntent(filePath, type, true);
        } else {
            intent = getOpenTypeIntent(filePath, type);
        }
        PackageManager mPm = ctx.getPackageManager();
        // MATCH_DEFAULT_ONLY lists only activities that accept the default category, which is the
        // set startActivity can resolve for an implicit intent.
        List<ResolveInfo> mApps = mPm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (mApps.isEmpty()) {
            int idString = ctx.getResources().getIdentifier("no_this_application", "string", ctx.getPackageName());
            Toast.makeText(ctx, ctx.getResources().getString(idString), Toast.LENGTH_LONG).show();
            return;
        }
        // Even when the query above found apps, starting can still fail, so
        // ActivityNotFoundException is handled in the catch below.
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the type was the EPUB fallback, the file is retried as plain text; any other type
            // shows the "no_this_application" toast.
            if (intent != null && "application/epub+zip".equals(intent.getType())) {
                filePath = resolvePath(filePath);
                if (StringUtils.isBlank(filePath)) {
                    return;
                }
                Intent intentNew = new Intent();
                intentNew.setAction(Intent.ACTION_VIEW);
                intentNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The retry builds a file URI from the path as it was given, with no getFile
                // lookup, and is started directly.
                intentNew.setDataAndType(Uri.fromFile(new File(filePath)), "text/plain");
                ctx.startActivity(intentNew);
            } else {
                int idString = ctx.getResources().getIdentifier("no_this_application", "string", ctx.getPackageName());
                Toast.makeText(ctx, ctx.getResources().getString(idString), Toast.LENGTH_LONG).show();
            }
            Debug.e(logTag, "ActivityNotFoundException");
        }
    }
}
