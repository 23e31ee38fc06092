/*
 * Runs doJob on a background thread with the first string passed to execute; doJob returns an
 * empty string unless overridden.
 */
package com.huawei.support.mobile.common.intf.ui;

import android.os.AsyncTask;

public class HTTPTask extends AsyncTask<String, String, String>
{
    @Override
    public String doInBackground(String... params)
    {
        return doJob(params[0]);
    }

    /**
     * @param url url
     * @return 
     */
    public String doJob(String url)
    {
        return "";
    }
}
