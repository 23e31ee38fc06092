/*
 * Copies plain text to the system clipboard as an unlabelled clip; null text or a null context
 * does nothing.
 */
package com.huawei.support.mobile.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类。
 */
public final class CopyUtils {

    private CopyUtils() {
    }

    /**
     * 把文本复制到系统剪贴板。text 或 context 为 null 时不做任何事。
     */
    public static void copy(String text, Context context) {
        if (text == null || context == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may give null, in which case the copy is skipped without any error.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
