package com.huawei.hedex.mobile.HedExBase.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.huawei.hedex.mobile.HedExBase.Business.BaseBusiness;
import com.huawei.hedex.mobile.HedExBase.router.RouteCenter;
import com.huawei.hedex.mobile.common.view.LoadingDialog;

import java.lang.ref.SoftReference;

public abstract class BaseActivity extends FragmentActivity implements InterfaceHandleMessage {
    /**
     * Static, so one lock serialises handler creation across all instances of every subclass.
     */
    private static final Object handlerLock = new Object();

    ActivityInnerHandler activityHandler;

    private BaseBusiness business;

    private LoadingDialog loadingDialog;

    // Activity should use this static inner inside class to connect business.
    public static class ActivityInnerHandler extends Handler {
        /**
         * Held softly so the handler does not keep the activity alive. Once the referent is gone,
         * messages are dropped.
         */
        SoftReference<InterfaceHandleMessage> messageRef;

        public ActivityInnerHandler(InterfaceHandleMessage handleMessage) {
            super();

            messageRef = new SoftReference<>(handleMessage);
        }

        /**
         * Handle message dispatch to business classes.
         *
         * @param msg msg sent from business classes.
         */
        private void forwardMessage(Message msg) {
            // If just use this class handle special message, then execute this line code.
            super.handleMessage(msg);

            // Otherwise all the message will dispatch to owner: ContrainerActivity.
            InterfaceHandleMessage handleMessage = messageRef.get();

            if (handleMessage != null) {
                handleMessage.handleBusinessMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            forwardMessage(msg);
        }
    }

    /**
     * BaseBusiness class should be inited by ContainerActivity. It is ContainerActivity's responsibility to hold and process the BaseBusiness instance.
     */
    protected abstract BaseBusiness creaseBusiness(Bundle bundle);

    public ActivityInnerHandler getActivityHandler() {
        return ensureActivityHandler();
    }

    public BaseBusiness getBusiness() {
        return business;
    }

    @Override
    public void handleBusinessMessage(Message msg) {
    }

    protected void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    protected void jumpTo(String regex) {
        RouteCenter.getInstance().openRouterUrl(this, regex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);

        // First of all, should set up business facility. Then initilaize business.
        setupBusiness(savedInstanceSate);
        // The business must exist before its handler and start parameters are set, so this runs
        // after setupBusiness.
        initializeBusiness(savedInstanceSate);
    }

    @Override
    protected void onDestroy() {
        // After this, getBusiness returns null and sendMessageToBusiness does nothing.
        if (business != null) {
            business.destroy();
            business = null;
        }

        if (activityHandler != null) {
            // Passing null removes every pending message and callback, so nothing queued reaches
            // the activity after destruction. A later getActivityHandler call builds a new
            // handler.
            activityHandler.removeCallbacksAndMessages(null);
            activityHandler = null;
        }

        super.onDestroy();
    }

    /**
     * Sends the message to the business instance through {@link #dispatchToBusiness(Message)}.
     *
     * @param msg
     *            message for the business instance.
     */
    protected void sendMessageToBusiness(Message msg) {
        dispatchToBusiness(msg);
    }

    protected void showLoadingDialog(Message msg) {
        // A null message, or a message without obj, shows nothing. obj is displayed through its
        // toString.
        if ((msg != null) && (msg.obj != null)) {
            showLoadingDialog(msg.obj.toString());
        }
    }

    protected void showLoadingDialog(String message) {
        displayLoadingDialog(message);
    }

    /**
     * Passes the message to the business instance, if there is one.
     *
     * @param msg message need business deal with.
     */
    private void dispatchToBusiness(Message msg) {
        if (business != null) {
            business.procMessage(msg);
        }
    }

    // Creates the handler on first use, guarded by a shared lock.
    private ActivityInnerHandler ensureActivityHandler() {
        synchronized (handlerLock) {
            // new Handler() binds to the looper of the calling thread. From onCreate, that is the
            // main thread.
            if (activityHandler == null) {
                activityHandler = new ActivityInnerHandler(this);
                return activityHandler;
            }
            else {
                return activityHandler;
            }
        }
    }

    private void displayLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, message);
            // One dialog is reused, and later calls only change its text. Touches outside it do
            // not dismiss it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        else {
            loadingDialog.setMessage(message);
        }

        // Skipped while the dialog is already visible or when the activity is finishing.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The instance is kept, so the next show reuses it.
            loadingDialog.dismiss();
        }
    }

    // Creates the business instance for this activity.
    private void setupBusiness(Bundle bundle) {
        // Create business based on instance bundle.
        business = creaseBusiness(bundle);
    }

    /**
     * Does nothing when creaseBusiness returned null. The handler is passed before initBusiness
     * runs, so it is already in place during initialization.
     */
    private void initializeBusiness(Bundle savedInstanceState) {
        // Setup business after all.
        if (business != null) {
            // 1 setup message queue
            business.setContainerActivityHandler(getActivityHandler());

            // 2 set startup parameters
            business.initBusiness(savedInstanceState);
        }
    }
}
