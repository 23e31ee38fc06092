/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushMessageReceiver, which is not
 * served. There is no push service; whoever plays it (a test, or `adb shell am broadcast` in a run)
 * sends the app's receiver a plain broadcast, and onReceive turns it into one of the 8 callbacks.
 *
 * Intent convention (action -> callback; extras by name, absent extras arrive as null / 0 / empty):
 *   ACTION_MESSAGE      "com.baidu.android.pushservice.action.MESSAGE"
 *       -> onMessage(context, EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT)
 *   ACTION_RECEIVE      "com.baidu.android.pushservice.action.RECEIVE", EXTRA_METHOD says which:
 *       METHOD_BIND      -> onBind(context, EXTRA_ERROR_CODE, EXTRA_APP_ID, EXTRA_USER_ID, EXTRA_CHANNEL_ID, EXTRA_REQUEST_ID)
 *       METHOD_UNBIND    -> onUnbind(context, EXTRA_ERROR_CODE, EXTRA_REQUEST_ID)
 *       METHOD_SET_TAGS  -> onSetTags(context, EXTRA_ERROR_CODE, EXTRA_SUCCESS_TAGS, EXTRA_FAILED_TAGS, EXTRA_REQUEST_ID)
 *       METHOD_DEL_TAGS  -> onDelTags(context, EXTRA_ERROR_CODE, EXTRA_SUCCESS_TAGS, EXTRA_FAILED_TAGS, EXTRA_REQUEST_ID)
 *       METHOD_LIST_TAGS -> onListTags(context, EXTRA_ERROR_CODE, EXTRA_TAGS, EXTRA_REQUEST_ID)
 *   ACTION_NOTIFICATION_ARRIVED "com.baidu.android.pushservice.action.notification.ARRIVED"
 *       -> onNotificationArrived(context, EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT)
 *   ACTION_NOTIFICATION_CLICK   "com.baidu.android.pushservice.action.notification.CLICK"
 *       -> onNotificationClicked(context, EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT)
 * EXTRA_ERROR_CODE is an int (0 = success); tag lists are String ArrayList extras. Any other action,
 * or an unknown method, is ignored.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_METHOD = "method";

    public static final String METHOD_BIND = "bind";

    public static final String METHOD_UNBIND = "unbind";

    public static final String METHOD_SET_TAGS = "set_tags";

    public static final String METHOD_DEL_TAGS = "del_tags";

    public static final String METHOD_LIST_TAGS = "list_tags";

    public static final String EXTRA_MESSAGE = "message";

    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    public static final String EXTRA_ERROR_CODE = "error_code";

    public static final String EXTRA_APP_ID = "app_id";

    public static final String EXTRA_USER_ID = "user_id";

    public static final String EXTRA_CHANNEL_ID = "channel_id";

    public static final String EXTRA_REQUEST_ID = "request_id";

    public static final String EXTRA_SUCCESS_TAGS = "success_tags";

    public static final String EXTRA_FAILED_TAGS = "failed_tags";

    public static final String EXTRA_TAGS = "tags";

    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_DESCRIPTION = "description";

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_DESCRIPTION), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra(EXTRA_METHOD);
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
            if (METHOD_BIND.equals(method)) {
                onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
                        intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
            } else if (METHOD_UNBIND.equals(method)) {
                onUnbind(context, errorCode, requestId);
            } else if (METHOD_SET_TAGS.equals(method)) {
                onSetTags(context, errorCode, list(intent, EXTRA_SUCCESS_TAGS), list(intent, EXTRA_FAILED_TAGS),
                        requestId);
            } else if (METHOD_DEL_TAGS.equals(method)) {
                onDelTags(context, errorCode, list(intent, EXTRA_SUCCESS_TAGS), list(intent, EXTRA_FAILED_TAGS),
                        requestId);
            } else if (METHOD_LIST_TAGS.equals(method)) {
                onListTags(context, errorCode, list(intent, EXTRA_TAGS), requestId);
            }
        }
    }

    private static List<String> list(Intent intent, String name) {
        ArrayList<String> value = intent.getStringArrayListExtra(name);
        return value != null ? value : new ArrayList<String>();
    }
}
