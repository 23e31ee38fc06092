/*
 * Drives the app's start sequence under Robolectric, reading each screen's next step from the
 * intent it started. The launcher is expected to finish itself and open the guide on the first
 * run, whose skip button starts the main screen with the guide and agreement flags. A second
 * launch within the same test is expected to skip the guide. Another test checks that notification
 * extras given to the launcher reach the main screen's intent.
 */
package com.huawei.support.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.huawei.hedex.mobile.common.base.BaseServerManager;
import com.huawei.support.mobile.module.web.ui.GuideActivity;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.module.web.ui.SwitchOnAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher, the first-run guide and the main screen with the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds and fully sets up the launcher, asserts it finished itself, and returns the intent it
     * started; callers read the target screen from that intent's component.
     */
    private static Intent launch() {
        Activity launcher = Robolectric.buildActivity(SwitchOnAppActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideThenMainScreenAndNextStartGoesStraightThere() {
        Intent first = launch();
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
        // the device data registered at start
        assertEquals("Android " + Build.VERSION.RELEASE, BaseServerManager.getExpandParameter("os"));

        ActivityController<GuideActivity> guideScreen = Robolectric.buildActivity(GuideActivity.class, first).setup();
        GuideActivity guide = guideScreen.get();
        guide.findViewById(R.id.guidejumpbutton).performClick();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(HWSupportMobileWebContainer.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isFromGuide", false));
        assertTrue(main.getBooleanExtra("isAgree", false));
        // After the guide is destroyed no further start is queued, so the skip click started only
        // the one main-screen intent read above.
        guideScreen.destroy();
        assertNull(shadowOf(guide).getNextStartedActivity());

        HWSupportMobileWebContainer container = Robolectric.buildActivity(HWSupportMobileWebContainer.class, main).setup().get();
        WebView web = container.findViewById(R.id.webview_container);
        // The main screen opened from the guide loads the bundled home page into its web view.
        assertEquals("file:///android_asset/publiv_ver1.0.1.0/index.html", shadowOf(web).getLastLoadedUrl());

        // Relaunching in the same test now targets the main screen directly, without the guide
        // seen on the first launch.
        Intent second = launch();
        assertEquals(HWSupportMobileWebContainer.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void launcherHandsNotificationExtrasToMainScreen() {
        launch();
        // Goes through the first run and the guide's skip button, as in the test above, before the
        // launcher is started with notification extras.
        Robolectric.buildActivity(GuideActivity.class).setup().get().findViewById(R.id.guidejumpbutton).performClick();
        Intent fromNotification = new Intent().putExtra("isFromNotification", "1").putExtra("pushMessageJson", "{\"id\":\"7\"}");
        Activity launcher = Robolectric.buildActivity(SwitchOnAppActivity.class, fromNotification).setup().get();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        // The push message JSON reaches the main screen's intent as the same string.
        assertEquals("{\"id\":\"7\"}", main.getStringExtra("pushMessageJson"));
    }
}
