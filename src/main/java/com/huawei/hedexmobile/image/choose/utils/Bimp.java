package com.huawei.hedexmobile.image.choose.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Static state shared by the whole process. resultPending starts as true.
 */
public class Bimp {
    private static boolean resultPending = true;
    public final static Map<String, String> map = new HashMap<>();

    public static boolean isResultPending() {
        return resultPending;
    }

    public static void setResultPending(boolean resultPending) {
        Bimp.resultPending = resultPending;
    }
}
