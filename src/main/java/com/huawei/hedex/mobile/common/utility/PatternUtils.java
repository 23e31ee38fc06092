/*
 * Tests strings against fixed regular expressions for email addresses and for image, video and
 * emoticon file names.
 */
package com.huawei.hedex.mobile.common.utility;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PatternUtils
{
    
    /**
     * Suffix checks are case-sensitive and anchored at the end: "clip.mp4" matches, "clip.MP4"
     * doesn't.
     */
    private static final Pattern VIDEO_PATTERN = Pattern.compile("\\.(3gp|mp4|rm|rmvb|flv)$");
    
    private static final Pattern IMAGE_PATTERN = Pattern.compile("\\.(jpg|jpeg|gif|bmp|bnp|png)$");

    private static String TAG_REGEX = "<([^>]*)>";

    public final static Pattern filterTagPattern = Pattern.compile(TAG_REGEX);

    /**
     * Matches paths ending in emoticons/images/<digits>.<image extension>, for example
     * x/emoticons/images/12.gif.
     */
    private static String EMOTICON_REGEX = "emoticons\\/images\\/\\d+\\.(jpg|jpeg|gif|bmp|bnp|png)$";

    private static final Pattern EMOTICON_PATTERN = Pattern.compile(EMOTICON_REGEX);
    
    public static boolean isEmail(String _email)
    {
        if (TextUtils.isEmpty(_email) || !_email.contains("@") || _email.endsWith("@")) {
            return false;
        }
        String reg = "^[-\\_A-Za-z0-9\\.]+\\@([-\\_A-Za-z0-9]+\\.)+[A-Za-z0-9]{2,4}$";
        return Pattern.compile(reg).matcher(_email).find();
    }

    public static boolean isEmoticon(String _str) {
        return EMOTICON_PATTERN.matcher(_str).find();
    }
    
    public static boolean isImageAttach(String _str)
    {
        return IMAGE_PATTERN.matcher(_str).find();
    }
    
    public static boolean isVideoAttach(String _str)
    {
        return VIDEO_PATTERN.matcher(_str).find();
    }
}
