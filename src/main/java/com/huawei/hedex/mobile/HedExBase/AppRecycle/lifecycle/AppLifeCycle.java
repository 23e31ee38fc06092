/*
 * Loads pluggable application life-cycle handlers from the app's manifest meta-data and passes
 * application events to them in priority order. ensureInstance builds the single instance under
 * lock and calls loadLifeCycles, which turns each key of the form
 * HedExMobile_AppLifeCycle_<digits> into an AppLifeCycleInfo whose value names a class to
 * instantiate. The kept entries are sorted by that numeric suffix. Each public notifyOn method
 * forwards to a dispatch method, which walks the list under the class monitor and calls the
 * matching IAppLifeCycle method on every entry. If loading finds nothing, every notification does
 * nothing.
 */
package com.huawei.hedex.mobile.HedExBase.AppRecycle.lifecycle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.huawei.hedex.mobile.common.utility.AppContext;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * App life cycle, including create, terminate, onLowMemory & onTrimMemory.
 */
public class AppLifeCycle 
{
    private static class AppLifeCycleInfo implements Comparable
    {
        public long priority;
        public IAppLifeCycle lifeCycleObj;
        
        /**
         * Builds the handler by reflection through a public no-argument constructor. A lookup or
         * construction failure is only logged, and a class that does not implement IAppLifeCycle
         * is dropped. In both cases lifeCycleObj stays null, and loadLifeCycles uses that to
         * reject the entry.
         */
        public AppLifeCycleInfo(String key, String value)
        {
            this.priority = parsePriority(key);
            try
            {
                Class clz = Class.forName(value);
                Object obj = clz.getConstructor().newInstance();
                if (obj instanceof IAppLifeCycle)
                {
                    this.lifeCycleObj = (IAppLifeCycle)obj;
                }
            }
            catch (ClassNotFoundException  e)
            {
                Debug.e("AppLifeCycle", e);
            }
            catch (NoSuchMethodException e)
            {
                Debug.e("AppLifeCycle", e);
            }
            catch (InstantiationException e)
            {
                Debug.e("AppLifeCycle", e);
            }
            catch (IllegalAccessException e)
            {
                Debug.e("AppLifeCycle", e);
            }
            catch (InvocationTargetException e)
            {
                Debug.e("AppLifeCycle", e);
            }
        }
        
        /**
         * Strips the 25-character prefix and parses the rest as a long, so
         * HedExMobile_AppLifeCycle_7 gives 7. A key no longer than the prefix yields -1. Keys
         * passed in by loadLifeCycles have already matched the pattern with at least one digit, so
         * that branch is only a fallback.
         */
        private long parsePriority(String key)
        {
            final String Prefix = "HedExMobile_AppLifeCycle_";
            long result = -1;
            int position = Prefix.length();
            if (key.length() > position)
            {
                result = Long.valueOf(key.substring(position));
            }
            return result;
        }

        /**
         * Compares the numbers rather than the key text, so suffix 2 sorts before suffix 10; equal
         * priorities return 0.
         */
        @Override
        public int compareTo(Object another)
        {
            AppLifeCycleInfo appLifeCycleInfo = (AppLifeCycleInfo)another;
            if (this.priority > appLifeCycleInfo.priority)
            {
                return 1;
            }
            else if (this.priority < appLifeCycleInfo.priority)
            {
                return -1;
            }
            return 0;
        }
    }
    
    private List<AppLifeCycleInfo> lifeCycleInfos;
    private static AppLifeCycle instance = null;
    private static final Object lock = new Object();
    
    private AppLifeCycle()
    {
    }
    
    /**
     * Every dispatch method follows this pattern. It holds the class monitor for the whole pass,
     * so concurrent notifications are delivered one at a time, and it calls handlers in sorted
     * list order. A handler that throws ends the pass, and later handlers do not get that event.
     */
    private void dispatchTrimMemory(int minLevel)
    {
        synchronized (AppLifeCycle.class)
        {
            for (AppLifeCycleInfo appLifeCycleInfo : lifeCycleInfos)
            {
                if (appLifeCycleInfo != null && appLifeCycleInfo.lifeCycleObj != null)
                {
                    appLifeCycleInfo.lifeCycleObj.onTrimMemory(minLevel);
                }
            }
        }
    }
    
