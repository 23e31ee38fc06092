/*
 * Shows a Facebook link-share dialog when constructed. All the work happens in the five-argument
 * constructor: it initialises the SDK, builds link content from the URL, title, docID as
 * description and a configured icon URL, registers an optional result callback that shows
 * localized toasts on cancel or error, and opens the dialog in native mode. The no-argument
 * constructor does nothing.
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
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.module.share.tools.ShareUtils;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

public class FacebookShareDialog
{
    public FacebookShareDialog(){
        
    }
    
    public FacebookShareDialog(String title,
            String docID,
            final String shareUrl,
            final Activity activity,
            CallbackManager callbackManager)
    {
        // The SDK is initialised with the application context before the ShareDialog is created.
        FacebookSdk.sdkInitialize(BaseApplication.getInstance().getApplicationContext());
        ShareDialog shareDialog = new ShareDialog(activity);

        // When link content can't be shown, nothing is displayed, no callback is registered and
        // the flag at the end is not set.
        if (ShareDialog.canShow(ShareLinkContent.class))
        {
            ShareLinkContent linkContent = null;
            linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .setContentTitle(title)
                    .setContentDescription(docID)
                    .setImageUrl(Uri.parse(ConfigManager.getFacebookIconUrl()))
                    .build();
            // With a null callbackManager the dialog still opens, but cancel and error produce no
            // toast; results reach the callback only when the activity forwards its results to
            // this manager.
            if (callbackManager != null)
            {
                shareDialog.registerCallback(callbackManager,
                        new FacebookCallback<Sharer.Result>()
                        {

                            @Override
                            public void onCancel()
                            {
                                ShareUtils.showLocalizedToast(activity, "取消",
                                        "Cancel.");
                            }

                            @Override
                            public void onError(FacebookException arg0)
                            {
                                ShareUtils.showLocalizedToast(activity,
                                        "分享失败",
                                        "Failed to share the document.");
                            }

                            // A successful share shows no message.
                            @Override
                            public void onSuccess(Sharer.Result arg0)
                            {
                            }
                        });
            }
            // show应该放到registerCallback之后
            shareDialog.show(linkContent, ShareDialog.Mode.NATIVE);
            // Set as soon as show returns, before the user has finished or cancelled the share.
            HWSupportMobileWebContainer.setIsBoardSearchOpenScan(true);
        }
    }
}
