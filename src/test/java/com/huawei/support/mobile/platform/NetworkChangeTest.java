/*
 * Checks how the app's broadcast receivers pass network changes and a finished APK download on to
 * the main screen. broadcast() sends an intent and idles the main looper so receivers run before
 * the assertions. Losing every network must show the no-network toast and cancel the keep-alive
 * alarm started by alarmSwitch. Only a completion broadcast whose id matches the one downApk
 * stored under downId must reach the main screen, which the test detects through its log message
 * ending in what=8.
 */
package com.huawei.support.mobile.platform;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.update.biz.UpdateIntf;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** NetworkChageBC tells the main screen of the network and of the finished APK download. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineIsShownAndStopsTheKeepAlive() {
        mainScreen();
        WebIntf.alarmSwitch(true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // With the default network state the broadcast must neither show a toast nor cancel the
        // alarm.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null info for both Wi-Fi and mobile is what makes the app see no network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(app.getString(R.string.mes_net), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    private static boolean mainScreenGot8() {
        return ShadowLog.getLogsForTag("HWSupportMobileWebContainer").stream().anyMatch(l -> l.msg.endsWith("what=8"));
    }

    @Test
    public void finishedApkDownloadIsPassedOn() {
        mainScreen();
        new UpdateIntf().downApk(app, "http://127.0.0.1:18080/app.apk");
        long id = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getLong("downId", 0);

        // An id one past the stored one must be ignored; only the stored id is passed on.
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        assertFalse(mainScreenGot8());
        broadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertTrue(mainScreenGot8());
    }
}
