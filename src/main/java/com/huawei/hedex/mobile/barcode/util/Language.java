/*
 * Returns a fixed interface string in English when the language code is "en" in any letter case,
 * and in Chinese for any other value, including null. Each getter repeats the same null check and
 * case-insensitive comparison, so "EN" gives English while "en-US" or "zh" gives Chinese.
 */
package com.huawei.hedex.mobile.barcode.util;

public class Language
{

    /**
     * The texts are held in static fields, except for the unrecognised-barcode message, which is
     * written inline in its getter.
     */
    private static String confirmTextZh = "确认";

    private static String confirmTextEn = "Confirm";

    private static String cancelTextZh = "取消";

    private static String cancelTextEn = "Cancel";

    private static String cameraErrorTextEn =
        "Camera unavailable. To allow access to the camera, go to Settings and change the settings.";

    private static String cameraErrorTextZh = "无法使用相机请在“设置”中允许访问相机";

    private static String scanHintTextZh = "条码或者二维码号码为:";

    private static String scanHintTextEn = "Barcode or QR code:";

    /**
     * For example, getBarCodeCancel("En") returns Cancel and getBarCodeCancel(null) returns 取消.
     */
    public static String getBarCodeCancel(String language)
    {
        String cancel;
        if ((null != language) && "en".equalsIgnoreCase(language))
        {
            cancel = cancelTextEn;
        }
        else
        {
            cancel = cancelTextZh;
        }
        return cancel;
    }

    public static String getBarcodeConfirm(String language)
    {
        String confirm;
        if ((null != language) && "en".equalsIgnoreCase(language))
        {
            confirm = confirmTextEn;
        }
        else
        {
            confirm = confirmTextZh;
        }
        return confirm;
    }

    public static String getBardCodeCameraError(String language)
    {
        String cameraError;
        if ((null != language) && "en".equalsIgnoreCase(language))
        {
            cameraError = cameraErrorTextEn;
        }
        else
        {
            cameraError = cameraErrorTextZh;
        }
        return cameraError;
    }

    /**
     * Both texts here end with a space followed by an exclamation mark.
     */
    public static String getBardCodeIllegal(String language)
    {
        String illegal;
        if ((null != language) && "en".equalsIgnoreCase(language))
        {
            illegal = "Incorrect barcode !";
        }
        else
        {
            illegal = "未能识别的数据格式 !";
        }
        return illegal;
    }

    public static String getBardCodeScanHint(String language)
    {
        String scanHint;
        if ((null != language) && "en".equalsIgnoreCase(language))
        {
            scanHint = scanHintTextEn;
        }
        else
        {
            scanHint = scanHintTextZh;
        }
        return scanHint;
    }
}
