/*
 * Holds one public brightness value, set to 255 on construction.
 */
package com.huawei.support.mobile.common.entity;

public class ScreenBrightnessEntity {
     public int screenBrightness;
     public ScreenBrightnessEntity(){
    	 screenBrightness = 255;
     }
}
