/*
 * Holds view settings as two ints, screen brightness and font size, plus a callback string, all
 * handled through plain accessors.
 */
package com.huawei.support.mobile.common.entity;

public class DetailMode extends Entity {
 
    private static final long serialVersionUID = 1L;

    /** 当前屏幕亮度 */
    private int screenBrightness;

    /** 当前字体大小 */
    private int fontSize;

    /**
     * Stays null until setCallback runs; the two int fields start at 0, not at any current device
     * value.
     */
    private String callback;

    public String getCallback() {
        return callback;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setScreenBrightness(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }
}
