package com.huawei.support.mobile.module.update;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.pageCall;
import static com.huawei.support.mobile.AppTestSupport.server;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.DownloadRoutes;
import standin.server.StandInServer;

/** The update check from the page, the update dialog, the APK through the system download manager, install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void newerVersionIsOfferedDownloadedBySystemAndInstalled() throws Exception {
        StandInServer server = server();
        byte[] apk = "new app".getBytes("UTF-8");
        DownloadRoutes.addFile(server, "support-9.apk", apk);
        DownloadRoutes.setAppVersion(server, "1.0.0", "support-9.apk", "");
        HWSupportMobileWebContainer main = mainScreen();

        pageCall(main, "checkUpdate:settings");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.have_no_update), ShadowToast.getTextOfLatestToast());
        assertEquals("1.0.0", server.requests("/supappserver/appversion/checknewversion/submitDownload.json").get(0).params.get("versions"));

        DownloadRoutes.setAppVersion(server, "9.0.0", "support-9.apk", "Faster downloads");
        pageCall(main, "checkUpdate:settings");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message must show the version and the notes on separate lines.
        assertTrue(((TextView) dialog.findViewById(R.id.mes)).getText().toString().contains("9.0.0\nFaster downloads"));
        dialog.findViewById(R.id.sure_button).performClick();

        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        // Exactly one request must be queued with the system download manager.
        assertEquals(1, sdm.getRequestCount());
        // The -1 default makes a missing id fail the request lookup below.
        long id = main.getSharedPreferences("user_info", 0).getLong("downId", -1);
        assertEquals(Uri.parse(DownloadRoutes.url("support-9.apk")), shadowOf(sdm.getRequest(id)).getUri());

        // the system finishes the download into the app's external files and announces it
        File saved = new File(main.getExternalFilesDir(null), "HWSupportMobile.apk");
        // The app looks for HWSupportMobile.apk in its external files folder, so writing it here
        // takes the place of the system download.
        Files.write(saved.toPath(), apk);
        // The broadcast must carry the same id stored under downId.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The completion is handled off the test thread, so the install intent appears only after
        // a wait.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(saved), install.getData());
    }
}
