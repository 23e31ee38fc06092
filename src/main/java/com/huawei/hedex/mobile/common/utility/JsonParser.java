/*
 * Maps between org.json data and Java beans, and between beans and JSON text. On the reflective
 * path, ObjectParser, listParser and listFormat all use fillObjectFields: it takes per-field name,
 * setter, type and element type from BeanUtils.getEntityFieldInfo and pushes each JSON value into
 * the bean's setter. getJSONObject, toJSONArray and toJSONObject go the other way, reading getters
 * or map entries; toJSONArray and toJSONObject call each other for nested lists. json2Object and
 * the object2Json methods go through Gson instead. fromObj parses a string into static state that
 * getValue then reads, so fromObj must run first.
 */
package com.huawei.hedex.mobile.common.utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser
{
    
    private static final String TAG = JsonParser.class.getSimpleName();
    
    /**
     * Created by the first fromObj call with a non-null string and returned by every later such
     * call.
     */
    private static JsonParser instance = null;
    
    /**
     * The object that getValue reads. Every JsonParser shares it, so each fromObj call replaces
     * what all of them see.
     */
    private static JSONObject jsonObject = null;
    
    public static <T> T ObjectParser(JSONObject _json, Class<T> _class)
    {
        
        // Stays null when the class has no accessible no-argument constructor or instantiation
        // fails; the exception is logged.
        T entityObj = null;
        try
        {
            entityObj = _class.newInstance();
            
            List<BeanUtils.FieldInfo> fieldInfos = BeanUtils.getEntityFieldInfo(_class);
            
            // _json must be non-null whenever the class has fields, because fillObjectFields calls
            // has on it.
            fillObjectFields(entityObj, fieldInfos, _json);
            
        }
        catch (InstantiationException e)
        {
            Debug.e(TAG, e);
        }
        catch (IllegalAccessException e)
        {
            Debug.e(TAG, e);
        }
        return entityObj;
    }
    
    /**
     * 
     * 填充对象的内部属性
     * 
     */
    private static void fillObjectFields(Object _entityObj, List<BeanUtils.FieldInfo> _fieldInfos, JSONObject _json)
    {
        // A field that is absent from the JSON or holds JSON null keeps whatever the constructor
        // set. Every failure below also skips only that one field, so a partly filled object is a
        // normal result.
        for (BeanUtils.FieldInfo fieldInfo : _fieldInfos)
        {
            String fieldName = fieldInfo.getFieldName();
            if (!_json.has(fieldName))
                continue;
            
            Object value;
            
            // 值为null终止本次循环
            try
            {
                value = _json.get(fieldName);
                if (value == null || JSONObject.NULL.equals(value))
                {
                    continue;
                }
            }
            catch (JSONException e)
            {
                continue;
            }
            
            Class<?> extType = fieldInfo.getExtType();
            // A field with an element type receives a JSON array as a List of that type, built by
            // listParser; without an element type the raw JSONArray goes on to conversion.
            if (extType != null && (value instanceof JSONArray))
            {
                value = listParser((JSONArray)value, extType);
            }
            
            if (value != null)
            {
                try
                {
                    Class<?> typeClass = fieldInfo.getTypeClass();
                    // 若class类型不同，先转换
                    if (value.getClass() != typeClass && !(value instanceof List<?>))// 排除list类型及子类型，因为子类型类型不同仍是list
                    {
                        // Example: the JSON number 5 arrives as Integer, and for a Long field the
                        // classes differ, so TypeConverter receives Long and the string "5".
                        // Values whose class already matches, and Lists, pass through unchanged.
                        value = TypeConverter.convert(typeClass, value.toString());
                    }
                    
                }
                catch (IllegalArgumentException e)
                {
                    continue;
                }
                catch (IllegalAccessException e)
                {
                    continue;
                }
                catch (InvocationTargetException e)
                {
                    continue;
                }
                catch (ParseException e)
                {
                    continue;
                }
                
                try
                {
                    // If the setter rejects the value or throws, that field is skipped silently
                    // and the loop moves to the next one.
                    fieldInfo.getSetterMethod().invoke(_entityObj, value);
                    
                }
                catch (IllegalArgumentException e)
                {
                    continue;
                }
                catch (IllegalAccessException e)
                {
                    continue;
                }
                catch (InvocationTargetException e)
                {
                    continue;
                }
            }
            
        }
    }
    
    public static JsonParser fromObj(String _jsonStr)
    {
        // A null string yields a new JsonParser and leaves the shared jsonObject unchanged, so
        // getValue still reads the last parsed object.
        if (_jsonStr == null)
        {
            return new JsonParser();
        }
        
        try
        {
            // On a parse failure the previously parsed jsonObject is cleared.
            jsonObject = new JSONObject(_jsonStr);
        }
        catch (JSONException e)
        {
            jsonObject = null;
            Debug.e(TAG, e);
        }
        if (instance == null)
        {
            instance = new JsonParser();
        }
        return instance;
    }
    
    public static JSONObject getJSONObject(Object _obj)
    {
        // Null input and boxed primitives give an empty object. Anything else becomes one entry
        // per BeanUtils field, keyed by the field name and valued by its getter's result.
        JSONObject jsonObj = new JSONObject();
        if (_obj == null)
        {
            return jsonObj;
        }
        Class<?> clazz = _obj.getClass();
        // 若是基本类型的包装类，直接返回空json
        if (isWrapClass(clazz))
        {
            return jsonObj;
        }
        
        final List<BeanUtils.FieldInfo> fieldInfos = BeanUtils.getEntityFieldInfo(clazz);
        String fieldName;
        for (BeanUtils.FieldInfo fieldInfo : fieldInfos)
        {
            fieldName = fieldInfo.getFieldName();
            try
            {
                // A failing getter or put is logged, and only that field is left out.
                jsonObj.put(fieldName, fieldInfo.getGetterMethod().invoke(_obj));
            }
            catch (IllegalAccessException e)
            {
                Debug.e(TAG, e);
            }
            catch (IllegalArgumentException e)
            {
                Debug.e(TAG, e);
            }
            catch (InvocationTargetException e)
            {
                Debug.e(TAG, e);
            }
            catch (JSONException e)
            {
                Debug.e(TAG, e);
            }
        }
        
        return jsonObj;
    }
    
    public Object getValue(String _key)
    {
        // Returns "" when no object is held, when the key is absent or when the read throws.
        if (null != jsonObject && jsonObject.has(_key))
        {
            try
            {
                return jsonObject.get(_key);
            }
            catch (JSONException e)
            {
                Debug.e(TAG, e);
            }
        }
        return "";
    }
    
    /**
     * 
     * 判断是否为基本类型的包装类
     * 
     * @param _clz :class类型
     *
     */
    public static boolean isWrapClass(Class<?> _clz)
    {
        boolean isWrapped = false;
        try
        {
            // Wrapper classes such as Integer declare a public static TYPE holding their primitive
            // class (int.class), so isPrimitive is true. A class without a public TYPE field
            // throws NoSuchFieldException, which is logged and read as false.
            isWrapped = ((Class<?>)_clz.getField("TYPE").get(null)).isPrimitive();
        }
        catch (IllegalAccessException e)
        {
            Debug.e(TAG, e);
        }
        catch (IllegalArgumentException e)
        {
            Debug.e(TAG, e);
        }
        catch (NoSuchFieldException e)
        {
            Debug.e(TAG, e);
        }
        return isWrapped;
    }
    
    /**
     * json字符串转对象
     * 
     * @param _json :json字符串
     * @param _typeOfT :类型
     *
     */
    public static <T> T json2Object(String _json, Type _typeOfT)
    {
        // json字符串转对象方法，非操作完全够用
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateDeserializer()).setDateFormat(
                java.text.DateFormat.LONG).create();
        try
        {
            // Date values go through UtilDateDeserializer. Syntax or state errors are logged
            // together with the input text and give null.
            return (T)(gson.fromJson(_json, _typeOfT));
        }
        catch (IllegalStateException e)
        {
            Debug.e(TAG, "json convert to object error:" + _json + " " + e);
            
        }
        catch (JsonSyntaxException e)
        {
            Debug.e(TAG, "json convert to object error:" + _json + " " + e);
        }
        return null;
    }
    
    public static JSONObject jsonObjectFormat(String _response)
    {
        // Stays null when _response can't be parsed as a JSON object.
        JSONObject jo = null;
        try
        {
            Object o = new JSONObject(_response);
            if (o != null && o instanceof JSONObject)
            {
                jo = (JSONObject)o;
            }
        }
        catch (JSONException e)
        {
            Debug.e(TAG, e);
        }
        
        return jo;
    }
    
    public static <T> List<T> listFormat(String _response, Class<T> _class)
    {
        List<T> list = null;
        
        JSONArray ja = null;
        try
        {
            Object o = new JSONArray(_response);
            if (o != null && o instanceof JSONArray)
            {
                ja = (JSONArray)o;
            }
        }
        catch (JSONException e)
        {
            Debug.e(TAG, e);
        }
        
        // Text that isn't a JSON array gives null instead of an empty list.
        if (ja == null)
        {
            return list;
        }
        
        list = listParser(ja, _class);
        
        return list;
    }
    
    /**
     * JSONArray字符串转List集合
     * 
     * @param _ja :JSONArray
     * @param _class :类型
     *
     */
    public static <T> List<T> listParser(JSONArray _ja, Class<T> _class)
    {
        List<T> list = new ArrayList<T>();
        
        // Field info is looked up once here and reused for every element of the array.
        List<BeanUtils.FieldInfo> fieldInfos = BeanUtils.getEntityFieldInfo(_class);
        
        // A null array gives null, not an empty list.
        if (_ja == null)
        {
            list = null;
            return list;
        }
        
        for (int i = 0; i < _ja.length(); i++)
        {
            
            JSONObject jo = null;
            T object = null;
            try
            {
                // An element that isn't a JSON object, or a class that can't be instantiated,
                // skips that element. For example, [{...}, 3, {...}] gives a two-item list.
                jo = _ja.getJSONObject(i);
                object = _class.newInstance();
            }
            catch (InstantiationException e)
            {
                continue;
            }
            catch (IllegalAccessException e)
            {
                continue;
            }
            catch (JSONException e)
            {
                continue;
            }
            
            fillObjectFields(object, fieldInfos, jo);
            
            list.add(object);
            
        }
        return list;
    }
    
    /**
     * 转string原始json
     *
     */
    public static String object2Json(Object _o)
    {
        // 对象转json字符串方法，非操作完全够用
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateSerializer()).setDateFormat(
                java.text.DateFormat.LONG).create();
        // Date values are written through UtilDateSerializer.
        return gson.toJson(_o);
    }
    
    /**
     * 转string原始json，只包含带Expose注解的字段
     *
     */
    public static String object2JsonInExpose(Object _o)
    {
        // 对象转json字符串方法，非操作完全够用
        GsonBuilder gson = new GsonBuilder();
        // Only fields carrying Gson's Expose annotation are written, and unlike object2Json no
        // custom Date adapter is registered.
        gson.excludeFieldsWithoutExposeAnnotation();
        return gson.create().toJson(_o);
    }
    
    /**
     * 把字符串转化为Json格式用于传输
     *
     */
    public static String string2Json(String _str)
    {
        // _str must be non-null. Quotes, backslash, slash and the five named control characters
        // are escaped; every other character is copied unchanged, and no surrounding quotes are
        // added. Example: a"b/c becomes a\"b\/c.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < _str.length(); i++)
        {
            char c = _str.charAt(i);
            switch (c)
            {
                case '\"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * list数据转换成JSONArray
     *
     */
    public static JSONArray toJSONArray(List<?> _list)
    {
        // Map elements become objects through toJSONObject; everything else goes through
        // getJSONObject, so a boxed number becomes {}.
        JSONArray jsonArr = new JSONArray();
        for (Object obj : _list)
        {
            if (obj instanceof Map)
            {
                jsonArr.put(toJSONObject((Map<String, Object>)obj));
            }
            else
            {
                jsonArr.put(getJSONObject(obj));
            }
        }
        return jsonArr;
    }
    
    /**
     * map数据转换成JSONObject
     *
     */
    public static JSONObject toJSONObject(Map<String, Object> _data)
    {
        JSONObject jsonObj = new JSONObject();
        // The try covers the whole loop, so the first put that throws ends it and any later keys
        // are missing from the result.
        try
        {
            for (String key : _data.keySet())
            {
                Object value = _data.get(key);
                // List values turn into a JSONArray through toJSONArray; other values, maps
                // included, are put as they are.
                if (value instanceof List)
                {
                    value = toJSONArray((List<?>)value);
                }
                jsonObj.put(key, value);
            }
        }
        catch (JSONException e)
        {
            Debug.e(TAG, e);
        }
        
        return jsonObj;
    }
    
}
