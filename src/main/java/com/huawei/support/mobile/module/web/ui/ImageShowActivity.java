/*
 * Shows one image full screen in a zoomable view and closes when the image is tapped. initview
 * reads the url and from extras, closes at once if either is empty, and otherwise asks BitmapUtils
 * for the image. If that returns nothing, a file: url gets a placeholder drawable, and any other
 * url is loaded through AsyncBitmapLoader with the progress dialog. The loader's callback shows
 * the image, or a network toast and the placeholder. onDestroy recycles the held bitmap and
 * dismisses the dialog.
 */
package com.huawei.support.mobile.module.web.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.baseactivity.BaseActivity;
import com.huawei.support.mobile.common.crash.CrashHandler;
import com.huawei.support.mobile.common.component.imagezoom.ImageZoomView;
import com.huawei.support.mobile.common.intf.ImageLoadListener;
import com.huawei.support.mobile.common.utils.AsyncBitmapLoader;
import com.huawei.support.mobile.common.utils.BitmapUtils;
import com.huawei.support.mobile.common.utils.LocaleUtils;

/**大图展示**/
public class ImageShowActivity extends BaseActivity {
    private ImageZoomView imageView;
    private Dialog progressDialog;
    private String url;
    private String from;
    private Bitmap bitmap;

    /**绑定事件**/
    private void bindEvents() {
        // Any tap on the image closes the activity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initview() {
        this.setContentView(R.layout.imageshow);
        imageView = (ImageZoomView) this.findViewById(R.id.iv_show_image);
        // Uses a transparent window background so only the processbar layout shows.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.processbar);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            from = intent.getStringExtra("from");
        } else {
            // finish does not stop this method; url stays null, so the empty check below returns.
            finish();
        }
        // Both extras are required, because from is passed together with url to
        // BitmapUtils.getBitmap.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(from)) {
            finish();
            return;
        } else {
            bitmap = BitmapUtils.getBitmap(url, from);
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // 显示图片
            if (url.startsWith("file:")) {
                // A file: url that BitmapUtils could not read is not loaded any further; the
                // placeholder is shown instead.
                bitmap = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.d_pic_text);
                imageView.setImageBitmap(bitmap);
            } else {
                // The callback's bitmap parameter shadows the field, and neither it nor the
                // placeholder below is stored there; the field holds only what loadBitmap returns.
                bitmap = new AsyncBitmapLoader().loadBitmap(
                        ImageShowActivity.this, progressDialog, url, new ImageLoadListener() {
                            @Override
                            public void imageLoad(Bitmap bitmap) {
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    // The message language follows the locale string: "zh" gets
                                    // the Chinese text and anything else gets the English text.
                                    if ("zh".equals(LocaleUtils.getLocaleString(
                                            ImageShowActivity.this))) {
                                        Toast.makeText(ImageShowActivity.this,
                                                R.string.mes_net, Toast.LENGTH_LONG)
                                                .show();
                                    } else {
                                        Toast.makeText(ImageShowActivity.this,
                                                R.string.mes_net_en, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    Bitmap defaultBitmap = BitmapFactory.decodeResource(
                                            ImageShowActivity.this.getResources(),
                                            R.drawable.d_pic_text);
                                    imageView.setImageBitmap(defaultBitmap);

                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init(this);
        // 初始化视图控件
        initview();
        // 事件绑定
        bindEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            // Nulled so nothing later uses the recycled bitmap.
            bitmap = null;
        }
        if (progressDialog != null) {
            // A dialog still showing when its activity is destroyed would leak its window.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

}
