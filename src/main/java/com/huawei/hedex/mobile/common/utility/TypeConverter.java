package com.huawei.hedex.mobile.common.utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts the text of a JSON value to the type of the bean field that receives it.
 */
public final class TypeConverter {

    /**
     * Date texts accepted besides epoch milliseconds, tried in this order.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    private TypeConverter() {
    }

    /**
     * String is returned as it is, Date via {@link #parseDate(String)}, char takes the first
     * character, enums go through Enum.valueOf, and other types (primitives through their wrapper)
     * through a static valueOf(String), e.g. Integer.valueOf("12").
     *
     * @throws InvocationTargetException when valueOf rejects the text (e.g. "abc" for an int)
     * @throws IllegalArgumentException when the type has no valueOf(String)
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(Class<?> type, String value)
            throws IllegalAccessException, InvocationTargetException, ParseException {
        Class<?> target = wrap(type);
        if (target == String.class || target == Object.class) {
            return value;
        }
        if (target == Date.class) {
            return parseDate(value);
        }
        if (target == Character.class) {
            if (value == null || value.length() == 0) {
                throw new IllegalArgumentException("no character in \"" + value + "\"");
            }
            return Character.valueOf(value.charAt(0));
        }
        if (target.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) target, value);
        }
        Method valueOf;
        try {
            valueOf = target.getMethod("valueOf", String.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("can't convert to " + type.getName(), e);
        }
        return valueOf.invoke(null, value);
    }

    /**
     * Epoch milliseconds ("1514736000000") or one of the date patterns, in the default time zone.
     */
    static Date parseDate(String value) throws ParseException {
        if (value == null) {
            throw new ParseException("null date", 0);
        }
        String text = value.trim();
        if (text.matches("-?\\d+")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new ParseException("unparseable date: " + value, 0);
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        return type;
    }
}
