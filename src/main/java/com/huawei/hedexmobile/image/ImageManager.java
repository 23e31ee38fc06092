/*
 * Provides static bitmap helpers and launchers for the image viewer and image chooser screens.
 * Orientation correction reads the EXIF tag through getRotationDegrees, then rotates with a
 * Matrix. getSmallImage first reads only the image bounds through readImageSize to pick a
 * downsampling factor before decoding. compress re-encodes and decodes a bitmap, and zoomBitmap
 * stretches one to an exact size. openImage and openImageChooseActivity pack lists, a position and
 * counts into Intent extras. I/O and out-of-memory failures are logged and turn into a null or
 * unchanged result.
 */
package com.huawei.hedexmobile.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedexmobile.image.choose.ui.ImageChooseActivity;
import com.huawei.hedexmobile.image.show.activity.ImageViewPager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 图片管理类
 */
public class ImageManager {
    /** 日志tag */
    private static final String TAG = ImageManager.class.getSimpleName();

    public static final String COMPONENT_CHOOSE_IMG_RESULT = "COMPONENT_CHOOSE_IMG_RESULT";

    /**
     * Extra keys shared with the chooser screen; openImageChooseActivity writes the history list
     * and the history count under these two.
     */
    public static final String COMPONENT_CHOOSE_KEEP_HISTORY = "COMPONENT_CHOOSE_KEEP_HISTORY";

    public static final String COMPONENT_CHOOSE_KEEP_HISTORY_NUMBER = "COMPONENT_CHOOSE_KEEP_HISTORY_NUMBER";

    /**
     * 获取指定路径图片的旋转角度
     * 
     * @param imagePath
     *            图片路径
     * @return 图片旋转的角度degrees
     */
    private static int getRotationDegrees(String imagePath) {
        // Stays 0 when the file has no EXIF data, cannot be read, or records an orientation other
        // than the three plain rotations, such as a mirrored one.
        int degrees = 0;
        ExifInterface exifInterface = null;

        try {
            exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }

        }
        catch (IOException exception) {
            Debug.e(TAG, "IOException");
        }

