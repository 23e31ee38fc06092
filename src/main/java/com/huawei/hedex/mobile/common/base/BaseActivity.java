package com.huawei.hedex.mobile.common.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 
 * Base activity that registers its page title as an expand parameter
 * when it is created and resumed.
 * 
 */
public abstract class BaseActivity extends Activity
{
    /**
     * Null by default, and a null title is skipped by addExpandParameter, so the previous title
     * stays.
     */
    public String getPageTitle()
    {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        BaseServerManager.addExpandParameter(BaseServerManager.ParamKey.pageTitle, getPageTitle());

    }

    @Override
    protected void onResume()
    {

        super.onResume();
        
        // Set again on resume so returning to this activity restores its title over another
        // page's.
        BaseServerManager.addExpandParameter(BaseServerManager.ParamKey.pageTitle, getPageTitle());
        
    }

}
