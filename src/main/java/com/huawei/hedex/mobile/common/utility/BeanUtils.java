package com.huawei.hedex.mobile.common.utility;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Beans utility class
 */
public class BeanUtils {

    /**
     * Reflection-based Parcel support. Every field that has a public getter/setter pair is written
     * and read in the order of getEntityFieldInfo, so both directions must be used on the same
     * class.
     */
    private static final String tag = BeanUtils.class.getSimpleName();

    /**
     * FiedInfo saving field information
     */
    public static class FieldInfo {

        /**
         * Field name as declared, used with suffix to find the accessors.
         */
        private String fieldName;

        private String suffix;

        /**
         * Element class of a single-argument generic field, for example String for List<String>.
         * Otherwise it is null.
         */
        private Class<?> extType;

        private Class<?> typeClass;

        private String typeName;

        private Method getterMethod;

        private Method setterMethod;

        public Class<?> getExtType() {
            return this.extType;
        }

        public String getFieldName() {
            return this.fieldName;
        }

        public Method getGetterMethod() {
            return this.getterMethod;
        }

        public Method getSetterMethod() {
            return this.setterMethod;
        }

        /**
         * get suffix
         * 
         */
        public String getSuffix() {
            return this.suffix;
        }

        public Class<?> getTypeClass() {
            return this.typeClass;
        }

        public String getTypeName() {
            return this.typeName;
        }

