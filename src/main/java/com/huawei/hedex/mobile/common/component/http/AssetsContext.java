/*
 * Loads config.properties and server.properties from the app's assets into a single shared
 * instance created by initContext. getAssetsContext returns null until initContext has run. A file
 * that is missing or unreadable is logged and leaves its Properties empty. HttpContext reads its
 * settings from the config properties returned by getProp.
 */
package com.huawei.hedex.mobile.common.component.http;

import android.app.Application;

import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetsContext
{
    private static final String TAG = AssetsContext.class.getSimpleName();

    public static AssetsContext getAssetsContext()
    {

        return instance;
    }

    public static void initContext(Application app)
    {

        // Every call builds a fresh instance and rereads both files, replacing the earlier
        // instance.
        instance = new AssetsContext();
        instance.loadProperties(app, instance.prop, "config.properties");
        instance.loadProperties(app, instance.serverProp, "server.properties");
    }

    private static AssetsContext instance = null;

    private Properties prop = new Properties();

    private Properties serverProp = new Properties();

    private AssetsContext()
    {
    }

    /**
     * Loads one asset file into p. The finally block closes the stream whether or not loading
     * succeeded.
     */
    private void loadProperties(Application app, Properties p, String f)
    {
        InputStream in = null;
        try
        {
            in = app.getAssets().open(f);
            p.load(in);
        }
        catch (IOException e)
        {
            Debug.e(TAG, e);
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                Debug.e(TAG, e);
            }
        }
    }

    public Properties getProp()
    {

        return prop;
    }

    public Properties getServerProp()
    {

        return serverProp;
    }

    /**
     * Returns the property string, or null when the key is absent from config.properties.
     */
    public Object getValueByKey(String key)
    {

        return prop.getProperty(key);
    }

    /**
     * Replaces only the config properties. HttpContext picks up values only when loadAssets runs
     * again.
     */
    public void setProp(Properties prop)
    {

        this.prop = prop;
    }

}
