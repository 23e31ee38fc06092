/*
 * Default Parsable implementation that hands JSON conversion to JsonParser and is Serializable.
 * Byte-array parsing returns null unless a subclass overrides parse.
 */
package com.huawei.hedex.mobile.HedExBase.Entity;

import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.BaseInterface.Parsable;
import com.huawei.hedex.mobile.common.utility.JsonParser;

import java.io.Serializable;

/**
 * Complete class of data parsing.
 */
public class BaseEntity<T> implements Parsable<T>, Serializable {

    @Override
    public String asString(T object) {
        return JsonParser.object2Json(object);
    }
    
    @Override
    public T parseFromJson(String jsonString, Class<? extends T> clazz) {
        // A null or empty string returns null without calling the parser.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            return JsonParser.json2Object(jsonString, clazz);
        }
    }
    
    @Override
    public T parseFromByteArray(byte[] arrBuffer) {
        // Delegates to parse, so overriding parse alone changes both methods.
        return parse(arrBuffer);
    }

    @Override
    public T parse(byte[] arrBuffer) {
        return null;
    }
}