        public void setExtType(Class<?> extType) {
            this.extType = extType;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setGetterMethod(Method getterMethod) {
            this.getterMethod = getterMethod;
        }

        public void setSetterMethod(Method setterMethod) {
            this.setterMethod = setterMethod;
        }

        /**
         * set suffix
         * 
         */
        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setTypeClass(Class<?> typeClass) {
            this.typeClass = typeClass;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

    }

    /**
     * Store collection
     */
    private static Map<String, List<FieldInfo>> fieldInfoCache = new ConcurrentHashMap<String, List<FieldInfo>>();

    /**
     * get name type
     * 
     * @param clazzType
     *            type of class
     * @return return name type
     */
    private static String resolveTypeName(Class<?> clazzType) {
        // Any type not matched here yields "Object". The field is then transferred only if Parcel
        // has a matching public method. Otherwise getParcelMethod logs the miss and returns null,
        // and the field is skipped.
        String typeName = "Object";

        if (isFloatType(clazzType)) {
            typeName = "Float";
        } else if (isDoubleType(clazzType)) {
            typeName = "Double";
        } else if (clazzType == String.class) {
            typeName = "String";
        } else if (isListType(clazzType)) {
            typeName = "List";
        } else {
            typeName = "Object";
        }
        return typeName;
    }

    /**
     * get field
     * 
     * @param clazz
     *            Class
     * @param collector
     *            Field set
     */
    private static void collectFields(Class<?> clazz, List<FieldInfo> collector) {
        // Superclass fields are collected first. For Child extends Base, the order is Base's
        // fields followed by Child's, and within one class it is whatever getDeclaredFields
        // returns.
        Class<?> extClazz = clazz.getSuperclass();
        if (!isNullOrPlatformType(extClazz)) {
            collectFields(extClazz, collector);
        }

        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {

            // all member variables under the access attributes are private, can be accessed through set/get method

            FieldInfo fieldInfo = new FieldInfo();
            Field field = fields[i];
            String name = field.getName();

            // One-letter names are skipped because the suffix rule below reads the first two
            // characters.
            if (name == null || name.length() < 2) {
                continue;
            }

            // Type field
            Type clsType = field.getGenericType();
            // ParameterizedType Present generic parameter type, such as the generic type List
            if (clsType instanceof ParameterizedType) {
                Type[] typeArguments = ((ParameterizedType)clsType).getActualTypeArguments();
                // setting the generic parameter types
                if (null != typeArguments && 1 == typeArguments.length && typeArguments[0] instanceof Class<?>) {
                    fieldInfo.setExtType((Class<?>)typeArguments[0]);
                }
            }

            Class<?> type = field.getType();

            // When the first two letters are lowercase, the first letter is made uppercase
            char first = name.charAt(0), second = name.charAt(1);
            String suffix = name;
            // Examples: "userName" becomes "UserName", giving getUserName and setUserName.
            // "xValue" stays "xValue", giving getxValue and setxValue, and "URL" stays "URL".
            if (Character.isLowerCase(first) && Character.isLowerCase(second)) {
                suffix = Character.toUpperCase(first) + name.substring(1);
            }

            String getMethodName = "get" + suffix;
            String setMethodName = "set" + suffix;

            Method getMethod = null;
            Method setMethod = null;

            try {
                // getMethod finds only public methods, including inherited ones. The setter
                // parameter must be exactly the field type, since int and Integer differ. A
                // boolean getter named isX is not found, so such a field is skipped.
                getMethod = clazz.getMethod(getMethodName);
                setMethod = clazz.getMethod(setMethodName, type);
                if (null == getMethod || null == setMethod) {
                    continue;
                }
            } catch (NoSuchMethodException e) {
                continue;
            }

            // The type name becomes the Parcel method suffix, for example int gives "Int", that is
            // writeInt and readInt.
            String typeName = getParcelType(type);
            fieldInfo.setTypeClass(type);
            fieldInfo.setSuffix(suffix);
            fieldInfo.setTypeName(typeName);
            fieldInfo.setFieldName(name);
            fieldInfo.setSetterMethod(setMethod);
            fieldInfo.setGetterMethod(getMethod);

            collector.add(fieldInfo);
        }
    }

    /**
     * check empty or whether this is the platform type
     * 
     * @param clazzType
     *            type of class
     */
    private static boolean isNullOrPlatformType(Object clazzType) {
        if (null == clazzType || clazzType.getClass() == Object.class || clazzType.getClass() == Parcelable.class
                || clazzType.getClass() == Serializable.class) {
            return true;
        }
        return false;
    }

    /**
     * Check whether this type class is integer type
     * 
     * @param clazzType
     *            type of class
     */
    private static boolean isIntegerType(Class<?> clazzType) {
        return clazzType == Integer.class || clazzType == int.class;
    }

    /**
     * Check whether this type class is boolean type
     * 
     * @param clazzType
     *            type of class
     */
    private static boolean isBooleanType(Class<?> clazzType) {
        return clazzType == Boolean.class || clazzType == boolean.class;
    }

    /**
     * check whether this type class is long type
     * 
     * @param clazzType
     *            type of class
     */
    private static boolean isLongType(Class<?> clazzType) {
        return clazzType == Long.class || clazzType == long.class;
    }

    /**
     * check whether this type class is float type
     * 
     * @param clazzType
     *            type of class
     */
    private static boolean isFloatType(Class<?> clazzType) {
        return clazzType == Float.class || clazzType == float.class;
    }

    /**
     * check whether this type class is double type
     * 
     * @param clazzType
     *            type of class
     */
    private static boolean isDoubleType(Class<?> clazzType) {
        return clazzType == Double.class || clazzType == double.class;
    }

    /**
     * check whether this type class is ArrayList type
     * 
     * @param clazzType
     *            type of class
     */
    private static boolean isListType(Class<?> clazzType) {
        return clazzType == ArrayList.class || clazzType == List.class;
    }

    /**
     * get the parameter type of the Parcel write method for a field type
     * 
     * @param clazzType
     *            type of class
     * @return return parameter type
     */
    private static Class<?> getWriteParamType(Class<?> clazzType) {
        if (isIntegerType(clazzType)) {
            return int.class;
        } else if (isBooleanType(clazzType)) {
            return boolean.class;
        } else if (isLongType(clazzType)) {
            return long.class;
        } else if (isFloatType(clazzType)) {
            return float.class;
        } else if (isDoubleType(clazzType)) {
            return double.class;
        } else if (isListType(clazzType)) {
            return List.class;
        }
        return clazzType;
    }

    /**
     * get entity information field
     * 
     * @param entityClass
     *            entity class
     * @return return list entity
     */
    public static List<FieldInfo> getEntityFieldInfo(Class<?> entityClass) {
        String name = entityClass.getCanonicalName();

        List<FieldInfo> fields = null;

        // The cache is keyed by canonical name. Only names with the prefix checked below are
        // stored, so any other class is scanned again on every call.
        if (null != name && fieldInfoCache.containsKey(name)) {
            fields = fieldInfoCache.get(name);
            return fields;
        }

        fields = new ArrayList<FieldInfo>();

        collectFields(entityClass, fields);

        if (null != name && name.startsWith("com.huawei")) {
            fieldInfoCache.put(name, fields);
        }

        return fields;
    }

    /**
     * get native call method
     * 
     * @param object
     *            entity object
     * @param methodName
     *            name of method
     * @param paramType
     *            types of parameter
     * @return return method
     */
    protected static Method getParcelMethod(Object object, String methodName, Class<?> paramType) {
        Method method = null;

        try {
            // A null paramType means a no-argument lookup, used for readX. writeX is looked up
            // with the field's declared class.
            if (null == paramType) {
                method = object.getClass().getMethod(methodName);
            } else {
                method = object.getClass().getMethod(methodName, paramType);
            }
        } catch (NoSuchMethodException e) {
            Debug.e(tag, e);
        }

        return method;
    }

    /**
     * get type class
     * 
     * @param clazzType
     *            type of class
     * @return return type of parcel
     */
    protected static String getParcelType(Class<?> clazzType) {
        String typeName = "Object";
        // Primitives and their wrappers map to the same name, for example int and Integer both
        // give "Int".
        if (isIntegerType(clazzType)) {
            typeName = "Int";
        } else if (isBooleanType(clazzType)) {
            typeName = "Boolean";
        } else if (isLongType(clazzType)) {
            typeName = "Long";
        } else {
            typeName = resolveTypeName(clazzType);
        }

        return typeName;
    }

    /**
     * read parameters and save in java object and parameter object
     * 
     * @param parcel
     *            parameter
     * @param object
     *            java class
     */
    public static void readFromParcel(Parcel parcel, Object object) {
        List<FieldInfo> fields = getEntityFieldInfo(object.getClass());

        for (FieldInfo field : fields) {
            Method setter = field.getSetterMethod();
            Method readMethod = null;
            try {
                String readMethodName = field.getTypeName();
                if ("List".equalsIgnoreCase(readMethodName)) {
                    List<Object> list = new ArrayList<Object>();
                    parcel.readList(list, object.getClass().getClassLoader());
                    setter.invoke(object, list);
                } else {
                    // readX takes no argument and its result goes straight to the setter. Each
                    // field therefore consumes exactly what writeToParcel wrote for it, in the
                    // same order.
                    readMethod = getParcelMethod(parcel, "read" + readMethodName, null);
                    if (null != readMethod) {
                        setter.invoke(object, readMethod.invoke(parcel));
                    }
                }
            } catch (IllegalAccessException e) {
                Debug.e(tag, e);
            } catch (IllegalArgumentException e) {
                Debug.e(tag, e);
            } catch (InvocationTargetException e) {
                Debug.e(tag, e);
            }
        }
    }

    /**
     * Write java parameter and object to parameter object
     * 
     * @param parcel
     *            parameter
     * @param object
     *            java class
     */
    public static void writeToParcel(Parcel parcel, Object object) {
        List<FieldInfo> fields = getEntityFieldInfo(object.getClass());

        for (FieldInfo field : fields) {
            Method getter = field.getGetterMethod();
            try {
                // Any exception is logged and that field is skipped, and the remaining fields are
                // still processed.
                Object value = getter.invoke(object);

                Method writeMethod = getParcelMethod(parcel, "write" + field.getTypeName(),
                        getWriteParamType(field.getTypeClass()));
                if (null != writeMethod) {
                    writeMethod.invoke(parcel, value);
                }
            } catch (IllegalAccessException e) {
                Debug.e(tag, e);
            } catch (IllegalArgumentException e) {
                Debug.e(tag, e);
            } catch (InvocationTargetException e) {
                Debug.e(tag, e);
            }
        }
    }

}
