/*
 * Opens the Facebook share dialog for a link. All of the work happens in the second constructor:
 * it initializes the SDK with the application context, builds link content from the given URL,
 * title and description plus a fixed preview image, and optionally attaches cancel and error
 * toasts through a CallbackManager. It then shows the dialog in native mode and sets a static flag
 * on HWSupportMobileWebContainer. The no-argument constructor does nothing.
 */
package com.huawei.support.mobile.module.share.facebook;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.module.share.tools.ShareUtils;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

public class ShareToFacebook {

    public ShareToFacebook() {

    }

    public ShareToFacebook(final String title, String shareDescription, String url, final Activity activity, CallbackManager callbackManager) {
        // The SDK is initialized before the ShareDialog is created from the activity, so the
        // dialog is built against an initialized SDK.
        FacebookSdk.sdkInitialize(BaseApplication.getApplication().getApplicationContext());
        ShareDialog shareDialog = new ShareDialog(activity);

        // When link content cannot be shown, nothing is displayed, no toast appears and the web
        // container flag is left unchanged.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setContentTitle(title)
                    .setContentDescription(shareDescription)
                    .setImageUrl(Uri.parse("http://support.vendor.example/supappserver/resource/images/share_facebook_en2.png"))
                    .build();
            // Results arrive only through the manager, so without one the cancel and error toasts
            // never appear; a successful share is ignored either way.
            if (callbackManager != null) {
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {
                        ShareUtils.showLocalizedToast(activity, "取消", "Cancel.");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ShareUtils.showLocalizedToast(activity, "分享失败", "Failed to share the document.");
                    }
                });
            }

            shareDialog.show(linkContent, ShareDialog.Mode.NATIVE);
            HWSupportMobileWebContainer.setIsBoardSearchOpenScan(true);
        }
    }
}
