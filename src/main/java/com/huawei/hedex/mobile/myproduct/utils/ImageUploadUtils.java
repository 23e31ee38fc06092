/*
 * Lets the user pick a picture source for an Activity. showAlertDialog builds a full-window dialog
 * with a camera row and an album row. A tap on a row either starts the system capture intent with
 * request code INPUTRESULT_CAMERA or opens the routed image-choose page with INPUTRESULT_CHOOSER.
 * Before starting capture, openCamera probes the camera by opening and releasing it, and shows a
 * settings dialog if that throws. It then stores the target file in cameraImagePath, which the
 * caller reads through getCameraImagePath when the capture result comes back. The same instance
 * must therefore outlive the launch.
 */
package com.huawei.hedex.mobile.myproduct.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.barcode.util.Permission;
import com.huawei.hedex.mobile.common.utility.DialogUtil;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.myproduct.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploadUtils {
    public static final String COMPONENT_CHOOSE_IMG_RESULT = "COMPONENT_CHOOSE_IMG_RESULT";

    /**
     * Absolute path of the JPEG the capture app is asked to write. It is set only by openCamera
     * after the camera probe succeeds, and stays null before that.
     */
    private String cameraImagePath;

    /**
     * Dialog built by showAlertDialog. The row and cancel listeners read this field when clicked,
     * so they dismiss whichever dialog was built most recently.
     */
    private AlertDialog dialog;

    /**
     * Request code sent with the capture intent, so the caller's result handler can tell it apart
     * from INPUTRESULT_CHOOSER.
     */
    public static final int INPUTRESULT_CAMERA = 1;

    public static final int INPUTRESULT_CHOOSER = 2;

    /**
     * Shown when opening the camera throws. Confirming hands off to
     * Permission.phonePermissionSetting, and cancelling does nothing.
     */
    private void showPermissionDialog(final Activity activity) {
        DialogUtil.showDialog(activity, activity.getString(R.string.camera_error),
            activity.getString(R.string.button_setting), activity.getString(R.string.button_cancel),
            new DialogUtil.DialogCallback() {
                @Override
                public void confirm() {
                    Permission.phonePermissionSetting(activity);
                }

                @Override
                public void Canceled() {

                }
            });
    }

    public String getCameraImagePath() {
        return cameraImagePath;
    }

    /**
     * Returns without launching anything when storage is not writable, either path is invalid, or
     * the folder cannot be created. A camera probe failure shows the permission dialog instead of
     * launching.
     */
    public void openCamera(Activity activity) {
        if (FileUtil.isSdcardWritable()) {
            boolean toTakePicture = true;
            String savePath = FileUtil.getExternalAppPath() + "/HUAWEI/camera";
            if (FileUtil.isPathValid(savePath)) {
                File folder = new File(savePath);
                boolean isFolderExist = folder.exists();
                // mkdirs also creates missing parent folders; if it fails, toTakePicture stays
                // false and nothing is launched.
                if (!isFolderExist) {
                    isFolderExist = folder.mkdirs();
                    if (!isFolderExist) {
                        toTakePicture = false;
                    }
                }

                if (toTakePicture) {
                    // The millisecond timestamp gives each capture its own file name, so earlier
                    // photos are not overwritten.
                    String imagePath = FileUtil.getExternalAppPath() + "/HUAWEI/camera/" + System.currentTimeMillis()
                        + ".jpg";
                    Camera mCameraInst = null;
                    // The open acts only as a probe: a RuntimeException from getCameraInfo or
                    // Camera.open stops here, before any intent is built.
                    try {
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(0, info);
                        mCameraInst = Camera.open();
                    } catch (RuntimeException e) {
                        showPermissionDialog(activity);
                        return;
                    } finally {
                        // The probe camera is always released, on the early return too, so the
                        // capture app can take the device.
                        if (null != mCameraInst) {
                            mCameraInst.release();
                        }
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Stored before launching so the result handler can locate the file.
                    cameraImagePath = imagePath;
                    if (FileUtil.isPathValid(cameraImagePath)) {
                        Uri uri = Uri.fromFile(new File(cameraImagePath));
                        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                        // EXTRA_OUTPUT makes the capture app write the full image to this file
                        // rather than returning it in the result.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        try {
                            // When no app handles the intent, the failure is only logged and
                            // cameraImagePath keeps the new path.
                            activity.startActivityForResult(intent, INPUTRESULT_CAMERA);// 打开相机
                        } catch (ActivityNotFoundException e) {
                            Log.e("test1", "ActivityNotFoundException");
                        }
                    }
                }
            }
        }
    }

    /**
     * Limits the chooser to one picture; the routed page is opened with INPUTRESULT_CHOOSER as its
     * request code.
     */
    public void openChooser(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("COMPONENT_CHOOSE_MAX_PIC", 1);
        RouteCenter.getInstance().openRouterUrl(activity, "hwapp://huawei.hedex.mobile/ImageChoose",
            0, INPUTRESULT_CHOOSER, bundle);
    }

    /**
     * Does nothing for a null or finishing activity. The dialog is shown first and only then given
     * its content and full-screen size.
     */
    public void showAlertDialog(final Activity activity) {
        if (null == activity || activity.isFinishing()) {
            return;
        }

        dialog = new AlertDialog.Builder(activity, R.style.mydialog).create();
        dialog.show();

        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.component_popwindow, null);
        LinearLayout linearLayout = (LinearLayout)v.findViewById(R.id.itemLine);
        // Order matters: after filtering, each string's index becomes its row's view id, and
        // onClick maps id 0 to openCamera and id 1 to openChooser.
        final int[] textViewRes = {R.string.bbs_photo_camera, R.string.bbs_photo_album};
        List<String> items = new ArrayList<String>();
        for (Integer res : textViewRes) {
            try {
                String textItem = activity.getResources().getString(res);
                // Empty or missing strings are skipped before the ids are assigned.
                if (!TextUtils.isEmpty(textItem)) {
                    items.add(textItem);
                }
            } catch (Resources.NotFoundException e) {
                Log.e("test1", "Resources.NotFoundException");
            }
        }
        String[] itemTexts = new String[items.size()];
        items.toArray(itemTexts);

        // 添加监听
        if (itemTexts.length > 0) {
            int height = (int)activity.getResources().getDimension(R.dimen.normal_40dp);
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // Leaves a 1 px gap above each row.
            layoutParams.setMargins(0, 1, 0, 0);

            int mIndex = 0;
            for (String text : itemTexts) {
                int titleSize = (int)activity.getResources().getDimension(R.dimen.normal_16sp);
                inflater = LayoutInflater.from(activity);
                View layout = inflater.inflate(R.layout.component_popwindow_item_text_bg, null);
                TextView tv_popwindow_item = (TextView)layout.findViewById(R.id.tv_popwindow_item);

                tv_popwindow_item.setText(text);
                // The view id is the row index and is the value the click switch reads.
                tv_popwindow_item.setId(mIndex);

                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                tv_popwindow_item.setTextColor(activity.getResources().getColor(R.color.blue_16d));
                // getDimension returns pixels and setTextSize expects sp, so dividing by scaled density
                // converts it back; for example, 48 px at scaled density 3 gives 16.
                tv_popwindow_item.setTextSize(titleSize / dm.scaledDensity);
                tv_popwindow_item.setBackgroundResource(R.color.white);

                tv_popwindow_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case 0:
                                openCamera(activity);
                                // openCamera may launch nothing, but the dialog is dismissed
                                // either way.
                                dialog.dismiss();
                                break;
                            case 1:
                                openChooser(activity);
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                ((LinearLayout)tv_popwindow_item.getParent()).removeView(tv_popwindow_item);
                linearLayout.addView(tv_popwindow_item, layoutParams);
                mIndex++;
            }
        }

        TextView cancelBtn = (TextView)v.findViewById(R.id.popwindow_but_cancel);

        // 取消弹出框
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        // Stretching the window lets the root view, and so its dismiss-on-tap area, cover the
        // whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        window.setContentView(v);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }
}
