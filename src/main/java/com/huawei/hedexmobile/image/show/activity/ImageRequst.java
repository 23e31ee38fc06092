/*
 * Adapts an HttpUtils GET request to the DownloadImageListener callbacks, passing start, progress,
 * finish and error events on to the listener in the order HttpUtils reports them.
 */
package com.huawei.hedexmobile.image.show.activity;

import android.graphics.Bitmap;

import com.huawei.hedex.mobile.common.component.network.HttpRequestEntity;
import com.huawei.hedex.mobile.common.component.network.HttpRequestListener;
import com.huawei.hedex.mobile.common.component.network.HttpResult;
import com.huawei.hedex.mobile.common.component.network.HttpUtils;
import com.huawei.hedexmobile.image.show.core.DownloadImageListener;
import com.huawei.hedexmobile.image.show.core.ImageRequstInf;

public class ImageRequst implements ImageRequstInf {
    @Override
    public void request(String url, final DownloadImageListener listener) {
        HttpUtils.get(url, null, new HttpRequestListener() {

            @Override
            public void onStart(HttpRequestEntity entity) {
                listener.onStart();
            }

            @Override
            public void onProgress(HttpRequestEntity entity, int len, byte[] body) {
                // Only the fact of progress is passed on; the length and chunk bytes are dropped.
                listener.onProgress();
            }

            @Override
            public void onFinished(HttpResult result) {
                // The listener gets both the decoded bitmap and the raw body bytes from the same
                // result.
                Bitmap bitmap = result.getBodyAsBitmap();
                listener.onFinished(bitmap, result.getBody());
            }

            @Override
            public void onError(int statusCode, String errorMsg, Throwable e) {
                // The status code, message and throwable are dropped, so the listener only learns
                // that the request failed.
                listener.onError();
            }
        });
    }

}
