/*
 * Turns recycle broadcasts into IAppLifeCycle calls. onReceive reads the recycle_state extra and
 * calls the matching callback on this receiver, passing along the trim level or Configuration
 * extra when the event carries one. The callbacks here are empty, so subclasses override the ones
 * they need.
 */
package com.huawei.hedex.mobile.HedExBase.AppRecycle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.huawei.hedex.mobile.HedExBase.AppRecycle.broadcast.AppRecycleBraodcastHelper.RecycleState;
import com.huawei.hedex.mobile.HedExBase.AppRecycle.lifecycle.IAppLifeCycle;

//Receives application recycle broadcasts and dispatches them to the life cycle callbacks.
public class AppRecycleReceiver extends BroadcastReceiver implements IAppLifeCycle
{
    public static final String RECYCLE_STATE = "recycle_state";
    public static final String TRIM_MEMORY_LEVEL = "level";
    public static final String CONFIGURATION_CHANGED_OBJ = "configuration";

    @Override
    public void onReceive(Context context, Intent intent)
    {       
        handleRecycleIntent(context, intent);
    }

    private void handleRecycleIntent(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        
        // A missing extra reads as 0 and reaches a case only if one of the RecycleState constants
        // is 0. Values that match no constant fall to default and are ignored.
        int acValue = intent.getIntExtra(RECYCLE_STATE, 0);
        
        switch (acValue)
        {
        case RecycleState.ON_CREATE:        
            onCreate(context);
            break;
        case RecycleState.ON_TERMINATE:
            onTerminate();
            break;
        case RecycleState.ON_CONFIGURATION_CHANGED:
            // getParcelableExtra returns null when the configuration extra is absent, so
            // onConfigurationChanged can receive null.
            Configuration newConfig = intent.getParcelableExtra(CONFIGURATION_CHANGED_OBJ);
            onConfigurationChanged(newConfig);
            break;
        case RecycleState.ON_LOW_MEMORY:
            onLowMemory();
            break;
        case RecycleState.ON_TRIM_MEMORY:
            // A missing level extra is passed on as 0.
            int minLevel = intent.getIntExtra(TRIM_MEMORY_LEVEL, 0);
            onTrimMemory(minLevel);
            break;
        default:
            break;
        }
        
        return;
    }

    @Override
    public void onCreate(Context context)
    {    
    }

    @Override
    public void onTerminate()
    {  
    }

    @Override
    public void onLowMemory()
    {
    }

    @Override
    public void onTrimMemory(int minLevel)
    {  
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {  
    }
}
