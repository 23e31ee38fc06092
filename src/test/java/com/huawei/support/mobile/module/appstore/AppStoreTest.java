/*
 * Checks app downloads started from the app-store page. The local test server serves the file, the
 * page is told the download started, and progress is reported until it completes; after that,
 * status and list queries report it. An appId that would leave the store folder is refused, and no
 * download starts for it.
 */
package com.huawei.support.mobile.module.appstore;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.pageCall;
import static com.huawei.support.mobile.AppTestSupport.server;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static com.huawei.support.mobile.module.download.DownloadSupport.PageLoads.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.module.download.DownloadSupport;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import standin.server.DownloadRoutes;
import standin.server.StandInServer;

/** Apps downloaded from the app-store page through the file-download manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadSupport.PageLoads.class)
public class AppStoreTest {

    @Test
    public void appIsDownloadedIntoTheStoreFolderAndReportedToThePage() throws Exception {
        DownloadSupport.sdcard();
        StandInServer server = server();
        // 300 * 1024 = 307200 bytes; the same length is sent to the page call as totalSize.
        byte[] apk = DownloadSupport.bytes(300 * 1024);
        String url = DownloadRoutes.addFile(server, "tool.apk", apk);
        HWSupportMobileWebContainer main = mainScreen();

        pageCall(main, "appDownLoad:{\"appId\":\"tool.apk\",\"url\":\"" + url + "\",\"totalSize\":" + apk.length + "}");
        // find gives null until a load with that prefix is recorded, so the test waits for the
        // start answer and then checks it exactly, with status 1.
        waitFor(() -> find("javascript:HW.Nativ.AppStore.appDownStartResp(") != null);
        assertEquals("javascript:HW.Nativ.AppStore.appDownStartResp('{\"appId\":\"tool.apk\",\"status\":1}')",
                find("javascript:HW.Nativ.AppStore.appDownStartResp("));
        // Progress loads are polled until one reports status 2; after that, the stored file must
        // match the served bytes.
        waitFor(() -> {
            String progress = find("javascript:HW.Nativ.AppStore.appDownProgress(");
            return progress != null && progress.contains("\"status\":2");
        });
        assertArrayEquals(apk, Files.readAllBytes(new File(AppConstants.APPDOWNPATH + "/tool.apk").toPath()));

        pageCall(main, "getSingleStatus:{\"appId\":\"tool.apk\"}");
        // Runs the tasks queued on the main looper so the status answer has been loaded before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find("javascript:HW.Nativ.AppStore.getSingleStatusResp(").contains("\"status\":2"));
        pageCall(main, "getCurrDownList:");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find("javascript:HW.Nativ.AppStore.getCurrDownListResp(").contains("\"appId\":\"tool.apk\""));
    }

    @Test
    public void appIdLeavingTheStoreFolderIsRefused() throws Exception {
        DownloadSupport.sdcard();
        StandInServer server = server();
        String url = DownloadRoutes.addFile(server, "evil.apk", DownloadSupport.bytes(10));
        HWSupportMobileWebContainer main = mainScreen();

        // The ../ prefix would put the file outside the store folder. No start answer follows, and
        // the status query for the same id reports 0.
        pageCall(main, "appDownLoad:{\"appId\":\"../evil.apk\",\"url\":\"" + url + "\",\"totalSize\":10}");
        pageCall(main, "getSingleStatus:{\"appId\":\"../evil.apk\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(find("javascript:HW.Nativ.AppStore.appDownStartResp("));
        assertEquals("javascript:HW.Nativ.AppStore.getSingleStatusResp('{\"status\":0}')", find("javascript:HW.Nativ.AppStore.getSingleStatusResp("));
    }
}
