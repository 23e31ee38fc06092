package com.huawei.hedex.mobile.common.utility;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>
 * <b>类描述</b>:
 * 1  该类主要是对特定的JSON提供不存在的情况下返回一个空的JSON对象，这个类中提供的方法和系统用法一样，只是在非法的情况下返回一个空JSON
 * 　 如果要对该方法进行扩展，只需要自己实现类似的方法即可，不用担心返回的JSON为空是一些非法操作引常捕获异常的处理
 * 
 *</p>
 */
public class JsonHelper
{
    
    private static final String TAG = JsonHelper.class.getSimpleName();
    
    //空的JSON对象
    private static final JSONObject EMPTY_OBJECT = new JSONObject();
    
    //空的JSONArray
    private static final JSONArray EMPTY_ARRAY = new JSONArray();
    
    /**
     *  根据给定的字符串生成一个实际的JSON数组对象
     * 
     * @param _arrayvalue :需要生成JSON数组的字符串
     * @return　JSONArray :生成的JSON数组对象,如果生成失败返回一个空的JSONArray
     * @attention NULL
     */
    public static JSONArray getJSONArray(String _arrayvalue)
    {
        // Null and "" both give a new empty array rather than EMPTY_ARRAY, so callers may modify
        // the result freely.
        if (TextUtils.isEmpty(_arrayvalue))
        {
            return new JSONArray();
        }
        try
        {
            return new JSONArray(_arrayvalue);
        }
        catch (JSONException e)
        {
            Debug.e(TAG, e);
        }
        // Reached only after a parse failure; like the empty case it returns a fresh array.
        return new JSONArray();
    }
    
    /**
     *  根据给定的字符串生成一个实际的JSON对象
     * 
     * @param _value :给定要生成JSON对象的字符串
     * @return JSONObject :生成的JSON对象，如果生成失败返回一个空的JSONObject
     * @attention NULL
     */
    public static JSONObject getJSONObject(String _value)
    {
        if (TextUtils.isEmpty(_value))
        {
            // Null and "" both give a new empty object rather than EMPTY_OBJECT, so callers may
            // modify the result.
            return new JSONObject();
        }
        try
        {
            return new JSONObject(_value);
        }
        catch (JSONException e)
        {
            Debug.e(TAG, e);
        }
        return new JSONObject();
    }
    
    /**
     *  根据给定的文件名称生成一个JSON字符串
     * 
     * @param _context :现在的Context 信息
     * @param _filename :给定文件名称用于读取
     * @return String :生成JSON的字符串，读取失败时返回已读取到的内容
     * @attention NULL
     */
    public static String getStringFromJsonFile(Context _context, String _filename)
    {
        InputStream is = null;
        // Anything read before an IOException is kept, so a failed read returns partial text, or
        // "" if the asset could not be opened.
        StringBuilder buf = new StringBuilder();
        BufferedReader in = null;
        try
        {
            is = _context.getAssets().open(_filename);
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            char[] temp = new char[1024];
            int len = 0;
            // Reads in 1024-char chunks until -1; only the first len chars of each chunk are
            // valid.
            while ((len = in.read(temp)) != -1)
            {
                buf.append(new String(temp, 0, len));
            }
        }
        catch (IOException e)
        {
            Debug.e(TAG, e);
        }
        finally
        {
            if (is != null && in != null)
            {
                try
                {
                    is.close();
                    in.close();
                }
                catch (IOException e)
                {
                    Debug.e(TAG, e);
                }
            }
        }
        
        return buf.toString();
    }
    
    // 下面的方法参照类JSONObject中的方法格式一一进行对比，如果有不存在的情况返回一个空对象，如果有需要，按照这个规则去扩展
    
    /**
     * 
     * 获取给定Key key的value值，有缺省值的情况处理
     * 
     * @param _obj :JSON对象
     * @param _key :关键字key
     * @return boolean :得到给定key对应的value值，如果转化异常或者转化失败返回默认值false
     * @attention NULL
     */
    public static boolean optBoolean(JSONObject _obj, String _key)
    {
        return optBoolean(_obj, _key, false);
    }
    
