package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.common.utility.ImageUtil;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类。按屏幕大小采样解码本地图片的部分委托给
 * com.huawei.hedex.mobile.common.utility.ImageUtil。
 */
public final class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private static final String FILE_SCHEME = "file://";

    /**
     * getImageByte 输出的 JPEG 上限：超过时逐步降低质量
     */
    private static final int MAX_IMAGE_BYTES = 1024 * 1024;

    /**
     * Lowest JPEG quality tried; the loop stops here even if the output is still above 1 MB.
     */
    private static final int MIN_QUALITY = 10;

    private static final int QUALITY_STEP = 10;

    private BitmapUtils() {
    }

    /**
     * 按屏幕大小采样解码本地图片，文件不存在或解码失败返回 null。
     */
    public static Bitmap getimage(Context context, String path) {
        return ImageUtil.getBitmapSamle(context, path);
    }

    /**
     * 取已在本地的图片：file:// 地址直接读本地文件，网络地址读 AsyncBitmapLoader
     * 保存的缓存（MD5(url).png）。不存在或解码失败返回 null，由调用方再从网络加载。
     *
     * @param url  图片地址
     * @param from 打开图片的来源页面（仅记录日志）
     */
    public static Bitmap getBitmap(String url, String from) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file;
        // Local URLs map straight to a path; any other URL is looked up among the cached files.
        if (url.startsWith(FILE_SCHEME)) {
            file = new File(url.substring(FILE_SCHEME.length()));
        } else {
            // AsyncBitmapLoader 把缓存写在图片缓存目录或应用私有 files 目录，两处都查
            String name = MD5.getMD5Str(url) + ".png";
            file = new File(AppConstants.APP_IMAGE_CACHE_DIR + name);
            if (!file.isFile()) {
                file = BaseApplication.getAppContext().getFileStreamPath(name);
            }
        }
        Log.v(TAG, "getBitmap from " + from);
        // A missing file returns null before any decode is tried.
        if (file == null || !file.isFile()) {
            return null;
        }
        String path = file.getPath();
        try {
            // decodeFile itself returns null for data it cannot decode; only running out of memory
            // on a large picture needs catching.
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "OutOfMemoryError");
            return null;
        }
    }

    /**
     * 解码 assets 中的图片，打开或解码失败返回 null。
     */
    public static Bitmap getBitmapFromAssets(Context context, String assetPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            return null;
        } finally {
            // Closes the asset stream on every path, including after a successful decode.
            FileUtil.queitClose(is);
        }
    }

    /**
     * 把本地图片采样解码后压缩为 JPEG 字节：质量从 100 起，超过 1MB 时每次降 10，最低 10。
     * 不是图片或无法解码时返回 null。
     */
    public static byte[] getImageByte(Context context, String path) {
        Bitmap bitmap = getimage(context, path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Starting at 100, a result of 2.5 MB is re-encoded at 90, 80 and so on until it fits
        // under 1 MB or quality reaches 10, which is at most nine retries.
        while (baos.size() > MAX_IMAGE_BYTES && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP;
            // Reset drops the previous attempt, so size() measures only the new encoding.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The sampled bitmap is created and owned here, so it is recycled once the bytes are
        // taken; only the byte array leaves the method.
        bitmap.recycle();
        return baos.toByteArray();
    }

    /**
     * 修正 skip() 的输入流：网络流的 skip 可能在未到结尾时返回 0，
     * 导致 BitmapFactory.decodeStream 解码失败；这里在这种情况下读一个字节代替。
     */
    public static class FlushedInputStream extends FilterInputStream {

        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            // Loops until n bytes are skipped or the stream ends. For example, with n = 5 and the
            // inner skip returning 2, then 0 (one byte read instead), then 2, the total is 5.
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int b = read();
                    // read() returns -1 at end of stream, so the total returned may be less than
                    // n.
                    if (b < 0) {
                        // 已到流结尾
                        break;
                    }
                    bytesSkipped = 1;
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
