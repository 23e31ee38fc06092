package com.huawei.hedex.mobile.common.base;

/**
 * 
 * Description: base class for the fragments used in activity 
 * 
 */
public class BaseFragment
{
    /**
     * Null by default; subclasses return their page title when they have one.
     */
    public String getPageTitle()
    {
        return null;
    }
}