    /**
     * 
     *  获取给定Key key的value值
     * 
     * @param _obj :JSON对象
     * @param _key :关键字key
     * @param _defaultValue 　:缺省值
     * @return　       boolean :获取给定Key key的value值, 如果转化异常或者转化失败返回默认值_defaultValue
     * @attention NULL
     */
    public static boolean optBoolean(JSONObject _obj, String _key, boolean _defaultValue)
    {
        // A null object, an empty key, a missing key or a JSON null all give the default;
        // otherwise org.json's optBoolean also falls back to the default when the value can't be
        // coerced.
        return (_obj == null || TextUtils.isEmpty(_key)) || _obj.isNull(_key) ? _defaultValue
                : _obj.optBoolean(_key, _defaultValue);
    }
    
    /**
     * 
     *  获取给定Key key的value值,返回Double类型的值，有缺省值的情况处理
     * 
     * @param _obj :JSON对象
     * @param _key :关键字key
     * @return double :得到给定key对应的value值，如果转化异常或者转化失败返回默认值Double.MIN_VALUE
     * @attention NULL
     */
    public static double optDouble(JSONObject _obj, String _key)
    {
        // Double.MIN_VALUE is the smallest positive double (about 4.9E-324), not the most
        // negative, so a missing key reads as a tiny positive number.
        return optDouble(_obj, _key, Double.MIN_VALUE);
    }
    
    /**
     * 
     * 获取给定Key key的value值，返回Double类型的值
     * 
     * @param _obj 　:JSON对象
     * @param _key :关键字key
     * @param _defaultValue 　:缺省值
     * @return double :得到给定key对应的value值，如果转化异常或者转化失败返回默认值_defaultValue
     * @attention NULL
     */
    public static double optDouble(JSONObject _obj, String _key, double _defaultValue)
    {
        return (_obj == null || TextUtils.isEmpty(_key)) || _obj.isNull(_key) ? _defaultValue : _obj.optDouble(_key,
                _defaultValue);
    }
    
    /**
     * 
     *  获取给定Key key的value值，返回Int类型的值，有缺省值的情况处理
     * 
     * @param _obj :JSON对象
     * @param _key :关键字key
     * @return int :得到给定Key key的value值，如果转化异常或者转化失败返回默认值Integer.MIN_VALUE
     * @attention NULL
     */
    public static int optInt(JSONObject _obj, String _key)
    {
        // Integer.MIN_VALUE lets callers tell a missing key apart from a stored 0.
        return optInt(_obj, _key, Integer.MIN_VALUE);
    }
    
    /**
     * 
     * 获取给定Key key的value值,返回Int类型的值
     * 
     * @param _obj :JSON对象
     * @param _key :关键字key
     * @param _defaultValue :缺省值
     * @return int :得到给定key对应的value值，如果转化异常或者转化失败返回默认值_defaultValue
     * @attention NULL
     */
    public static int optInt(JSONObject _obj, String _key, int _defaultValue)
    {
        return (_obj == null || TextUtils.isEmpty(_key)) || _obj.isNull(_key) ? _defaultValue : _obj.optInt(_key,
                _defaultValue);
    }
    
    /**
     * 
     * 获取给定Key key的value值，返回JSONArray类型的值。有缺省值的情况处理
     * 
     * @param _obj　:JSON对象
     * @param _key　:关键字key
     * @return JSONArray :得到给定key对应的value值，key不存在或值为null时返回EMPTY_ARRAY，类型不符时返回null
     * @attention NULL
     */
    public static JSONArray optJSONArray(JSONObject _obj, String _key)
    {
        return optJSONArray(_obj, _key, EMPTY_ARRAY);
    }
    
