package com.huawei.hedex.mobile.common.utility;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Android Activity management utility class
 */
public final class ActivityManager {

    /**
     * Process-wide singleton that mirrors the activity back stack from Application lifecycle
     * events and forwards each event to listeners added with addActivityRecycleCallback. Nothing
     * is tracked until init registers the inner callback with the Application.
     */
    private static ActivityManager instance;

    /**
     * Activities in creation order. An entry is added on onActivityCreated and removed on
     * onActivityDestroyed, so the list holds every activity not yet destroyed, not only the
     * visible one.
     */
    private List<Activity> activities;

    private static final Object lock = new Object();

    /**
     * Set on creation and on resume. removeActivity does not reset it, so after the last activity
     * is destroyed it keeps its previous value.
     */
    private Activity currentActivity;

    /**
     * Static but created together with the single instance, so it is null until getInstance has
     * run once.
     */
    private static ActivityLifecycleCallbacks recycleCallback;

    /**
     * Listeners that receive every lifecycle event after this class has updated its own state.
     */
    private List<ActivityLifecycleCallbacks> lifecycleCallbacks;

    /**
     * Constructor
     */
    private ActivityManager() {
        activities = new LinkedList<>();
        lifecycleCallbacks = new ArrayList<>();
    }

    /**
     * Obtain an instance of ActivityManager class
     * 
     * @return
     */
    private static ActivityManager obtainInstance() {

        // Creating the instance and assigning recycleCallback under one lock means no caller gets
        // an instance whose recycleCallback is still null.
        synchronized (lock) {

            if (instance == null) {
                instance = new ActivityManager();
                // An inner-class instance is needed because the callback works on this instance's
                // lists.
                recycleCallback = instance.new ActivityRecycleCallback();
                return instance;
            }

            return instance;

        }

    }

    /**
     * Add an activity to the activity stack
     * 
     * @param activity
     */
    private void pushActivity(Activity activity) {

        // The activity becomes current immediately, so getCurrentActivity returns it even before
        // its first onActivityResumed.
        synchronized (ActivityManager.class) {

            activities.add(activity);

            currentActivity = activity;

            PageInfoStack.getInstance().pushPageActivity(activity.getClass().getCanonicalName());
        }

    }

    /**
     * Add a callback for tracking the activity creation and destruction
     * 
     * @param callback
     */
    private void addCallback(ActivityLifecycleCallbacks callback) {

        synchronized (ActivityManager.class) {
            lifecycleCallbacks.add(callback);
        }
    }

    /**
     * This method is used for top-level application to register callback for tracking
     * activity creation and recycling
     * 
     * @param application
     */
    private void registerCallbacks(Application application) {

        synchronized (ActivityManager.class) {

            // init is an instance method, so getInstance has already set recycleCallback and
            // registration happens here. Call init once per Application: a second call registers
            // the same callback again and every event is then handled twice.
            if (recycleCallback != null) {

                application.registerActivityLifecycleCallbacks(recycleCallback);
            }
        }

    }

