/*
 * Turns an in-app URL into an activity launch and records which activity opened it so transition
 * animations can be applied. The openRouterUrl overloads fill in defaults and call startRoute.
 * startRoute splits the query string into string extras and resolves the bare URL to an activity
 * inside this package. It then lets that activity's static doorKeeper method redirect the route,
 * and starts the activity for a result. A lifecycle callback registered just before each launch
 * plays the enter and exit animations. The shared singleton keeps the last URL and time so
 * repeated launches of one URL can be dropped.
 */
package com.huawei.hedex.mobile.HedExBase.router;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hedex.mobile.base.R;
import com.huawei.hedex.mobile.common.utility.ActivityManager;
import com.huawei.hedex.mobile.common.utility.AppContext;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.ReflectUtils;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class RouteCenter {
    /**
     * Guards the lazy creation of the singleton in ensureInstance.
     */
    private static final Object lock = new Object();
    static RouteCenter instance;
    public static final String FOR_ACTIVITY_RESULT = "forActivityResult";
    /**
     * Starts empty, so the first navigation to any non-empty URL is never suppressed by
     * shouldNavigate.
     */
    private String lastUrl = "";
    private long lastNavigationTime = System.currentTimeMillis();
    /**
     * Window in which shouldNavigate rejects a repeat of lastUrl; with 500 ms, a second tap 300 ms
     * after the first is dropped, while one 600 ms later goes through.
     */
    private long navigationIntervalMillis = 500L;

    private RouteCenter() {
    }

    /**
     * The Bundle travels in its own extra, redirectInfo_Bundle, because Bundle is Parcelable
     * rather than Serializable. It is put back whenever a RouteInfo was deserialized.
     */
    private static RouteInfo extractRouteInfo(Intent intent) {
        RouteInfo rst = null;
        if (intent != null) {
            rst = (RouteInfo) intent.getSerializableExtra("redirectInfo");
            if (rst != null) {
                rst.bundle = intent.getBundleExtra("redirectInfo_Bundle");
            }
        }
        return rst;
    }

    /**
     * Every call takes the lock, so two threads asking at once still get the same instance.
     */
    private static RouteCenter ensureInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new RouteCenter();
                return instance;
            } else {
                return instance;
            }
        }
    }

    private HashMap<String, String> parseUrlParams(String relpUrl) {
        HashMap<String, String> realParams = splitUrlParams(relpUrl);

        return realParams;
    }

    /**
     * Returns silently on a null activity or a null or empty url. A requestCode of -1, the default
     * from the overloads, starts the activity without expecting a result.
     */
    private void startRoute(Activity activity, String url, int intentFlags, int requestCode, Bundle bundle, int[] animations) {
        if ((activity == null) || (url == null) || (url.isEmpty())) {
            return;
        }
        HashMap<String, String> realParams = parseUrlParams(url);
        // Only the part before '?' is resolved to an activity; the whole map, including this "url"
        // key, also becomes extras below.
        String realUrl = realParams.get("url");

        Intent intent = createIntentForUrl(activity, realUrl);
        if (intent == null) {
            Debug.d("RouteCenter", "null intent." + realUrl);
            return;
        }
        for (String pparam : realParams.keySet()) {
            String value = realParams.get(pparam);
            if (value != null) {
                intent.putExtra(pparam, value);
            }
        }

        // Added after the query parameters, so a bundle key with the same name overrides the value
        // taken from the URL.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // setFlags replaces rather than adds, so zero or a negative value leaves the intent's
        // default flags untouched.
        if (intentFlags > 0) {
            intent.setFlags(intentFlags);
        }

        // The target activity may redirect the route through its static doorKeeper method
        RouteInfo routerInfo = resolveRouteInfo(activity.getApplicationContext(), intent);
        if (routerInfo != null) {
            // The debounce check below then compares the redirect target, not the URL that was
            // asked for.
            realUrl = routerInfo.url;

            // Captures the request as it was made, so the redirected activity can rebuild it with
            // createRouteInfoFromIntent and replay it through openRouterUrl(Activity, RouteInfo).
            RouteInfo resetRouterInfo = new RouteInfo();
            resetRouterInfo.url = url;
            resetRouterInfo.animations = animations;
            resetRouterInfo.bundle = bundle;
            resetRouterInfo.requestCode = requestCode;
            resetRouterInfo.intentFlags = intentFlags;

            // A doorKeeper result with a blank url cancels the navigation entirely.
            if (StringUtils.isBlank(routerInfo.url)) {
                return;
            }

            // The redirect intent uses only the RouteInfo's own url, bundle and flags; the
            // original query extras are not copied over, and its url is not split on '?'.
            intent = routerInfo.createIntent(activity);
            if (intent != null) {
                intent.putExtra("redirectInfo_Bundle", resetRouterInfo.bundle);
                // Cleared before serialization because the Bundle field cannot go into the
                // Serializable extra; extractRouteInfo puts it back from the separate extra.
                resetRouterInfo.bundle = null;
                intent.putExtra("redirectInfo", resetRouterInfo);
            }
            int[] redirectAnimations = routerInfo.animations;
        }

        // shouldNavigate is checked last, so the debounce state is updated only when the intent
        // actually resolves to an in-app activity.
        if ((intent != null) && (canResolve(activity, intent)) && (shouldNavigate(realUrl))) {
            try {
                // Registered before the launch so the callback already sees the new activity's
                // start and pause events.
                ActivityManager.getInstance().addActivityRecycleCallback(new ActivityLifecycleCallback(activity, intent, animations));
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Debug.e("RouteCenter", e);
            } catch (RuntimeException e) {
                Debug.e("RouteCenter", e);
            }
        }
    }

    /**
     * Resolves an implicit VIEW intent limited to this package, then returns an explicit intent
     * for the resolved class. If that class cannot be loaded, the package-limited VIEW intent is
     * returned instead; the result is null only when nothing in the package resolves.
     */
    private static Intent createIntentForUrl(Context context, String realUrl) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(realUrl));
        String packageName = AppContext.getInstance().getPackageName();
        intent.setPackage(packageName);

        ComponentName componentName = resolveComponent(context, intent);
        if (componentName == null) {
            intent = null;
        } else {
            try {
                intent = new Intent(context, Class.forName(componentName.getClassName()));
            } catch (ClassNotFoundException e) {
                Debug.d("RouteCenter", e.getMessage());
            }
        }
        return intent;
    }

    /**
     * Animation array order is enter and exit used when the target starts, then enter and exit
     * used when an activity pauses.
     */
    private static class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
        ComponentName component;
        Intent intent;
        int[] animations;

        public ActivityLifecycleCallback(Context context, Intent intent, int[] animations) {
            this.intent = intent;
            RouteCenter.getInstance();
            this.component = RouteCenter.resolveComponent(context, intent);
            // Anything but exactly four ids falls back to the slide set; a valid array is cloned,
            // so later changes by the caller have no effect.
            if ((animations == null) || (animations.length != 4)) {
                this.animations = new int[]{R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right};
            } else {
                this.animations = animations.clone();
            }
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        /**
         * The callback removes itself once an activity of the launched class is destroyed.
         */
        public void onActivityDestroyed(Activity activity) {
            unregisterIfFinished(activity);
        }

        /**
         * Applies to any activity paused while this callback is registered, not only the launched
         * one.
         */
        public void onActivityPaused(Activity activity) {
            applyExitAnimation(activity);
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
            applyEnterAnimation(activity);
        }

        public void onActivityStopped(Activity activity) {
        }

        private void applyEnterAnimation(Activity activity) {
            Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
            // Plays the enter pair only when the started activity's class matches the activity
            // ActivityManager reports as current.
            if ((animations != null) && (StringUtils.equals(currentActivity.getClass().getName(), activity.getClass().getName()))) {
                activity.overridePendingTransition(animations[0], animations[1]);
            }
        }

        private void applyExitAnimation(Activity toActivity) {
            if (animations != null) {
                toActivity.overridePendingTransition(animations[2], animations[3]);
            }
        }

        private void unregisterIfFinished(Activity activity) {
            // component was resolved once in the constructor from the launch intent, so the match
            // is by class name against the launched target.
            if ((animations != null) && (StringUtils.equals(component.getClassName(), activity.getClass().getName()))) {
                ActivityManager.getInstance().removeActivityRecycleCallback(this);
            }
        }
    }

    /**
     * Looks for a static doorKeeper(Context, Intent) on the resolved activity class and invokes it
     * with a null receiver. A null return, a missing method or a logged exception all leave the
     * route unchanged.
     */
    private RouteInfo resolveRouteInfo(Context context, Intent intent) {
        RouteInfo rst = null;
        ComponentName com = resolveComponent(context, intent);
        if ((com != null) && (!TextUtils.isEmpty(com.toString()))) {
            Class<?> clazz = null;
            try {
                clazz = Class.forName(com.getClassName());

                Method method = ReflectUtils.getMethodFromClass(clazz, "doorKeeper", Context.class, Intent.class);
                if (method != null) {
                    rst = (RouteInfo) method.invoke(null, context, intent);
                }
            } catch (ClassNotFoundException e) {
                Debug.e("RouteCenter", e);
            } catch (InvocationTargetException e) {
                Debug.e("RouteCenter", e);
            } catch (IllegalAccessException e) {
                Debug.e("RouteCenter", e);
            }
        }
        return rst;
    }

    // Only components inside this application's own package are accepted
    private static ComponentName resolveComponent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName component = null;
        try {
            // A RuntimeException during resolution is logged and treated as no match.
            component = intent.resolveActivity(packageManager);
        } catch (RuntimeException e) {
            Debug.e("RouteCenter", e);
        }
        if (component != null) {
            String packageName = AppContext.getInstance().getPackageName();
            String componentPackageName = component.getPackageName();
            if (!StringUtils.equals(componentPackageName, packageName)) {
                component = null;
            }
        }
        return component;
    }

    /**
     * For "page?id=7&x&a=b=c" this yields url "page", id "7" and a "b=c". "x" has no '=' and is
     * dropped, and the limit of 2 keeps later '=' signs in the value. A duplicate key keeps its
     * last value, and a '?' at position 0 leaves the whole string as the url.
     */
    private HashMap<String, String> splitUrlParams(String url) {
        HashMap<String, String> rst = new HashMap<String, String>();
        int idx = url.indexOf("?");
        if (idx > 0) {
            String param = url.substring(idx + 1);
            String realUrl = url.substring(0, idx);
            String[] params = param.split("&");
            rst.put("url", realUrl);
            for (String p : params) {
                String[] couple = p.split("=", 2);
                if ((couple != null) && (2 == couple.length)) {
                    rst.put(couple[0], couple[1]);
                }
            }
        } else {
            rst.put("url", url);
        }
        return rst;
    }

    /**
     * Re-resolves the final intent, which may be the redirect intent rather than the one built
     * from the URL.
     */
    private boolean canResolve(Context context, Intent intent) {
        ComponentName communicatingActivity = resolveComponent(context, intent);
        return communicatingActivity != null;
    }

    // Suppresses opening the same url twice within the navigation interval
    private boolean shouldNavigate(String url) {
        long nowTime = System.currentTimeMillis();
        boolean rst = true;
        // A blocked call does not move lastNavigationTime, so repeated taps are measured from the
        // last accepted navigation.
        if ((StringUtils.equals(this.lastUrl, url)) && (nowTime - this.lastNavigationTime < this.navigationIntervalMillis)) {
            rst = false;
        } else {
            this.lastUrl = url;
            this.lastNavigationTime = nowTime;
        }
        return rst;
    }

    /**
     * Used by a redirect target to read the request that was diverted to it; returns null when the
     * intent carries no redirect extra.
     */
    public static RouteInfo createRouteInfoFromIntent(Intent intent) {
        return extractRouteInfo(intent);
    }

    /**
     * Describes one route request, so a redirected request can be stored in an intent and replayed
     * later.
     */
    public static class RouteInfo implements Serializable {
        public String url;

        public int[] animations;

        public Bundle bundle;

        public int requestCode;

        public int intentFlags;

        private Intent buildIntent(Context context) {
            Intent intent = RouteCenter.createIntentForUrl(context, this.url);
            if (intent == null) {
                Debug.d("RouteCenter", "null intent." + this.url);
            } else {
                String packageName = AppContext.getInstance().getPackageName();
                // setPackage also applies when createIntentForUrl fell back to its VIEW intent.
                intent.setPackage(packageName);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // When positive, replaces the intent's flags.
                if (intentFlags > 0) {
                    intent.setFlags(intentFlags);
                }
            }
            return intent;
        }

        public Intent createIntent(Context context) {
            return buildIntent(context);
        }
    }

    public static RouteCenter getInstance() {
        return ensureInstance();
    }

    /**
     * routeInfo must not be null; its fields are passed straight to startRoute.
     */
    public void openRouterUrl(Activity activity, RouteInfo routeInfo) {
        startRoute(activity, routeInfo.url, routeInfo.intentFlags, routeInfo.requestCode, routeInfo.bundle, routeInfo.animations);
    }

    public void openRouterUrl(Activity activity, String url) {
        // Defaults: flags 0 (keep intent defaults), requestCode -1, no bundle, and null
        // animations, which become the slide set.
        openRouterUrl(activity, url, 0);
    }

    public void openRouterUrl(Activity activity, String url, int intentFlags) {
        openRouterUrl(activity, url, intentFlags, -1);
    }

    public void openRouterUrl(Activity activity, String url, int intentFlags, int requestCode) {
        openRouterUrl(activity, url, intentFlags, requestCode, (Bundle) null);
    }

    public void openRouterUrl(Activity activity, String url, int intentFlags, int requestCode, Bundle bundle) {
        openRouterUrl(activity, url, intentFlags, requestCode, bundle, (int[]) null);
    }

    public void openRouterUrl(Activity activity, String url, int intentFlags, int requestCode, Bundle bundle, int[] animations) {
        startRoute(activity, url, intentFlags, requestCode, bundle, animations);
    }
}
