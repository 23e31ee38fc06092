/*
 * Sticky bus message announcing a UI language change, keeping the language code under a single
 * Bundle key. setLang writes the enum's code string and getLang maps the stored string back to the
 * enum, so both rely on the same Property key and the codes defined in LanguageOpt.
 */
package com.huawei.hedex.mobile.hedexcommon.message;

import android.os.Bundle;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.StickyMessage;

/**
 * UI语言改变的消息。
 * <ul> 通知内容有：
 * <li> lang: 语言的标识
 * </ul>
 */

public class LanguageChangeMessage extends StickyMessage {
    public static final String MessageName = "MessageKeyLanguageChanged";

    public LanguageChangeMessage() {
        super(MessageName, new Bundle());
    }

    public LanguageOpt getLang() {
        Bundle nativeData = getBundle();
        LanguageOpt lang = LanguageOpt.Lang_zh;
        // A missing key reads as "zh". Any string other than "en" or "zh" also ends as Lang_zh,
        // because lang starts there; for example "fr" returns Lang_zh.
        String langStr = getBundle().getString(Property.LANG, LanguageOpt.Lang_zh.getLang());
        if (LanguageOpt.Lang_en.getLang().equals(langStr)) {
            lang = LanguageOpt.Lang_en;
        } else if (LanguageOpt.Lang_zh.getLang().equals(langStr)) {
            lang = LanguageOpt.Lang_zh;
        }
        return lang;
    }

    public void setLang(LanguageOpt lang) {
        getBundle().putString(Property.LANG, lang.getLang());
    }

    /**
     * 消息中定义的属性名称
     */
    public static final class Property {
        private Property() {
        }

        public final static String LANG = "lang";
    }

    public enum LanguageOpt {
        Lang_zh("zh"), Lang_en("en");

        String lang;

        LanguageOpt(String lang) {
            this.lang = lang;
        }

        public String getLang() {
            return lang;
        }
    }
}