    /**
     * 
     * 获取给定Key key的value值，返回JSONArray类型的值
     * 
     * @param _obj:JSON对象
     * @param _key:关键字key
     * @param _defaultValue:缺省值
     * @return JSONArray :得到给定key对应的value值，key不存在或值为null时返回默认值_defaultValue，类型不符时返回null
     * @attention NULL
     */
    public static JSONArray optJSONArray(JSONObject _obj, String _key, JSONArray _defaultValue)
    {
        // Unlike the scalar getters, a present value that is not an array gives null from
        // org.json, not _defaultValue.
        return (_obj == null || TextUtils.isEmpty(_key)) || _obj.isNull(_key) ? _defaultValue : _obj
                .optJSONArray(_key);
    }
    
    /**
     * 
     * 获取给定Key key的value值，返回JSONObject类型的值，有缺省值的情况处理
     * 
     * @param _obj 　:JSON对象
     * @param _key 　:关键字key
     * @return JSONObject :得到给定key对应的value值，key不存在或值为null时返回EMPTY_OBJECT，类型不符时返回null
     * @attention NULL
     */
    public static JSONObject optJSONObject(JSONObject _obj, String _key)
    {
        return optJSONObject(_obj, _key, EMPTY_OBJECT);
    }
    
    /**
     * 
     * 获取给定Key key的value值，返回JSONObject类型的值
     * 
     * @param _obj 　:JSON对象
     * @param _key 　:关键字key
     * @param _defaultValue 　:缺省值
     * @return JSONObject :得到给定key对应的value值，key不存在或值为null时返回默认值　_defaultValue，类型不符时返回null
     * @attention NULL
     */
    public static JSONObject optJSONObject(JSONObject _obj, String _key, JSONObject _defaultValue)
    {
        // A present value that is not an object gives null, not _defaultValue.
        return (_obj == null || TextUtils.isEmpty(_key)) || _obj.isNull(_key) ? _defaultValue : _obj
                .optJSONObject(_key);
    }
    
    /**
     * 
     * 获取给定Key key的value值，返回Long类型的值,有缺省值的情况处理
     * 
     * @param _obj 　:JSON对象
     * @param _key 　:关键字key
     * @return long :得到给定key对应的value值，如果转化异常或者转化失败返回默认值　Long.MIN_VALUE
     * @attention NULL
     */
    public static long optLong(JSONObject _obj, String _key)
    {
        return optLong(_obj, _key, Long.MIN_VALUE);
    }
    
    /**
     * 
     * 获取给定Key key的value值，返回Long类型的值
     * 
     * @param _obj 　:JSON对象
     * @param _key 　:关键字key
     * @param _defaultValue 　:缺省值
     * @return long :得到给定key对应的value值，如果转化异常或者转化失败返回默认值　_defaultValue
     * @attention NULL
     */
    public static long optLong(JSONObject _obj, String _key, long _defaultValue)
    {
        return (_obj == null || TextUtils.isEmpty(_key)) || _obj.isNull(_key) ? _defaultValue : _obj.optLong(_key,
                _defaultValue);
    }
    
    /**
     * 
     * 获取给定Key key的value值，返回String类型的值,有缺省值的情况处理
     * 
     * @param _obj 　:JSON对象
     * @param _key :关键字key
     * @return String :得到给定key对应的value值，如果转化异常或者转化失败返回默认值""
     * @attention NULL
     */
    public static String optString(JSONObject _obj, String _key)
    {
        return optString(_obj, _key, "");
    }
    
    /**
     * 
     * 获取给定Key key的value值，返回String类型的值
     * 
     * @param _obj :JSON对象
     * @param _key :关键字key
     * @param _defaultValue :缺省值
     * @return String :得到给定key对应的value值，如果转化异常或者转化失败返回默认值　_defaultValue
     * @attention NULL
     */
    public static String optString(JSONObject _obj, String _key, String _defaultValue)
    {
        // org.json's optString turns numbers and booleans into their text form, e.g. 5 becomes
        // "5".
        return (_obj == null || TextUtils.isEmpty(_key)) || _obj.isNull(_key) ? _defaultValue : _obj.optString(_key,
                _defaultValue);
    }
}
