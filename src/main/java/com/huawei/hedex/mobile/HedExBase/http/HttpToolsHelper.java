/*
 * Static helpers that join a parameter map into a form-style string, count a body's UTF-8 bytes
 * and close streams, logging failures instead of throwing.
 */
package com.huawei.hedex.mobile.HedExBase.http;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

/**
 * HTTP工具类，HTTP参数编码，字符串字节长度等工具类辅助方法 主要为合并参数<br>
 * 计算字符串byte等工具方法
 * 
 */
public class HttpToolsHelper {

    /**
     * Counts bytes, not characters: "aé" gives 3. A null body throws NullPointerException.
     */
    private static int getUtf8ByteLength(String body) {
        byte[] data = new byte[0];
        try {
            data = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Debug.e("HttpToolsHelper", e);
        }
        return data.length;
    }
    
    
    /**
     * 对请求参数Map集合进行拼接，跳过cookie参数，参数值按UTF-8编码<br>
     * @param map  请求参数Map集合
     * @return 拼接后的请求参数，字符串类型
     */
    private static String encodeParams(HashMap<String, String> map) {
        StringBuilder paramStr = new StringBuilder();
        if (map == null || map.isEmpty()) {
            return paramStr.toString();
        }

        Set<String> keys = map.keySet();
        // Keys are written as they are and values are URL-encoded as UTF-8, so spaces become '+'.
        // Example: {q: "a b", cookie: "x"} gives "q=a+b". Order follows HashMap iteration.
        for (String key : keys) {

            if (StringUtils.equalsIgnoreCase(key, "cookie")){
                continue;
            }
            paramStr.append(key).append("=");
            String value = map.get(key);
            // If encoding fails, the key is still written with an empty value.
            String enode = "";
            try {
                enode = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Debug.e("HttpToolsHelper", e);
            }
            paramStr.append(enode);
            paramStr.append("&");

        }
        // Removes the trailing '&'; a map holding only a cookie key yields "".
        if (paramStr.length() > 0) {
            paramStr.deleteCharAt(paramStr.length() - 1);
        }
        return paramStr.toString();
    }

    private static void closeQuietly(Closeable closeable) {
        // Null is ignored, and an IOException on close is logged, not thrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Debug.e("HttpToolsHelper", e);
            }
        }
    }

    /**
     * 关闭流
     * 
     * @param closeable
     */
    public static void colseStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * 生成Http请求的参数<br>
     * 异常：参数为空或参数格式异常，返回编码为空
     * 例：
     * <pre>
     * {@code
     *       String str_params = generateParams(map_params);
     * }
     * </pre>
     * @param params 请求参数
     * @return 参数生成字符串形式
     */
    public static String generateParams(HashMap<String, String> params) {
        return encodeParams(params);
    }

    /**
     * 获取Http请求正文字符串字符数<br>
     * 
     * @param body 请求正文
     * @return 正文字符串字符数（UTF-8）
     */
    public static int getBodyLength(String body) {
        return getUtf8ByteLength(body);
    }
}
