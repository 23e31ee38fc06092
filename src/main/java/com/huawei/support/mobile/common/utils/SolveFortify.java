/*
 * String helpers for paths and URLs. solvePath filters characters and parent-directory steps.
 * getDecodeUrl decodes a download request URL while keeping plus signs. stringToList splits
 * pipe-separated values. Failures give empty results rather than exceptions.
 */
package com.huawei.support.mobile.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.support.mobile.common.entity.RequesDownList;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 路径、URL 安全处理工具（消除路径操纵等安全扫描问题）。
 */
public final class SolveFortify {

    private static final String TAG = "SolveFortify";

    /**
     * 文件名中不允许出现的字符
     */
    private static final String ILLEGAL_CHARS = "\\:*?\"<>|";

    private SolveFortify() {
    }

    /**
     * 去掉文件名或路径中的特殊字符：控制字符和 \ : * ? " < > |，
     * 并去掉 "../" 以防止跳出目录。"/" 保留，因此也可用于完整路径。
     * 例如 "a<b>?.pdf" 变为 "ab.pdf"，"/x/../y" 变为 "/x/y"。null 返回 null。
     */
    public static String solvePath(String path) {
        if (path == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // Drops characters below 0x20 and DEL (0x7F) as control characters, plus any character
            // listed in ILLEGAL_CHARS.
            if (c < 0x20 || c == 0x7F || ILLEGAL_CHARS.indexOf(c) >= 0) {
                continue;
            }
            sb.append(c);
        }
        String result = sb.toString();
        // Repeats until nothing changes because one pass can create a new match: "..././" becomes
        // "../" after the first replace and "" after the second.
        while (result.contains("../")) {
            result = result.replace("../", "");
        }
        return result;
    }

    /**
     * 取下载请求中 URL 的解码结果。"+" 按字面保留（先转成 %2B 再解码）。
     * URL 为空或无法解码时返回空串，调用方据此放弃下载。
     */
    public static String getDecodeUrl(RequesDownList requesDownList) {
        if (requesDownList == null || TextUtils.isEmpty(requesDownList.getUrl())) {
            return "";
        }
        // Escaping + as %2B first stops URLDecoder from turning it into a space; for example,
        // "a+b%20c" decodes to "a+b c".
        String url = requesDownList.getUrl().replaceAll("\\+", "%2B");
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "url decode failed");
        }
        return "";
    }

    /**
     * 按 "|" 拆分字符串，例如 "1400000000000|3" 得到 ["1400000000000", "3"]。
     * 末尾的空项被丢弃；null 或空串得到空列表。
     */
    public static List<String> stringToList(String str) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        // String.split drops trailing empty strings, so "a||b|" gives [a, "", b]; leading and
        // middle empty items stay.
        String[] items = str.split("\\|");
        for (String item : items) {
            list.add(item);
        }
        return list;
    }
}