        return degrees;
    }

    /**
     * 读取图片宽、高
     * 
     * @param resFilePath
     *            路径
     * @param size
     *            用于返回宽、高的数组
     */
    private static void readImageSize(String resFilePath, int[] size) {
        BitmapFactory.Options options = null;
        Bitmap bitmap = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(resFilePath);

            options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so
            // decodeStream returns null here and no bitmap memory is used.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            // size must have at least two slots. If the file is missing, these writes are skipped
            // and the caller's initial values remain.
            size[0] = options.outWidth;
            size[1] = options.outHeight;
        }
        catch (FileNotFoundException e) {
            Debug.e(TAG, "FileNotFoundException");
        }
        finally {
            try {
                if (fis != null) {
                    fis.close();
                    fis = null;
                }

                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            catch (IOException e) {
                Debug.e(TAG, "IOException");
            }
        }
    }

    /**
     * 按指定格式和质量压缩图片，并将压缩后的数据重新解码为图片
     * 
     * @param src
     *            原始图
     * @param format
     *            压缩图片的格式
     * @param quality
     *            压缩比例
     * @return 结果
     */
    public static Bitmap compress(Bitmap src, Bitmap.CompressFormat format, int quality) {
        // 定义压缩后的图片
        Bitmap bitmap = src;

        if (null != src) {
            // Round-tripping through the encoder bakes in the format's losses, for example JPEG
            // artifacts at a low quality, while PNG ignores quality. The result is a new bitmap,
            // and src is neither changed nor recycled.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // 压缩图片
            src.compress(format, quality, baos);

            // 将压缩的数据装载到字节输流中
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

            // 从指定的输入流解码图片
            bitmap = BitmapFactory.decodeStream(bais, null, null);

            try {
                baos.close();
                bais.close();
            }
            catch (IOException e) {
                Debug.e(TAG, "IOException");
            }
        }

        return bitmap;
    }

    /**
     * 获得缩略图
     * 
     * @param resFilePath
     *            图片路径
     * @param width
     *            宽
     * @param height
     *            高
     * @return Bitmap
     */
    public static Bitmap getSmallImage(String resFilePath, int width, int height) {
        File file = new File(resFilePath);

        if (!file.exists()) {
            Log.i(TAG, "file no exists[path=" + resFilePath + "]");
            return null;
        }

        int[] size = new int[] {0, 0};
        FileInputStream fis = null;
        Bitmap bitmap = null;

        try {
            // If the bounds read fails, size stays 0 by 0 and the image is decoded without
            // downsampling.
            readImageSize(resFilePath, size);
            fis = new FileInputStream(resFilePath);

            BitmapFactory.Options opts = new BitmapFactory.Options();

            // The image's pixel width and height.
            int imageWidth = size[0];
            int imageHeight = size[1];
            int max = 4;
            int sampleSize = 0;

            // max is fixed at 4, so the case 4 branch is the one that runs.
            switch (max) {
                case 4:
                    if (imageWidth > width || imageHeight > height) {
                        // The factor is the longer side divided by the matching requested size,
                        // using integer division. A 3000 by 2000 image for 400 by 300 gives 3000 /
                        // 400 = 7, later capped to 4. A 1000 by 1200 image for 500 by 300 gives
                        // 1200 / 300 = 4. width and height must be positive whenever the image
                        // exceeds them, or the division throws.
                        if (imageWidth > imageHeight) {
                            sampleSize = imageWidth / width;
                        }
                        else {
                            sampleSize = imageHeight / height;
                        }
                    }
                    break;
                default:
                    break;
            }

            // Capped at 4. An image that already fits leaves sampleSize at 0, which the decoder treats as
            // 1. A factor that is not a power of two is rounded down by the decoder, so 3 acts as
            // 2.
            opts.inSampleSize = sampleSize > max ? max : sampleSize;
            opts.inJustDecodeBounds = false;
            // This uses a second stream, because the one readImageSize opened was consumed and
            // closed there.
            bitmap = BitmapFactory.decodeStream(fis, null, opts);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            }
            baos.flush();
            baos.close();
        }
        catch (FileNotFoundException e) {
            Debug.e(TAG, "FileNotFoundException");
        }
        catch (IOException e) {
            Debug.e(TAG, "IOException");
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                }
                catch (IOException e) {
                    Debug.e(TAG, "IOException");
                }
            }
        }

        // Null when the file is missing, cannot be opened, or cannot be decoded.
        return bitmap;
    }

    /**
     * 预览图片
     * 
     * @param context
     *            Context
     * @param urlList
     *            图片列表
     * @param httpUrlList
     *            原图列表
     * @param position
     *            当前位置
     */
    public static void openImage(Context context, ArrayList<String> urlList, ArrayList<String> httpUrlList, int position) {
        Intent intent = new Intent();

        // The extra names are plain literals here, so the viewer screen must read the same
        // strings: imageIndex, urlList and httpUrlList.
        intent.putExtra("imageIndex", position);
        intent.putStringArrayListExtra("urlList", urlList);
        intent.putStringArrayListExtra("httpUrlList", httpUrlList);
        intent.setClass(context, ImageViewPager.class);

        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Debug.e(TAG, e);
        }
    }

    /**
     * 打开图片选择界面
     * 
     * @param activity
     *            Activity
     * @param keepImageList
     *            历史图片列表
     * @param keepHistoryNumber
     *            保存历史图片的个数
     * @param maxImageNumber
     *            最大可选择图片个数
     * @param requestCode
     *            requestCode
     */
    public static void openImageChooseActivity(Activity activity, ArrayList<String> keepImageList, int keepHistoryNumber, int maxImageNumber, int requestCode) {
        // The chooser's result comes back to the activity's onActivityResult with requestCode. The
        // maximum count uses a literal key, and the history list goes through the Serializable
        // putExtra overload rather than putStringArrayListExtra as in openImage.
        Intent intent = new Intent(activity, ImageChooseActivity.class);

        intent.putExtra("COMPONENT_CHOOSE_MAX_PIC", maxImageNumber);
        intent.putExtra(COMPONENT_CHOOSE_KEEP_HISTORY, keepImageList);
        intent.putExtra(COMPONENT_CHOOSE_KEEP_HISTORY_NUMBER, keepHistoryNumber);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 旋转图片
     * 
     * @param bitmap
     *            Bitmap
     * @param angle
     *            旋转的角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Bitmap newBitmap = null;
        // A null input or an out-of-memory failure gives null. The output is sized to the rotated
        // bounds, so 90 degrees turns a 400 by 300 bitmap into 300 by 400. The source is not
        // recycled, and for a zero angle createBitmap may hand back the source itself.
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();

            matrix.postRotate(angle);

            try {
                newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            }
            catch (OutOfMemoryError error) {
                newBitmap = null;
                Debug.e(TAG, error);// 防止出现内存溢出的问题
            }
        }

        return newBitmap;
    }

    /**
     * 按图片记录的旋转角度旋转图片
     * 
     * @param imagePath
     *            图片存储路径
     * @return 图片
     */
    public static Bitmap rotateBitmap(String imagePath) {
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(imagePath)) {
            bitmap = null;
        }
        else {
            // The angle is read from the file's EXIF data before the full-resolution decode. If
            // decodeFile returns null, rotateBitmap passes that null through.
            int degrees = getRotationDegrees(imagePath);

            bitmap = BitmapFactory.decodeFile(imagePath);
            bitmap = rotateBitmap(bitmap, degrees);
        }

        return bitmap;
    }

    /**
     * 缩放图片
     * 
     * @param bitmap
     *            Bitmap
     * @param width
     *            要求的位图的宽度
     * @param height
     *            要求的位图的高度
     * @return 变换后的位图
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Bitmap newBitmap = null;

        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // The float cast avoids integer division. Each axis is scaled separately, so the
            // aspect ratio is not kept: 200 by 100 to 100 by 100 gives factors 0.5 and 1.0.
            float scaleWidth = (float) width / w;
            float scaleHeight = (float) height / h;

            matrix.postScale(scaleWidth, scaleHeight);

            try {
                // On out-of-memory the error is logged and null is returned, and the source bitmap
                // is left untouched.
                newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            }
            catch (OutOfMemoryError error) {
                Debug.e(TAG, error);// 防止出现内存溢出的问题
            }
        }

        return newBitmap;
    }
}