    private void dispatchCreate(Context context)
    {
        synchronized (AppLifeCycle.class)
        {
            for (AppLifeCycleInfo appLifeCycleInfo : lifeCycleInfos)
            {
                if (appLifeCycleInfo != null && appLifeCycleInfo.lifeCycleObj != null)
                {
                    appLifeCycleInfo.lifeCycleObj.onCreate(context);
                }
            }
        }
    }
    
    private void dispatchConfigurationChanged(Configuration newConfig)
    {
        synchronized (AppLifeCycle.class)
        {
            for (AppLifeCycleInfo appLifeCycleInfo : lifeCycleInfos)
            {
                if (appLifeCycleInfo != null && appLifeCycleInfo.lifeCycleObj != null)
                {
                    appLifeCycleInfo.lifeCycleObj.onConfigurationChanged(newConfig);
                }
            }
        }
    }
    
    /**
     * Pattern.matches must match the whole key, so HedExMobile_AppLifeCycle_3x is ignored.
     * GET_META_DATA is required for metaData to be filled in. If the package is not found, or
     * nothing is declared, the list stays empty.
     */
    private void loadLifeCycles()
    {
        final String MetaKeyPrefix = "HedExMobile_AppLifeCycle_[0-9]+";
        PackageManager packageManager = AppContext.getInstance().getPackageManager();
        String packageName = AppContext.getInstance().getPackageName();
        ApplicationInfo applicationInfo = null;
        
        try
        {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            Debug.e("AppLifeCycle", e);
            return;
        }
        
        // no meta data declared in the manifest
        if (applicationInfo.metaData == null)
        {
            return;
        }
        
        //process meta data
        for (final String key : applicationInfo.metaData.keySet())
        {
            if (Pattern.matches(MetaKeyPrefix, key))
            {
                final String value = applicationInfo.metaData.getString(key);
                if (StringUtils.isBlank(value))
                {
                    continue;
                }
                
                AppLifeCycleInfo appLifeCycleInfo = new AppLifeCycleInfo(key, value);
                // Entries with a negative priority or no usable handler are discarded, so the list
                // holds only callable handlers.
                if (appLifeCycleInfo.priority >= 0 && appLifeCycleInfo.lifeCycleObj != null)
                {
                    lifeCycleInfos.add(appLifeCycleInfo);
                }
            }
        }
        
        // Example: keys ending in _10 and _2 give priorities 10 and 2, so after sorting the _2
        // handler receives every event first. Collections.sort is stable, so entries with equal
        // priority keep the order keySet produced them in.
        Collections.sort(lifeCycleInfos);
    }
    
    private void dispatchTerminate()
    {
        synchronized (AppLifeCycle.class)
        {
            for (AppLifeCycleInfo appLifeCycleInfo : lifeCycleInfos)
            {
                if (appLifeCycleInfo != null && appLifeCycleInfo.lifeCycleObj != null)
                {
                    appLifeCycleInfo.lifeCycleObj.onTerminate();
                }
            }
        }
    }
    
    private void dispatchLowMemory()
    {
        synchronized (AppLifeCycle.class)
        {
            for (AppLifeCycleInfo appLifeCycleInfo : lifeCycleInfos)
            {
                if (appLifeCycleInfo != null && appLifeCycleInfo.lifeCycleObj != null)
                {
                    appLifeCycleInfo.lifeCycleObj.onLowMemory();
                }
            }
        }
    }
    
    public static AppLifeCycle getInstance()
    {
        return ensureInstance();
    }
    
    /**
     * Creation, list allocation and loading all happen inside the lock. A concurrent caller
     * therefore waits until loading is finished and never sees a half-filled list, and the
     * manifest is read only on the first call.
     */
    private static AppLifeCycle ensureInstance()
    {
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new AppLifeCycle();
                instance.lifeCycleInfos = new ArrayList<AppLifeCycle.AppLifeCycleInfo>();
                instance.loadLifeCycles();
            }
            return instance;
        }
    }
    
    public void notifyOnConfigurationChanged(Configuration newConfig)
    {
        dispatchConfigurationChanged(newConfig);
    }
    
    public void notifyOnCreate(Context context)
    {
        dispatchCreate(context);
    }
    
    public void notifyOnLowMemory()
    {
        dispatchLowMemory();
    }
    
    public void notifyOnTerminate()
    {
        dispatchTerminate();
    }
    
    public void notifyOnTrimMemory(int level)
    {
        dispatchTrimMemory(level);
    }
}
