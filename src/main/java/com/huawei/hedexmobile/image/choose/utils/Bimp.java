package com.huawei.hedexmobile.image.choose.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Static state shared by the whole process. act_bool starts as true.
 */
public class Bimp {
    private static boolean act_bool = true;
    public final static Map<String, String> map = new HashMap<>();

    public static boolean getAct_Bool() {
        return act_bool;
    }

    public static void setAct_Bool(boolean act_bool) {
        Bimp.act_bool = act_bool;
    }
}
