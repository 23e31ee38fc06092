/*
 * Lets the user answer a web page's file request with a camera shot or a gallery image.
 * showSelectPicDialog offers both choices. The camera path creates a timestamped target file under
 * CAPTURE_IMAGE_TARGET_PATH and keeps its name in the static fileName, which getFileName hands
 * back later. The gallery path starts ACTION_GET_CONTENT. Both start activities for a result on
 * the context, which must therefore be an Activity; results arrive under CAMERA_WITH_DATA or
 * PHOTO_PICKED_WITH_DATA. getPickPhotoPath resolves a returned Uri to a file path, and
 * saveToLocalFile re-encodes that file as a JPEG in the app cache. Cancel and failure paths answer
 * the pending WebChromeController callback with null.
 */
package com.huawei.support.mobile.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.module.enhancedWebView.baseActivity.WebChromeController;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 照片处理工具类
 */
public class PictureUtil {
    public static final int PHOTO_PICKED_WITH_DATA_KIT = 170;
    /**
     * 拍摄（调用相机）的图片ID
     */
    public static final int CAMERA_WITH_DATA = 168;
    /**
     * 拍摄（调用相册）的图片ID
     */
    public static final int PHOTO_PICKED_WITH_DATA = 169;
    private static final String TAG = PictureUtil.class.getSimpleName();
    /**
     * TakePicFromCamera creates this folder on demand before each capture.
     */
    public static final String CAPTURE_IMAGE_TARGET_PATH = AppConstants.ROOT_SDCARD + "/HUAWEI/CameraPhotos/";

    /**
     * Process-wide and single-valued: each camera start or setFileName call overwrites it, and it
     * stays "" until the first one.
     */
    private static String fileName = "";

    /**
     * 从照相机获取图片
     *
     * @param context 上下文
     * @return whether the camera was started
     */
    public static boolean TakePicFromCamera(Context context) {
        // The message is resolved before the check, using an exact "zh" match.
        String noSdMessage = "zh".equals(LocaleUtils.getLocaleString(context)) ?
                context.getResources().getString(R.string.sd_not_exit) :
                context.getResources().getString(R.string.sd_not_exit_en);
        if (!SdcardUtil.hasSdcard()) {
            Toast.makeText(context, noSdMessage, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            File imageFolder = new File(CAPTURE_IMAGE_TARGET_PATH);
            if (!imageFolder.exists()) {
                // A failed mkdirs returns false without a toast; the dialog's camera button then
                // answers the file request with null.
                boolean result = imageFolder.mkdirs();
                if (!result) {
                    Log.e(TAG, "创建目录失败");
                    return false;
                }
            }
            // The timestamp has one-second resolution, so two captures in the same second share a
            // file name.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            fileName = timeStampFormat.format(new Date()) + ".jpg";
            File filex = new File(imageFolder, fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(filex);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ((Activity) context).startActivityForResult(intent, CAMERA_WITH_DATA);
            return true;
        }
    }

    /**
     * 从相册获取图片
     *
     * @param context 上下文
     */
    public static void TakePicFromGallery(Context context) {
        String noSdMessage = "zh".equals(LocaleUtils.getLocaleString(context)) ?
                context.getResources().getString(R.string.sd_not_exit) :
                context.getResources().getString(R.string.sd_not_exit_en);
        if (!SdcardUtil.hasSdcard()) {
            Toast.makeText(context, noSdMessage, Toast.LENGTH_SHORT).show();
        } else {
            // No file name is recorded on this path; the chosen image comes back only as the
            // result Intent's data Uri.
            Intent intent = new Intent();
            /* 开启Pictures画面Type设定为image */
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            /* 取得相片后返回本画面 */
            ((Activity) context).startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        }
    }

    /**
     * 获取存储到SD卡中的文件名称
     */

    public static String getFileName() {
        return fileName;
    }

    /**
     * 读取发送给客户端的图片
     */
    public static String getPickPhotoPath(Activity act, Intent picData) {
        // Returns "" whenever the intent, its data Uri or its scheme is missing, or no path is
        // found.
        String path = "";
        if (picData == null) {
            return path;
        }
        Uri uri;
        uri = picData.getData();
        if (uri == null) {
            return path;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return path;
        }
        // A file Uri already holds the path.
        if (scheme.compareTo("file") == 0) {
            path = uri.getPath();
        } else if (uri != null) {
            // A documents-provider path looks like "/document/image:42". split(":")[1] gives "42",
            // which is then looked up as a MediaStore image _id. A path without a colon gives the
            // key "", which matches no row, so path stays "".
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && uri.isHierarchical()) {
                String key;
                if (uri.getPath() != null && uri.getPath().split(":").length > 1) {
                    key = uri.getPath().split(":")[1];
                } else {
                    key = "";
                }
                //通过图片的id在存储图片表里找到文件路径
                String[] queryKey = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        queryKey, "_id=?", new String[]{key}, null);

                // Only the first row is read, and the cursor is closed whether or not a row was
                // found.
                if (null != cursor) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(index);
                    }
                    cursor.close();
                }
            } else {
                // Any other Uri is queried for its DATA column. loadInBackground is called
                // directly, so the query runs on the caller's thread.
                String[] proj = {MediaStore.Images.Media.DATA};
                CursorLoader loader = new CursorLoader(act, uri, proj, null, null, null);
                Cursor cursor = loader.loadInBackground();
                if (cursor == null) {
                    return path;
                }
                // getColumnIndex returns -1 if the provider has no DATA column.
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        return path;
    }


