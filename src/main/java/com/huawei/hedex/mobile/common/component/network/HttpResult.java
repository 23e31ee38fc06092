package com.huawei.hedex.mobile.common.component.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Http result is a data object that contain Http response data.
 * </p>
 */

public class HttpResult {
    /**
     * The Constant logTag.
     */
    private static final String logTag = HttpResult.class.getSimpleName();

    /**
     * Error codes set by the client fall in the 10001-10005 range, and NO_NETWORK is negative, so
     * none of them can match a three-digit HTTP status.
     */
    public static final int CANCEL = 10005;
    public static final int CONNECT_TIMEOUT = 10004;

    public static final int IO_EXCEPTION = 10002;
    public static final int MALFORMED_URL = 10001;
    public static final int NO_NETWORK = -100;
    public static final int SOCKET_TIMEOUT = 10003;

    private byte[] body;
    private String cookie;

    /**
     * Charset used by getBodyAsString. setEncoding puts this default back when it is given a blank
     * value.
     */
    private String encoding = "UTF-8";

    private Map<String, List<String>> header = new HashMap<String, List<String>>();

    /**
     * setBody keeps this equal to body.length, but setLenght can set it on its own.
     */
    private int length;
    private String message;
    private int resultCode;

    /**
     * To byte array that contains the Http response body data.
     * 
     * @return returns the byte array
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * To file that contains the Http response body data.
     * 
     * @return the file Bitmap
     */
    public Bitmap getBodyAsBitmap() {

        Bitmap bitmap = null;
        // A null or empty body gives null without decoding. An OutOfMemoryError while decoding is
        // logged and also gives null.
        if (body != null && body.length > 0) {
            try {
                bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            }
            catch (OutOfMemoryError e) {
                Debug.e(logTag, e.toString());
            }
        }
        return bitmap;
    }

    /**
     * To string that contains the Http response body data.
     * 
     * @return string string that contains the Http response body data
     */
    public String getBodyAsString() {

        // Never returns null. A null body or an unsupported charset name gives an empty string.
        String bodyAsString = "";
        if (body != null) {
            try {
                bodyAsString = new String(body, encoding);
            }
            catch (UnsupportedEncodingException e) {
                Debug.e(logTag, e.toString());
            }
        }
        return bodyAsString;
    }

    public String getCookie() {
        return cookie;
    }

    /**
     * Gets the encoding.
     * 
     * @return encoding that used to encode response body byte stream to string
     *         format
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Gets the header of Http response.
     * 
     * @return the header of Http response, and the key is header key, the value
     *         is header values.
     */
    public Map<String, List<String>> getHeader() {
        return header;
    }

    /**
     * Gets the length of the Http response body data.
     * 
     * @return the length of Http response body data
     */
    public int getLenght() {
        return length;
    }

    /**
     * Gets the message.
     * 
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Sets the Http response body data.
     * 
     * @param body
     *            The body data of Http response
     */
    public void setBody(byte[] body) {
        // A null body is ignored, so the previous body and length stay as they were.
        if (body != null) {
            this.body = body;
            this.length = body.length;
        }
    }

    /**
     * Sets the cookie.
     * 
     * @param cookie
     *            the new cookie
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Sets the encoding.
     * 
     * @param encoding
     *            the new encoding
     */
    public void setEncoding(String encoding) {
        // Blank falls back to UTF-8 so that getBodyAsString always has a charset name to use.
        if (StringUtils.isBlank(encoding)) {
            this.encoding = "UTF-8";
        }
        else {
            this.encoding = encoding;
        }
    }

    /**
     * Sets the header.
     * 
     * @param header
     *            The header of Http response
     */
    public void setHeader(Map<String, List<String>> header) {
        // The map is stored as given, and null replaces the default empty map.
        this.header = header;
    }

    /**
     * Sets the length.
     * 
     * @param length
     *            The length of body data
     */
    public void setLenght(int length) {
        this.length = length;
    }

    /**
     * Sets the message.
     * 
     * @param message
     *            The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sets the result code.
     * 
     * @param resultCode
     *            The result code
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
