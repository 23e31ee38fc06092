package com.huawei.hedex.mobile.common.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    private static final String TAG = StringUtils.class.getSimpleName();

    private static final String ENCODING = "UTF-8";

    private StringUtils() {
    }

    /**
     * True for null, "" and whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNoBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Decodes UTF-8 URL encoding; '+' becomes a space. Null gives "", and text that is not valid
     * encoding (e.g. a lone '%') is returned unchanged.
     */
    public static String urlDecode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLDecoder.decode(str, ENCODING);
        } catch (UnsupportedEncodingException e) {
            Debug.e(TAG, e);
        } catch (IllegalArgumentException e) {
            Debug.e(TAG, e);
        }
        return str;
    }

    /**
     * Encodes as UTF-8 form data (a space becomes '+'). Null gives "".
     */
    public static String urlEncode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, ENCODING);
        } catch (UnsupportedEncodingException e) {
            Debug.e(TAG, e);
        }
        return str;
    }

    /**
     * Two nulls are equal.
     */
    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * Whether str contains searchStr; false when either is null.
     */
    public static boolean contains(String str, String searchStr) {
        return str != null && searchStr != null && str.contains(searchStr);
    }

    public static boolean startWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public static boolean endsWith(String str, String suffix) {
        return str != null && suffix != null && str.endsWith(suffix);
    }
}
