/*
 * Colors every case-insensitive occurrence of a substring inside a string by attaching
 * ForegroundColorSpans to a SpannableString. setTextColor wraps the text and starts a search at
 * index 0, and highlightAllMatches adds one span per match and recurses from the end of that
 * match.
 */
package com.huawei.hedex.mobile.myproduct.commom;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 文本框工具类
 *
 */
public class TextViewUtils
{
    /**
     * 设置某个字符串的颜色
     *
     * @param parent 父字符串
     * @param child 查找替换字符串
     * @param color 颜色
     * @return SpannableString
     */
    public static SpannableString setTextColor(String parent, String child, int color)
    {
        SpannableString spannableString = new SpannableString(parent);
        // A null or empty child adds no span, so the plain text comes back.
        if (!TextUtils.isEmpty(child))
        {
            int index = 0;
            highlightAllMatches(parent, child, index, spannableString, color);
        }
        return spannableString;
    }

    /**
     * 高亮所有匹配（忽略大小写）
     *
     * @param sourceString 父字符串
     * @param targetString 查找替换字符串
     * @param index 角标
     * @param spannableString SpannableString
     * @param color 颜色
     */
    private static void highlightAllMatches(String sourceString, String targetString,
        int index, SpannableString spannableString, int color) {
        int matchIndex;
        int targetStrLength;
        // Both strings are lower-cased before searching, so "Ab" matches "ab"; the search starts
        // at index, the end of the previous match.
        matchIndex = sourceString.toLowerCase().indexOf(targetString.toLowerCase(), index);
        if (matchIndex != -1) {
            // 第四个参数设置了前后是否包含
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spannableString.setSpan(span, matchIndex, matchIndex + targetString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            targetStrLength = targetString.length();
            // Matches never overlap: for "aaa" and "aa" only 0..2 is colored, because the next
            // search starts at 2 and finds nothing. Recursion also stops once a match reaches the
            // end of the string.
            if (matchIndex + targetStrLength < sourceString.length()) {
                highlightAllMatches(sourceString, targetString, matchIndex + targetStrLength,
                        spannableString, color);
            }
        }
    }
}
