/*
 * Checks that a confirmed serial number entry records an analytics event only after the user
 * agreed. enterSn types a serial into a fresh entry screen and confirms; with no consent no event
 * is recorded. After the sure button of the consent dialog, two further entries must leave two
 * events, the second one ScannerSuccess.
 */
package com.huawei.support.mobile.platform;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.barscanner.EnterActivity;
import com.huawei.support.mobile.module.dataStatistics.ThirdPartyDialog;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen's analytics event goes out only after the user agreed to the data collection. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static void enterSn() {
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        ((TextView) enter.findViewById(R.id.actv_first)).setText("2102310ABC");
        enter.findViewById(R.id.linearLayout_btn_confirm).performClick();
    }

    @Test
    public void eventsWaitForConsent() {
        // TCAgent keeps its events statically across tests, so they are cleared before counting.
        TCAgent.clearEvents();
        HWSupportMobileWebContainer main = mainScreen();
        enterSn();
        assertTrue(TCAgent.getEvents().isEmpty());

        new ThirdPartyDialog().createDialog(main).findViewById(R.id.third_sure_button).performClick();
        enterSn();
        mainScreen();
        enterSn();
        assertEquals(2, TCAgent.getEvents().size());
        assertEquals("ScannerSuccess", TCAgent.getEvents().get(1).id);
    }
}
