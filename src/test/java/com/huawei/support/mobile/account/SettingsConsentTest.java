/*
 * Checks consent, settings and device info through page calls on the main screen. Consent is kept
 * as the isAllow string in the dataStatistics preferences and mirrored in a global flag on the
 * main screen class. Agreeing hides the privacy dialog. Withdrawing through the page clears both
 * and raises the push stop count by one. A withdrawal older than seven days brings back a
 * third-party consent dialog at the next start, and analytics events are recorded only after
 * agreement. Each test begins with a fresh server and no recorded loads or analytics events.
 */
package com.huawei.support.mobile.account;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.pageCall;
import static com.huawei.support.mobile.AppTestSupport.server;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.baidu.android.pushservice.PushManager;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.tendcloud.tenddata.TCAgent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.AccountRoutes;
import standin.server.StandInServer;

/** Consent (and when it is asked again), settings and device info, the page's analytics calls, through the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Pages.class)
public class SettingsConsentTest {

    /**
     * Fresh for each test; the trace test reads what it recorded.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        Pages.clear();
        TCAgent.clearEvents();
    }

    /**
     * The preferences file where consent is kept.
     */
    private static SharedPreferences consent(Context context) {
        return context.getSharedPreferences("dataStatistics", Context.MODE_PRIVATE);
    }

    /** Starts the main screen and agrees to the privacy statement it shows. */
    private static HWSupportMobileWebContainer agreed() {
        HWSupportMobileWebContainer main = mainScreen();
        // Right after start, the privacy statement is the latest dialog, and clicking its agree
        // button gives consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.useragree_sure_button).performClick();
        return main;
    }

    @Test
    public void privacyStatementIsShownUntilAgreedAndThePageCanWithdrawConsent() {
        HWSupportMobileWebContainer main = mainScreen();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(Pages.loaded("page/privacyI").endsWith("publiv_ver1.0.1.0/page/privacyI.html"));
        privacy.findViewById(R.id.useragree_sure_button).performClick();
        assertFalse(privacy.isShowing());
        assertEquals("true", consent(main).getString("isAllow", ""));
        assertTrue(HWSupportMobileWebContainer.GetGlobalIsAllow());
        // A second start after agreeing shows no new dialog, so the latest dialog is still the
        // agreed statement.
        mainScreen();
        assertEquals(privacy, ShadowDialog.getLatestDialog());

        int stops = PushManager.getStopCount();
        // Argument 1 withdraws consent, as the checks below show.
        pageCall(main, "changeAllowStatus:1");
        assertEquals("false", consent(main).getString("isAllow", ""));
        assertFalse(HWSupportMobileWebContainer.GetGlobalIsAllow());
        assertEquals(stops + 1, PushManager.getStopCount());
    }

    @Test
    public void settingsAndDeviceInfoReachThePage() {
        HWSupportMobileWebContainer main = mainScreen();
        // Type 2 with status 1 is the setting that getSettings reports back as wifi 1.
        pageCall(main, "setOption:{\"type\":2,\"status\":1}");
        // With storage removed, the SD card answer depends only on the language set just before
        // it: Chinese text for zh, English for en.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        pageCall(main, "setLanguage:{\"locale\":\"zh\"}");
        pageCall(main, "checkSDCardIsAvailable:");
        assertTrue(Pages.loaded("checkSDCardIsAvailableResp(").contains("未检测到SD卡"));
        pageCall(main, "setLanguage:{\"locale\":\"en\"}");
        pageCall(main, "checkSDCardIsAvailable:");
        assertTrue(Pages.loaded("checkSDCardIsAvailableResp(").contains("No SD card found"));
        pageCall(main, "getSettings:");
        String settings = Pages.loaded("HW.NativeJs.getSettingsResp(");
        assertTrue(settings, settings.contains("\"wifi\":1") && settings.contains("\"locale\":\"en\"")
                && settings.contains("\"rootPath\":\"file:///android_asset/publiv_ver1.0.1.0/\""));
        // Font size and night mode set here come back in setNativeInfo, together with the device
        // model and the OS.
        pageCall(main, "setFontSize:{\"fontSize\":3}");
        pageCall(main, "setnightmode:{\"nightMode\":1}");
        pageCall(main, "setNativeInfo:");
        String info = Pages.loaded("HW.NativeJs.setNativeInfo(");
        assertTrue(info, info.contains("\"device\":\"" + Build.MODEL + "\"") && info.contains("\"os\":\"Android\"")
                && info.contains("\"fontSize\":3") && info.contains("\"nightMode\":1"));
    }

    @Test
    public void pageAnalyticsAreRecordedOnlyWithConsentAndTracesReachTheServer() {
        HWSupportMobileWebContainer main = mainScreen();
        // Without agreement, the page view call records no event.
        pageCall(main, "pvdatastatistics:{\"name\":\"\",\"value\":\"pvHome\"}");
        assertTrue(TCAgent.getEvents().isEmpty());

        main = agreed();
        // The device id is set before sendDataToServer, and the first trace the server records
        // must be that id.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        pageCall(main, "datastatistics:{\"name\":\"clickTool\",\"value\":\"scan\",\"page\":\"tools.html\"}");
        // The event id is the page's name, and the page field becomes the clickfrom parameter.
        TCAgent.Event event = TCAgent.getEvents().get(0);
        assertEquals("clickTool", event.id);
        assertEquals("tools.html", event.params.get("clickfrom"));
        pageCall(main, "sendDataToServer:");
        waitFor(() -> !AccountRoutes.accounts(server).traces.isEmpty());
        assertEquals("860000000000001", AccountRoutes.accounts(server).traces.get(0));
    }

    @Test
    public void withdrawnThirdPartyConsentIsAskedAgainAfterSevenDays() {
        HWSupportMobileWebContainer main = agreed();
        pageCall(main, "changeAllowStatus:1");
        mainScreen();
        // Just after withdrawing, a new start asks nothing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // as if consent was withdrawn eight days ago
        SharedPreUtil.getInstance().addOrModifyLong("local_shared_file", "disAgreeTime",
                System.currentTimeMillis() - Duration.ofDays(8).toMillis());
        mainScreen();
        AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the third-party dialog restores the global consent flag.
        third.findViewById(R.id.third_sure_button).performClick();
        assertFalse(third.isShowing());
        assertTrue(HWSupportMobileWebContainer.GetGlobalIsAllow());
    }
}