    /**
     * Whether an Activity with the specified canonical name has been created and on the
     * activities stack
     * 
     * @param name
     * @return It's true if an Activity with the specified canonical name found and false
     *         otherwise
     */
    private boolean isActivityAliveByCanonicalName(String name) {

        synchronized (ActivityManager.class) {

            if (activities != null) {

                // The comparison ignores case, and a null name never matches.
                for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext();) {

                    Activity tempActivity = iterator.next();

                    String activityCanonicalName = tempActivity.getClass().getCanonicalName();

                    if (activityCanonicalName.equalsIgnoreCase(name)) {
                        return true;
                    }

                }
            }
            return false;
        }
    }

    /**
     * Obtain the currently resumed activity
     * 
     * @return it's the instance of current activity
     */
    private Activity fetchCurrentActivity() {

        synchronized (ActivityManager.class) {
            return currentActivity;
        }
    }

    /**
     * Remove an activity from the activity stack
     * 
     * @param activity
     *            The activity to be removed from the stack
     */
    private void removeActivity(Activity activity) {

        synchronized (ActivityManager.class) {

            // Only the first occurrence is removed. PageInfoStack is told to pop even when the
            // activity was not in the list.
            activities.remove(activity);
            PageInfoStack.getInstance().popPageActivity(activity.getClass().getCanonicalName());
        }

    }

    /**
     * Remove callback previously registered with {@link #addCallback(ActivityLifecycleCallbacks)}
     * 
     * @param callback
     *            The registered callback to be removed
     */
    private void removeCallback(ActivityLifecycleCallbacks callback) {

        synchronized (ActivityManager.class) {

            // Matches by identity, not equals, and removes every occurrence, so one call removes a
            // callback that was added twice.
            for (Iterator<ActivityLifecycleCallbacks> iterator = lifecycleCallbacks.iterator();
                    iterator.hasNext();) {

                ActivityLifecycleCallbacks tempCallback = iterator.next();

                if (tempCallback == callback) {

                    iterator.remove();
                }

            }
        }
    }

    /**
     * Unregister callbacks registered with
     * {@link #registerCallbacks(Application)} form application object.
     * This method is also used for clearing the activities stack when the application
     * exits
     * 
     * @param application
     *            The top-level application to unregister callbacks
     */
    private void unregisterCallbacks(Application application) {

        synchronized (ActivityManager.class) {

            if (recycleCallback != null) {

                // Unregistering first means the destroy events that follow finish() no longer
                // reach this class, so the list is cleared here in one step rather than entry by
                // entry. After destroy, init must be called again before anything is tracked.
                application.unregisterActivityLifecycleCallbacks(recycleCallback);

                for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext();) {

                    Activity tempActivity = iterator.next();
                    tempActivity.finish();

                }

                activities.clear();

            }

            // Listeners are dropped even when nothing was unregistered, and they must be added
            // again after a later init. currentActivity is left unchanged.
            if (lifecycleCallbacks != null) {

                lifecycleCallbacks.clear();
            }
        }

    }

    /**
     * Set the current activity
     * 
     * @param activity
     *            The current activity that is resumed
     */
    private void setCurrentActivity(Activity activity) {

        synchronized (ActivityManager.class) {
            currentActivity = activity;
        }
    }

    /**
     * Obtain an instance of ActivityManager class
     * 
     * @return
     */
    public static ActivityManager getInstance() {
        return obtainInstance();
    }

    /**
     * Add a callback for tracking the activity creation and destruction
     * 
     * @param callback
     */
    public void addActivityRecycleCallback(ActivityLifecycleCallbacks callback) {
        addCallback(callback);
    }

    /**
     * Whether an Activity with the specified simple name has been created and on the
     * activities stack
     * 
     * @param name
     * @return It's true if an Activity with the specified simple name found and false
     *         otherwise
     */
    public boolean checkActivityAliveByName(String name) {

        // Matches the simple name, ignoring case. Two activities in different packages with the
        // same simple name cannot be told apart here; checkActivityByCanonicalName can tell them
        // apart.
        synchronized (ActivityManager.class) {

            if (activities != null) {

                for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext();) {

                    Activity temp = iterator.next();

                    String activityName = temp.getClass().getSimpleName();

                    if (activityName.equalsIgnoreCase(name)) {
                        return true;
                    }

                }
            }
            return false;
        }
    }

    /**
     * Whether an Activity with the specified canonical name has been created and on the
     * activities stack
     * 
     * @param name
     * @return It's true if an Activity with the specified canonical name found and false
     *         otherwise
     */
    public boolean checkActivityByCanonicalName(String name) {

        return this.isActivityAliveByCanonicalName(name);

    }

    /**
     * Unregister callbacks registered with
     * {@link #registerCallbacks(Application)} form application object.
     * This method is also used for clearing the activities stack when the application
     * exits
     * 
     * @param application
     */
    public void destroy(Application application) {

        unregisterCallbacks(application);

    }

    /**
     * Obtain the currently resumed activity
     * 
     * @return the instance of current activity
     */
    public Activity getCurrentActivity() {

        return fetchCurrentActivity();
    }

    /**
     * This method is used for top-level application to register callback for tracking
     * activity creation and recycling
     * 
     * @param application
     *            The top-level application
     */
    public void init(Application application) {

        registerCallbacks(application);

    }

    /**
     * Remove a callback previously added with
     * {@link #addActivityRecycleCallback(ActivityLifecycleCallbacks)}
     * 
     * @param callback
     *            The registered callback to be removed
     */
    public void removeActivityRecycleCallback(ActivityLifecycleCallbacks callback) {
        removeCallback(callback);
    }

    /**
     * This class is used for tracking the actions of activities creation and destruction
     */
    private class ActivityRecycleCallback implements ActivityLifecycleCallbacks {

        /**
         * Notify when the activity is created, and add it into the activity stack
         * 
         * @param activity
         * @param savedInstanceState
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            // Own state is updated before listeners run, so a listener that calls
            // checkActivityAliveByName already sees the new activity.
            pushActivity(activity);

            synchronized (ActivityManager.class) {

                // Iterating over a copy lets a listener add or remove callbacks during the event
                // without breaking the loop. The lock is reentrant, so such a call from the same
                // thread does not block. Listeners run while holding the class lock, so a listener
                // must not wait for another thread that needs this lock.
                List<ActivityLifecycleCallbacks> copiedCallbacks =
                        new ArrayList<ActivityLifecycleCallbacks>(lifecycleCallbacks);

                for (Iterator<ActivityLifecycleCallbacks> iterator = copiedCallbacks.iterator();
                        iterator.hasNext();) {

                    ActivityLifecycleCallbacks tempCallback = iterator.next();

                    // addCallback accepts null, so null entries can be present. They are skipped
                    // here.
                    if (null != tempCallback) {
                        tempCallback.onActivityCreated(activity, savedInstanceState);
                    }

                }

            }
        }

        /**
         * Notify when the activity is destroyed, and remove it the activity stack
         * 
         * @param activity
         */
        @Override
        public void onActivityDestroyed(Activity activity) {

            // Removed before listeners run, so inside their onActivityDestroyed the activity is no
            // longer reported as alive.
            removeActivity(activity);

            synchronized (ActivityManager.class) {

                List<ActivityLifecycleCallbacks> copiedCallbacks =
                        new ArrayList<ActivityLifecycleCallbacks>(lifecycleCallbacks);

                for (Iterator<ActivityLifecycleCallbacks> iterator = copiedCallbacks.iterator();
                        iterator.hasNext();) {

                    ActivityLifecycleCallbacks tempCallback = iterator.next();

                    if (null != tempCallback) {
                        tempCallback.onActivityDestroyed(activity);
                    }

                }

            }

        }

        /**
         * Notify when the activity is paused, but the activity has not been removed from
         * the activity stack
         * 
         * @param activity
         */
        @Override
        public void onActivityPaused(Activity activity) {

            // currentActivity is not changed on pause. It keeps the paused activity until another
            // one resumes.
            synchronized (ActivityManager.class) {

                List<ActivityLifecycleCallbacks> copiedCallbacks =
                        new ArrayList<ActivityLifecycleCallbacks>(lifecycleCallbacks);

                for (Iterator<ActivityLifecycleCallbacks> iterator = copiedCallbacks.iterator();
                        iterator.hasNext();) {

                    ActivityLifecycleCallbacks tempCallback = iterator.next();

                    if (null != tempCallback) {
                        tempCallback.onActivityPaused(activity);
                    }

                }

            }

        }

        /**
         * Notify when activity is resumed after was it paused, a resumed activity is set as
         * the current activity
         * 
         * @param activity
         */
        @Override
        public void onActivityResumed(Activity activity) {

            // Set before listeners run, so getCurrentActivity inside their onActivityResumed
            // already returns this activity.
            setCurrentActivity(activity);

            synchronized (ActivityManager.class) {

                List<ActivityLifecycleCallbacks> copiedCallbacks =
                        new ArrayList<ActivityLifecycleCallbacks>(lifecycleCallbacks);

                for (Iterator<ActivityLifecycleCallbacks> iterator = copiedCallbacks.iterator();
                        iterator.hasNext();) {

                    ActivityLifecycleCallbacks tempCallback = iterator.next();

                    if (null != tempCallback) {
                        tempCallback.onActivityResumed(activity);
                    }

                }

            }
        }

        /**
         * Notify when the status of an stopped activity is being saved actually store
         * UI status of an activity before it destroyed
         * 
         * @param activity
         * @param outState
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            synchronized (ActivityManager.class) {

                List<ActivityLifecycleCallbacks> copiedCallbacks =
                        new ArrayList<ActivityLifecycleCallbacks>(lifecycleCallbacks);

                for (Iterator<ActivityLifecycleCallbacks> iterator = copiedCallbacks.iterator();
                        iterator.hasNext();) {

                    ActivityLifecycleCallbacks tempCallback = iterator.next();

                    if (null != tempCallback) {
                        tempCallback.onActivitySaveInstanceState(activity, outState);
                    }

                }

            }

        }

        /**
         * Notify when the activity is started and is going to be displayed
         * @param activity
         */
        @Override
        public void onActivityStarted(Activity activity) {

            synchronized (ActivityManager.class) {

                List<ActivityLifecycleCallbacks> copiedCallbacks =
                        new ArrayList<ActivityLifecycleCallbacks>(lifecycleCallbacks);

                for (Iterator<ActivityLifecycleCallbacks> iterator = copiedCallbacks.iterator();
                        iterator.hasNext();) {

                    ActivityLifecycleCallbacks tempCallback = iterator.next();

                    if (null != tempCallback) {

                        tempCallback.onActivityStarted(activity);

                    }

                }

            }
        }

        /**
         * Notify when the activity was stopped
         * @param activity
         */
        @Override
        public void onActivityStopped(Activity activity) {

            synchronized (ActivityManager.class) {

                List<ActivityLifecycleCallbacks> copiedCallbacks =
                        new ArrayList<ActivityLifecycleCallbacks>(lifecycleCallbacks);

                for (Iterator<ActivityLifecycleCallbacks> iterator = copiedCallbacks.iterator();
                        iterator.hasNext();) {

                    ActivityLifecycleCallbacks tempCallback = iterator.next();

                    if (null != tempCallback) {

                        tempCallback.onActivityStopped(activity);

                    }

                }

            }

        }
    }
}
