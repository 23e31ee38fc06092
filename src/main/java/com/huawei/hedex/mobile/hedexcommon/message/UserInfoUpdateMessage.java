/*
 * Sticky bus message carrying a user's profile. setUserInfo copies the eight UserInfo fields one
 * by one into the Bundle under the Property keys, and getUserInfo reads them back into a fresh
 * UserInfo. A JSONObject form travels separately in a plain field that the Bundle does not hold. A
 * field round-trips only if the writer and reader use the same Property key.
 */
package com.huawei.hedex.mobile.hedexcommon.message;

import android.os.Bundle;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.StickyMessage;

import org.json.JSONObject;

/**
 * 用户信息获取结果通知
 */
public class UserInfoUpdateMessage extends StickyMessage {

    public static final String MessageName = "UserInfoUpdateMessage";
    /**
     * Kept outside the Bundle and set only through setUserInfojson; it is independent of the
     * values setUserInfo stores.
     */
    private JSONObject userInfoJson;

    public UserInfoUpdateMessage() {
        super(MessageName, new Bundle());
    }

    public UserInfo getUserInfo() {
        // Each call builds a new UserInfo, so changing the returned object leaves the message
        // unchanged. A key never set, or mapped to null, reads as an empty string.
        UserInfo info = new UserInfo();
        info.userName = getBundle().getString(Property.USER_NAME, "");
        info.zhNickName = getBundle().getString(Property.ZH_NICK_NAME, "");
        info.enNickName = getBundle().getString(Property.EN_NICK_NAME, "");
        info.sex = getBundle().getString(Property.SEX, "");
        info.email = getBundle().getString(Property.EMAIL, "");
        info.phone = getBundle().getString(Property.PHONE, "");
        info.address = getBundle().getString(Property.ADDRESS, "");
        info.company = getBundle().getString(Property.COMPANY, "");
        return info;
    }

    public JSONObject getUserInfojson() {
        return userInfoJson;
    }

    public void setUserInfo(UserInfo info) {
        // A null field is stored as a null mapping, which getUserInfo then reads back as an empty
        // string.
        getBundle().putString(Property.USER_NAME, info.userName);
        getBundle().putString(Property.ZH_NICK_NAME, info.zhNickName);
        getBundle().putString(Property.EN_NICK_NAME, info.enNickName);
        getBundle().putString(Property.SEX, info.sex);
        getBundle().putString(Property.EMAIL, info.email);
        getBundle().putString(Property.PHONE, info.phone);
        getBundle().putString(Property.ADDRESS, info.address);
        getBundle().putString(Property.COMPANY, info.company);
    }

    public void setUserInfojson(JSONObject infoJsonObject) {
        userInfoJson = infoJsonObject;
    }

    public static class UserInfo {
        public String userName;
        public String zhNickName;
        public String enNickName;
        public String sex;
        public String email;
        public String phone;
        public String address;
        public String company;
    }

    /**
     * 消息中定义的属性名称
     */
    public static final class Property {
        private Property() {
        }

        public final static String USER_NAME = "userName";
        public final static String ZH_NICK_NAME = "zhNickName";
        public final static String EN_NICK_NAME = "enNickName";
        public final static String SEX = "sex";
        public final static String EMAIL = "email";
        public final static String PHONE = "phone";
        public final static String ADDRESS = "address";
        public final static String COMPANY = "company";
    }

}
