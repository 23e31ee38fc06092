package com.huawei.hedex.mobile.common.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.huawei.hedex.mobile.common.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is used to handling activity resource and its lifecycle
 */
public class ActivityUtil {

    /**
     * getInstance is unsynchronized, so it must be called from a single thread.
     */
    private static ActivityUtil instance;

    /**
     * Static, yet created by the constructor, so it stays null until getInstance has run. Entries
     * come only from add() and leave only through finish(). They hold their activity weakly, so an
     * activity destroyed in another way is not kept alive by the list.
     */
    private static List<WeakReference<Activity>> activities;

    private static final String tag = ActivityUtil.class.getSimpleName();

    private ActivityUtil() {
        activities = new ArrayList<WeakReference<Activity>>();
    }

    /**
     * 
     * Start a new activity
     * 
     * @param packageContext
     *            The context
     * @param cls
     *            The target activity that needs to be changed to
     * @param bundle
     *            The object carries the parameters
     */
    public static void changeActivity(Context packageContext, Class<?> cls, Bundle bundle) {

        // packageContext must be an Activity, because the slide transition is applied through a
        // cast that throws ClassCastException otherwise. The transition is applied even when
        // startActivity failed and the exception was only logged.
        Intent i = new Intent(packageContext, cls);

        if (bundle != null) {
            i.putExtras(bundle);
        }

        try {
            packageContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Debug.e(tag, e);
        }

        ((Activity)packageContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * 
     * Start a new activity
     * 
     * @param packageContext
     *            The context
     * @param cls
     *            The target activity that needs to be changed to
     * @param key
     *            The key for use within the object
     * @param obj
     *            The object needs to be transfered to
     */
    public static void changeActivity(Context packageContext, Class<?> cls, String key, Serializable obj) {
        Intent i = new Intent(packageContext, cls);
        Bundle bundle = new Bundle();
        // The key is always put, even when obj is null.
        bundle.putSerializable(key, obj);
        i.putExtras(bundle);
        try {
            packageContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Debug.e(tag, e);
        }

        ((Activity)packageContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Obtain an instance of ActivityUtil
     * 
     * @return The instance of ActivityUtil
     */
    public static ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    /**
     *  hiding the keyboard
     * 
     * @param activity
     *            Activity to close Soft Keyboard.
     */
    public static void hidekeyboard(Activity activity) {
        // Hide the keyboard
        View currentFocus = activity.getWindow().getCurrentFocus();
        // With no focused view, a new View stands in so that getWindowToken is called on a
        // non-null object.
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Launch the Dialer application with number
     * 
     * @param context
     *            The Context
     * @param number
     *            The telephone number to be filled into the dialer's input box
     * @return true if the dialer was started, otherwise false
     */
    public static boolean launchCall(Context context, String number) {
        boolean result = false;
        if (context != null) {
            // ACTION_DIAL only pre-fills the dialer and does not place the call, so no call
            // permission is needed. The number is concatenated as given, and a null number gives
            // "tel:null".
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri telUri = Uri.parse("tel:" + number);
            intent.setData(telUri);
            try {
                context.startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException e) {
                Debug.e(tag, e);
            }
        }
        return result;
    }

    /**
     * Open the default Web browser with specified link
     * 
     * @param context
     *            The Context
     * @param url
     *            The string of the Web link
     */
    public static void openLinkWithSysExplorer(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Debug.e(tag, e);
        }
    }

    /**
     * Placeholder for opening the media library; currently does nothing.
     * 
     * @param activity
     *            The Actvity
     * @param requestCode
     *            The request code
     * @param maxImageCount
     *            The maximum number of images can be selected
     * @param selectedImageUri
     *            Selected media uri list
     */
    public static void openMediaPicture(Activity activity, int requestCode, int maxImageCount,
            ArrayList<String> selectedImageUri) {
    }

    /**
     * Open the camera for taking a photo before call back the activity to process
     * 
     * @param activity
     *            The Activity
     * @param requestCode
     *            The request code
     */
    public static void openMediaStore(Activity activity, int requestCode) {
        // No EXTRA_OUTPUT is set, so camera apps return at most a small thumbnail in the result
        // Intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Debug.e(tag, e);
        }
    }

    /**
     * Open window
     * 
     * @param context
     *            The context
     * @param cls
     *            The Class of Activity
     */
    @SuppressWarnings("rawtypes")
    public static void openWindow(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Debug.e(tag, e);
        }
    }

    /**
     * Open window with list parameters
     * 
     * @param context
     *            The context
     * @param cls
     *            The Class of Activity
     * @param params
     *            The parameters with values of type ArrayList
     */
    @SuppressWarnings("rawtypes")
    public static void openWindowWithParamsList(Context context, Class cls, Map<String, ArrayList> params) {
        Intent intent = new Intent(context, cls);
        // Each raw ArrayList value goes through putExtra(String, Serializable), so the receiver
        // must read it with getSerializableExtra.
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Debug.e(tag, e);
        }
    }

    /**
     * Open window with String parameters
     * 
     * @param context
     *            The context
     * @param cls
     *            The Class of Activity
     * @param params
     *            The parameters list with type of String
     */
    @SuppressWarnings("rawtypes")
    public static void openWindowWithParamsString(Context context, Class cls, Map<String, String> params) {
        Intent intent = new Intent(context, cls);
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Debug.e(tag, e);
        }
    }

    /**
     * Add the active windows
     * 
     * @param activity
     *            Activity window
     */
    public void add(Activity activity) {
        // No duplicate check is made, so an activity added twice is finished twice.
        activities.add(new WeakReference<Activity>(activity));
    }

    /**
     * Exit the application, close all activities are opened
     */
    public void finish() {
        if (null != activities && !activities.isEmpty()) {
            for (WeakReference<Activity> reference : activities) {
                Activity activity = reference.get();
                if (null != activity) {
                    activity.finish();
                }
            }
            activities.clear();
        }
    }
}
