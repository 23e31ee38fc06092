/*
 * Starts the app under Robolectric and calls its RTC remote methods by name, reading the Bundles
 * they return. One test checks the values served right after startup, and that saving user info
 * flips the login state. One ends the app, expects no answer, then replays creation by broadcast.
 * One checks the download path built from a long name.
 */
package com.huawei.support.mobile.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.huawei.hedex.mobile.HedExBase.AppRecycle.broadcast.AppRecycleBraodcastHelper;
import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.myproduct.activity.constant.CommonConstant;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application's life cycle reaches CommonLifeCycleReceiver, which serves the RTC methods. */
@RunWith(RobolectricTestRunner.class)
public class RtcLifecycleTest {

    private static Bundle isLogin() {
        return RTC.callRemoteMethod(CommonConstant.RTC_CALL_LOGIN_IS_LOGIN, null);
    }

    @Test
    public void servicesAnswerFromTheStartedApp() {
        // AppLifeCycle (manifest meta-data) has registered them in Application.onCreate already
        assertEquals("http://127.0.0.1:18080", CommonCode.getHost());
        assertEquals("carrier", CommonCode.getAppName());
        assertEquals("http://127.0.0.1:18080?pbiid=P1&productName=X&from=myProduct", CommonCode.getProductMainPageUrl("P1", "X"));
        assertEquals(90000000, RTC.callRemoteMethod(CommonConstant.RTC_CALL_LOGIN_CONSTANT, null).getInt("loginActivityResult"));
        assertFalse(isLogin().getBoolean("isLogin"));
        new WebIntf(RuntimeEnvironment.getApplication()).saveUserInfo("");
        assertTrue(isLogin().getBoolean("isLogin"));
    }

    @Test
    public void lifeCycleReachesTheReceiverBothWays() {
        // Drains work queued at startup first, so none of it runs after onTerminate.
        shadowOf(Looper.getMainLooper()).idle();
        // AppLifeCycle calls the receiver at once, the broadcast waits for the main looper
        RuntimeEnvironment.getApplication().onTerminate();
        // With the receiver no longer serving, the call gives null instead of a Bundle.
        assertNull(isLogin());
        shadowOf(Looper.getMainLooper()).idle();
        AppRecycleBraodcastHelper.broadcastOnCreate();
        // Lets the create broadcast reach the receiver before the login state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isLogin().getBoolean("isLogin"));
    }

    @Test
    public void downloadServicesNameTheFileAndItsState() {
        StringBuilder name = new StringBuilder();
        // Appends seven-character chunks until the name reaches at least 250 characters: 36
        // appends give 252.
        while (name.length() < 250) {
            name.append("manual-");
        }
        Bundle in = new Bundle();
        in.putString("name", name.toString());
        String path = RTC.callRemoteMethod(":HedExMobile-main:downloadManager:getFilePathByDownloadUrl", in).getString("filepath");
        // Only the first 220 of those 252 characters stay in the file name, before the .apk
        // suffix.
        assertTrue(path.endsWith("/VENDOR/Down/" + name.substring(0, 220) + ".apk"));
        // The same Bundle asks for the status, which is expected to be -1 for this name.
        assertEquals(-1, RTC.callRemoteMethod(":HedExMobile-main:downloadManager:getFileDownloadStatus", in).getInt("status"));
    }
}
