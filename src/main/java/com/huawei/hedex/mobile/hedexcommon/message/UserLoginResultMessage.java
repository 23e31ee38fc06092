/*
 * Sticky bus message reporting the outcome of a login or logout. The user's uid and name are
 * Bundle strings, and the outcome is stored as the int code of a LoginState. getState decodes that
 * int back into the enum and caches the result in a field.
 */
package com.huawei.hedex.mobile.hedexcommon.message;

import android.os.Bundle;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.StickyMessage;

/**
 * 用户登录结果
 */
public class UserLoginResultMessage extends StickyMessage {

    public static final String MessageName = "UserLoginResultMessage";

    // 上次解析出的登录状态，未识别的值时保持不变
    private LoginState state;

    public UserLoginResultMessage() {
        super(MessageName, new Bundle());
    }

    public LoginState getState() {
        Bundle nativeData = getBundle();
        // With no state stored, the default is LoginFailed's code, so an unset message reads as
        // LoginFailed.
        int val = nativeData.getInt(Property.STATE, LoginState.LoginFailed.getVal());
        if (val == LoginState.LoginSuccess.getVal()) {
            state = LoginState.LoginSuccess;
        } else if (val == LoginState.LoginOutSuccess.getVal()) {
            state = LoginState.LoginOutSuccess;
        } else if (val == LoginState.LoginFailed.getVal()) {
            state = LoginState.LoginFailed;
        } else if (val == LoginState.LoginOutFailed.getVal()) {
            state = LoginState.LoginOutFailed;
        }
        return state;
    }

    /**
     * An unset uid reads as an empty string; getUserName behaves the same way.
     */
    public String getUid() {
        return getBundle().getString(Property.UID, "");
    }

    public String getUserName() {
        return getBundle().getString(Property.USER_NAME, "");
    }

    public void setState(LoginState state) {
        getBundle().putInt(Property.STATE, state.getVal());
    }

    public void setUid(String uid) {
        getBundle().putString(Property.UID, uid);
    }

    public void setUserName(String userName) {
        getBundle().putString(Property.USER_NAME, userName);
    }

    public static enum LoginState {
        /**
         * Each code is what setState stores and getState compares against; for example,
         * setState(LoginOutFailed) stores 2.
         */
        LoginOutSuccess(-2), LoginFailed(-1), LoginSuccess(1), LoginOutFailed(2);

        private LoginState(int v) {
            val = v;
        }

        public int getVal() {
            return val;
        }

        int val = 0;
    }

    public static final class Property {
        private Property() {
        }

        public final static String STATE = "state";
        public final static String UID = "uid";
        public final static String USER_NAME = "userName";
    }

}