    /**
     * 将索取的图片保存在本地
     *
     * @return 保存后的文件路径，失败时为空串
     */
    public static String saveToLocalFile(Context context, String sourcePath) {
        // The target name is timestamped per second. If a file with that name already exists, it
        // is deleted and replaced below.
        String targetPath = AppConstants.APP_IMAGE_SELECT_CACHE_DIR
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        if (sourcePath == null || sourcePath.length() == 0) {
            return "";
        }

        String noSdMessage = "zh".equals(LocaleUtils.getLocaleString(context)) ?
                context.getResources().getString(R.string.sd_not_exit) :
                context.getResources().getString(R.string.sd_not_exit_en);
        if (!SdcardUtil.hasSdcard()) {
            Toast.makeText(context, noSdMessage, Toast.LENGTH_SHORT).show();
            return "";
        }

        boolean result;
        File imageFolder = new File(AppConstants.APP_IMAGE_SELECT_CACHE_DIR);
        if (!imageFolder.exists()) {
            result = imageFolder.mkdirs();
            if (!result) {
                Log.e(TAG, "创建目录失败");
                return "";
            }
        }
        // A .nomedia file tells the media scanner to skip this folder. If it cannot be created,
        // the whole save is abandoned with "".
        File nmFile = new File(AppConstants.APP_IMAGE_SELECT_CACHE_DIR + File.separator + ".nomedia");
        if (!nmFile.exists()) {
            try {
                result = nmFile.createNewFile();
                if (!result) {
                    return "";
                }
            } catch (IOException e) {
                return "";
            }
        }

        File targetFile = new File(targetPath);
        // The old file is removed first so that createNewFile below can return true.
        if (targetFile.exists()) {
            result = targetFile.delete();
            if (!result) {
                Log.e(TAG, "删除文件失败");
                return "";
            }
        }
        FileOutputStream out = null;
        ByteArrayInputStream byteInputStream = null;
        try {
            result = targetFile.createNewFile();
            if (!result) {
                Log.e(TAG, "创建文件失败");
                return "";
            }

            // A null from BitmapUtils.getImageByte is treated as "not an image".
            byte[] imagebyte = BitmapUtils.getImageByte(context, sourcePath);
            if (imagebyte == null) {
                Log.e(TAG, "所选择文件不是图片");
                return "";
            }
            byteInputStream = new ByteArrayInputStream(imagebyte);
            // 转化为图片
            Bitmap bitmap = BitmapFactory.decodeStream(byteInputStream, null, null);
            // The stream is opened before the bitmap check, so the finally block also closes it
            // when decoding fails.
            out = new FileOutputStream(targetFile);

            if (bitmap == null) {
                Log.e(TAG, "生成图片失败");
                return "";
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            return "";
        } finally {
            // 关闭失败时视为保存失败
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException");
                    targetPath = "";
                }
            }
            if (byteInputStream != null) {
                try {
                    byteInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException");
                    targetPath = "";
                }
            }
        }
        // Any earlier failure has already returned "". Reaching this line with "" means a close
        // failed in the finally block.
        return targetPath;
    }

    /**
     * 设置图片名字
     */
    public static void setFileName(String name) {
        // Overrides the name that getFileName returns, the same field TakePicFromCamera sets.
        fileName = name;
    }

    /**
     * 弹出获取图片界面
     */
    public static void showSelectPicDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialogStyle);
        dialog.show();
        Window window = dialog.getWindow();
        // The layout, full width and bottom gravity are applied to the dialog's window after
        // show().
        window.setContentView(R.layout.select_pic_dialog);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        Button takePhotoBtn = (Button) window.findViewById(R.id.select_pic_btn_takephoto);
        Button pickPhotoBtn = (Button) window.findViewById(R.id.select_pic_btn_pickphoto);
        Button cancelBtn = (Button) window.findViewById(R.id.select_pic_btn_cancel);
        // Every button label follows the same exact "zh" match as the toasts.
        if ("zh".equals(LocaleUtils.getLocaleString(context))) {
            takePhotoBtn.setText(R.string.select_pic_dialog_btn_takephoto);
            pickPhotoBtn.setText(R.string.select_pic_dialog_btn_userphotoalbum);
            cancelBtn.setText(R.string.button_cancle_zh);
        } else {
            takePhotoBtn.setText(R.string.select_pic_dialog_btn_takephoto_en);
            pickPhotoBtn.setText(R.string.select_pic_dialog_btn_userphotoalbum_en);
            cancelBtn.setText(R.string.button_cancle_en);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // A back press or a touch outside cancels the dialog. The pending WebView file
                // request is then answered with null, so the page learns that nothing was chosen.
                answerFileRequestWithNull();
            }
        });

        // 相机拍摄照片
        takePhotoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera button answers the WebView file callback only when the camera could
                // not be started; the gallery button leaves it untouched here.
                if (!TakePicFromCamera(context)) {
                    answerFileRequestWithNull();
                }
                // The flag is set whether or not the camera actually started.
                HWSupportMobileWebContainer.setIsBoardSearchOpenScan(true);
                dialog.dismiss();
            }
        });
        // 从相册选取照片
        pickPhotoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TakePicFromGallery(context);
                // The gallery path does not touch the web file callback here.
                HWSupportMobileWebContainer.setIsBoardSearchOpenScan(true);
                dialog.dismiss();
            }
        });
        // 取消
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the OnCancelListener, so the callback is answered once,
                // on this line only.
                answerFileRequestWithNull();
                dialog.dismiss();
            }
        });
    }

    /**
     * Answers the pending WebView file request with null. Only one callback is answered, the
     * single-Uri one first, and it is cleared so it is never answered twice.
     */
    private static void answerFileRequestWithNull() {
        ValueCallback<Uri[]> fileCallbackArray = WebChromeController.getFileCallbackArray();
        ValueCallback<Uri> fileCallback = WebChromeController.getFileCallback();
        // When both callbacks are set, only the single-Uri one is answered and the array callback
        // remains pending.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            WebChromeController.setFileCallback(null);
        } else if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(null);
            WebChromeController.setFileCallbackArray(null);
        }
    }
}
