package com.huawei.hedex.mobile.common.utility;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * To obtain the static resources this class provides tools
 */
public class AssetsUtil {

    private static final String tag = AssetsUtil.class.getSimpleName();

    /**
     * Remove some from the configuration attribute file
     * 
     * @param key
     * @param context
     * @param fileName
     * @return
     */
    public static String getStringFromProperties(String key, Context context, String fileName) {
        // Returns null when the key is absent or the file could not be read. loadProperties never
        // returns null.
        String value = null;
        Properties properties = loadProperties(context, fileName);

        if (properties.containsKey(key)) {
            value = properties.getProperty(key);
        }

        return value;
    }

    /**
     * Read attribute files content
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static Properties loadProperties(Context context, String fileName) {
        // On IOException, for example when the asset is missing, an empty Properties is returned.
        // The stream is closed on every path. Properties.load reads the stream as ISO 8859-1.
        Properties properties = new Properties();
        InputStream is = null;
        try {
            AssetManager assetManager = context.getAssets();
            is = assetManager.open(fileName);
            properties.load(is);

        } catch (IOException e) {
            Debug.e(tag, e);
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    Debug.e(tag, e);
                }
            }

        }
        return properties;
    }
}
