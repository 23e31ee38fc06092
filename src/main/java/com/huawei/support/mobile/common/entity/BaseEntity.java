/*
 * Base that entity classes extend for JSON conversion. asString hands an object to
 * JsonParser.object2Json. parse decodes bytes as UTF-8 and passes the text to parseFromJson, which
 * calls JsonParser.json2Object for the given class.
 */
package com.huawei.support.mobile.common.entity;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.support.mobile.common.utils.JsonParser;

import java.io.UnsupportedEncodingException;

public class BaseEntity<T> implements Parsable<T> {

    @Override
    public String asString(T entity) {

        return JsonParser.object2Json(entity);
    }


    @Override
    public T parse(byte[] data, Class<? extends T> pojoClass) {
        T returnEntity = null;
        String jsonStr;
        try
        {
            // A null data array throws NullPointerException here, and it is not caught. Only
            // UnsupportedEncodingException is caught, after which null is returned.
            jsonStr = new String(data, "UTF-8");
            returnEntity = parseFromJson(jsonStr, pojoClass);
        } catch (UnsupportedEncodingException e)
        {
            Log.e("BaseEntity", "parse error .");
        }
        return returnEntity;
    }

    @Override
    public T parseFromByteArray(byte[] text, Class<? extends T> pojoClass) {
        return parse(text, pojoClass);
    }


    @Override
    public T parseFromJson(String text, Class<? extends T> pojoClass) {
        // TextUtils.isEmpty is true for null or a zero-length string, so both return null without
        // calling the parser; a string of spaces still goes on to it.
        if (TextUtils.isEmpty(text))
        {
            return null;
        }
        return JsonParser.json2Object(text, pojoClass);
    }
}
