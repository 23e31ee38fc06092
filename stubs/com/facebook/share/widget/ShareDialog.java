/*
 * Stand-in for com.facebook.share.widget.ShareDialog (Facebook SDK). No Facebook login or server here:
 * canShow answers whether an installed Facebook app takes a shared link; show records the content and, when
 * such an app exists, hands the link to it with ACTION_SEND; its result reaches the registered callback
 * through the CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShareDialog {

    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    /** The package of the Facebook app that takes shared links. */
    static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /** Request code of the share activity started by show. */
    static final int REQUEST_CODE = 0x5a0;

    private static final List<ShareContent> SHOWN = Collections.synchronizedList(new ArrayList<ShareContent>());

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Whether an installed Facebook app accepts a shared link (needs FacebookSdk.sdkInitialize first). */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        Context context = FacebookSdk.getApplicationContext();
        if (context == null || contentType == null) {
            return false;
        }
        return !context.getPackageManager().queryIntentActivities(sendIntent(null), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** The content given to show, oldest first (what was shared during this run). */
    public static List<ShareContent> getShownContents() {
        synchronized (SHOWN) {
            return new ArrayList<ShareContent>(SHOWN);
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl) || callback == null) {
            return;
        }
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share result " + resultCode));
                }
            }
        });
    }

    public void show(ShareContent content, Mode mode) {
        if (content == null) {
            return;
        }
        SHOWN.add(content);
        if (activity == null || !canShow(content.getClass())) {
            return;
        }
        try {
            activity.startActivityForResult(sendIntent(content), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // the app went away between canShow and show: nothing is shared
        }
    }

    private static Intent sendIntent(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.setType("text/plain");
        if (content != null && content.getContentUrl() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        }
        return intent;
    }
}
