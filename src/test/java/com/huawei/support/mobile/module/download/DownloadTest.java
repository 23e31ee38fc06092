package com.huawei.support.mobile.module.download;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.pageCall;
import static com.huawei.support.mobile.AppTestSupport.server;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static com.huawei.support.mobile.module.download.DownloadSupport.PageLoads.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.huawei.hedex.mobile.module.mediaplayer.ui.PlayerActivity;
import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.common.utils.JsonParser;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.offlinereading.biz.OfflineReadingManager;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import standin.server.DownloadRoutes;
import standin.server.StandInServer;

/** Downloads from the page through the main screen, their management, opening and update check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadSupport.PageLoads.class)
public class DownloadTest {

    /**
     * Patterned 64 KB body for tests that hold a transfer part way; a quarter of it, 16384 bytes,
     * is where heldAfterQuarter stops the server.
     */
    private static final byte[] PDF = DownloadSupport.bytes(64 * 1024);
    private StandInServer server;
    private HWSupportMobileWebContainer main;

    @Before
    public void start() throws IOException {
        DownloadSupport.sdcard();
        server = server();
        main = mainScreen();
    }

    /**
     * Builds the one-entry list the page sends with addDownload: fileType is always "1", size goes
     * in as a bare number and the other values as quoted strings. For example, item("u", "a.pdf",
     * 3000, "D1", "1") gives
     * {"list":[{"url":"u","name":"a.pdf","size":3000,"fileType":"1","documentid":"D1","lastUpdateTime":"1"}]}.
     */
    private static String item(String url, String name, int size, String docId, String lastUpdateTime) {
        return "{\"list\":[{\"url\":\"" + url + "\",\"name\":\"" + name + "\",\"size\":" + size
                + ",\"fileType\":\"1\",\"documentid\":\"" + docId + "\",\"lastUpdateTime\":\"" + lastUpdateTime + "\"}]}";
    }

    /**
     * Uses the main screen as the DAO's context; tests expect null here once a row is deleted or
     * replaced.
     */
    private DownloadEntity row(int id) {
        return DownloadDao.getInstance().queryById(main, id);
    }

    /**
     * Serves the bytes, queues them through the page bridge, and returns only when a type 1 row
     * with that name exists, the type the pause test waits for once a download completes.
     */
    private void downloaded(String name, byte[] bytes, String docId, String lastUpdateTime) {
        String url = DownloadRoutes.addFile(server, name, bytes);
        pageCall(main, "addDownload:" + item(url, name, bytes.length, docId, lastUpdateTime));
        waitFor(() -> DownloadDao.getInstance().queryByType(main, 1).stream().anyMatch(e -> name.equals(e.getName())));
    }

    /** A 64 KB document whose transfer stops after its first quarter until the latch opens. */
    private CountDownLatch heldAfterQuarter(String name) {
        String url = DownloadRoutes.addFile(server, name, PDF);
        // The server sends 16384 bytes and then waits on the returned latch before sending the
        // rest.
        CountDownLatch release = DownloadRoutes.holdAfter(server, name, PDF.length / 4);
        pageCall(main, "addDownload:" + item(url, name, PDF.length, "D200", "1"));
        // Waiting for the file to reach exactly that length means the app has written everything
        // sent before the hold, so whatever the caller does next happens mid-transfer.
        waitFor(() -> new File(AppConstants.PATH + name).length() == PDF.length / 4);
        return release;
    }

    @Test
    public void zipDocumentIsDownloadedIntoOfflineReadingListedAndGetsItsUpdateTime() throws IOException {
        byte[] zip = DownloadSupport.zip("intro.html", "<h1>Intro</h1>", "setup.htm", "<h1>Setup</h1>");
        // The nid query parameter carries the document id on the URL as well as in the documentid
        // field.
        String url = DownloadRoutes.addFile(server, "guide.zip", zip) + "?nid=D100";
        // The item below sends an empty lastUpdateTime, so the update time expected on the offline
        // entry later can only come from this server record.
        DownloadRoutes.setDocument(server, "D100", "2024-05-01");
        // Opening the download list first matters: the last test shows that without the manager
        // page open no progress reports are sent, and the wait below needs one at 100.
        pageCall(main, "getDownloadList:{\"type\":1,\"keywords\":\"\",\"typeid\":0,\"status\":20}");

        pageCall(main, "addDownload:" + item(url, "guide.zip", zip.length, "D100", ""));

        // find returns null until a match is loaded; String.valueOf turns that into "null", so the
        // check just stays false instead of throwing.
        waitFor(() -> find("javascript:HW.DocContent.endDownResp('{\"docId\":\"D100\"}')") != null
                && String.valueOf(find("javascript:HW.Nativ.DownloadManager.sendDownloadProgressInfo(")).contains("\"newProgress\":100"));
        assertTrue(find("javascript:HW.DocContent.beginDownResp(").contains("D100"));
        // The zip itself stays in PATH unchanged while its entries are unpacked into
        // OffLineReading/guide, named after the zip without its extension.
        assertArrayEquals(zip, Files.readAllBytes(new File(AppConstants.PATH + "guide.zip").toPath()));
        assertEquals("<h1>Intro</h1>", new String(Files.readAllBytes(
                new File(AppConstants.PATH + "OffLineReading/guide/intro.html").toPath()), "UTF-8"));
        String chapters = JsonParser.object2Json(OfflineReadingManager.getInstance().getOffLineDir("D100", main));
        // Chapter names are the entry names without extensions: intro.html becomes intro and
        // setup.htm becomes setup.
        assertTrue(chapters, chapters.contains("\"directoryname\":\"intro\"") && chapters.contains("\"directoryname\":\"setup\""));

        // The update time is filled in some time after the download ends, so it has to be waited
        // for and not just read.
        waitFor(() -> "2024-05-01".equals(OfflineReadingManager.getInstance().getOffLineDownloadZip(main).get(0).getLastUpdateTime()));
        pageCall(main, "getDownloadList:{\"type\":1,\"keywords\":\"\",\"typeid\":0,\"status\":20}");
        String list = find("javascript:HW.Nativ.DownloadManager.getDownloadListResp(");
        assertTrue(list, list.contains("\"name\":\"guide.zip\"") && list.contains("\"isExist\":0") && list.contains("\"totalFinished\":1"));
    }

    @Test
    public void pausedDownloadResumesFromWhereItStoppedAndFinishes() throws IOException {
        File file = new File(AppConstants.PATH + "manual.pdf");
        CountDownLatch release = heldAfterQuarter("manual.pdf");
        // Pauses row 1 while the server is still holding, so the change happens with only a
        // quarter on disk.
        pageCall(main, "changeDownloadStatus:{\"id\":1,\"status\":3}");
        // The prefix matches only the change-status response, and the latest one must be exactly
        // 'true'.
        assertEquals("javascript:HW.Nativ.DownloadManager.changeDownloadStatusResp('true')", find("javascript:HW.Nativ.DownloadManager.change"));
        // Releasing after the pause means the server would send the rest; the test expects the app
        // to stop anyway.
        release.countDown();
        // Row status 3 together with a down count equal to the bytes on disk is the paused state
        // this test resumes from.
        waitFor(() -> row(1).getStatus() == 3 && row(1).getDown() == file.length());
        long paused = file.length();
        assertTrue(paused < PDF.length);

        pageCall(main, "changeDownloadStatus:{\"id\":1,\"status\":1}");
        // A finished download shows as status 0 and type 1.
        waitFor(() -> row(1).getStatus() == 0 && row(1).getType() == 1);
        assertArrayEquals(PDF, Files.readAllBytes(file.toPath()));
        // The second request to the file must ask for the rest: with 20000 bytes on disk it would
        // carry "bytes=20000-".
        assertEquals("bytes=" + paused + "-", server.requests(DownloadRoutes.FILES + "manual.pdf").get(1).header("Range"));
    }

    @Test
    public void downloadRunningAtExitIsOfferedAgainAtTheNextStart() throws IOException {
        File file = new File(AppConstants.PATH + "book.pdf");
        CountDownLatch release = heldAfterQuarter("book.pdf");
        // Back press brings up the exit dialog; its sure button ends the app while the transfer is
        // still held.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_button).performClick();
        release.countDown();
        // A file longer than the quarter, with the row's count matching it, shows the transfer
        // went on after exit; the row still reads status 1.
        waitFor(() -> row(1).getDown() == file.length() && file.length() > PDF.length / 4);
        assertEquals(1, row(1).getStatus());

        // A fresh main screen offers the unfinished download in a dialog, and confirming it runs
        // it to status 0.
        mainScreen();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_button).performClick();
        waitFor(() -> row(1).getStatus() == 0);
        assertArrayEquals(PDF, Files.readAllBytes(file.toPath()));
        // The first main screen's started intent carries isExitApp true, from the exit confirmed
        // earlier.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isExitApp", false));
    }

    @Test
    public void videoIsFetchedAgainOnlyWhenTheServerChangedIt() throws IOException {
        String url = DownloadRoutes.addFile(server, "clip.mp4", DownloadSupport.bytes(4000)) + "?partNo=P1";
        // Only the lastUpdateTime value and closing braces differ between the three calls built
        // from this prefix.
        String video = "addDownload:{\"list\":[{\"url\":\"" + url
                + "\",\"name\":\"clip.mp4\",\"fileType\":\"3\",\"documentid\":\"V1\",\"lastUpdateTime\":\"";
        pageCall(main, video + "1\"}]}");
        // The latest VideoDownload load is expected to be the '0' response, written with a space
        // before the bracket, before a '1' response appears.
        waitFor(() -> "javascript:HW.VideoDownload.videoDownload ('0');".equals(find("javascript:HW.VideoDownload")));
        waitFor(() -> find("javascript:HW.VideoDownload.videoDownload('1');") != null);

        // Same update time as the first call, so this call on its own is not expected to fetch
        // anything.
        pageCall(main, video + "1\"}]}");
        byte[] changed = DownloadSupport.bytes(6000);
        DownloadRoutes.addFile(server, "clip.mp4", changed);
        // The changed time with the new 6000-byte body is what triggers a second fetch.
        pageCall(main, video + "2\"}]}");
        File clip = new File(AppConstants.PATH + "clip.mp4");
        waitFor(() -> clip.length() == changed.length && DownloadDao.getInstance().queryByType(main, 1).size() == 1);
        assertEquals(0, DownloadDao.getInstance().queryByType(main, 2).size());
        // The re-download must leave exactly one type 1 row and no row 1, so it replaces the old
        // row instead of updating it.
        assertNull(row(1));
        assertArrayEquals(changed, Files.readAllBytes(clip.toPath()));
    }

    @Test
    public void deleteRemovesTheRowAndFileDeleteAllKeepsFilesWhenAsked() throws IOException {
        downloaded("a.pdf", DownloadSupport.bytes(3000), "D1", "1");
        downloaded("b.pdf", DownloadSupport.bytes(5000), "D2", "1");

        // As the assertions show, delFile 0 here removes the row and its file.
        pageCall(main, "delDownloadData:{\"idList\":[{\"id\":1,\"delFile\":0}]}");
        assertTrue(find("javascript:HW.Nativ.DownloadManager.deleteDownLoadResp(").contains("\"rcode\":0"));
        assertNull(row(1));
        assertFalse(new File(AppConstants.PATH + "a.pdf").exists());

        // Deleting all rows of type 1 with delFile 1 keeps b.pdf on disk.
        pageCall(main, "delAllDownloadData:{\"type\":1,\"delFile\":1}");
        waitFor(() -> row(2) == null);
        assertTrue(new File(AppConstants.PATH + "b.pdf").exists());
        pageCall(main, "getDownloadList:{\"type\":1,\"keywords\":\"\",\"typeid\":0,\"status\":100}"); // the page asks again
        assertTrue(find("javascript:HW.Nativ.DownloadManager.getDownloadListResp(").contains("\"dataList\":[]"));
    }

    @Test
    public void openFileShowsDocumentsInTheSystemViewerAndPlaysVideosInThePlayer() throws Exception {
        File pdf = new File(AppConstants.PATH + "manual.pdf");
        // The folders were wiped by sdcard(), so the parent must be created before writing.
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), DownloadSupport.bytes(100));
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.PdfActivity");
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataScheme("file");
        pdfs.addDataType("application/pdf");
        // Registers a viewer for file-scheme application/pdf views so the package manager can
        // resolve the app's ACTION_VIEW intent.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);

        pageCall(main, "openFile:{\"absolutePath\":\"" + pdf.getPath() + "\"}");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(pdf), view.getData());

        // No clip.mp4 exists on disk; the test expects the player to start anyway with the file
        // URL.
        pageCall(main, "openFile:{\"absolutePath\":\"" + AppConstants.PATH + "clip.mp4\"}");
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("file://" + AppConstants.PATH + "clip.mp4", play.getStringExtra("url"));
    }

    @Test
    public void offlineUpdateCheckMarksDocumentsTheServerChanged() throws IOException {
        downloaded("spec.pdf", DownloadSupport.bytes(2000), "D300", "2024-01-01");
        // The server time equals the one stored with the download, which the test expects to
        // answer '4'.
        DownloadRoutes.setDocument(server, "D300", "2024-01-01");

        pageCall(main, "updateAppForNewMessage:");
        waitFor(() -> find("javascript:HW.Nativ.DownloadManager.checkOffLineUpdateResp('4')") != null);
        // The update check posts the stored document ids; the first request must name D300.
        assertTrue(server.requests("/supappserver/attachment/attachment/whetherUpdateAttachment.json").get(0).bodyText()
                .contains("\"nodeId\":\"D300\""));

        // A later server time must answer '3' and raise the list's updateCount to "1".
        DownloadRoutes.setDocument(server, "D300", "2024-06-01");
        pageCall(main, "updateAppForNewMessage:");
        waitFor(() -> find("javascript:HW.Nativ.DownloadManager.checkOffLineUpdateResp('3')") != null);
        pageCall(main, "getDownloadList:{\"type\":1,\"keywords\":\"\",\"typeid\":0,\"status\":20}");
        assertTrue(find("javascript:HW.Nativ.DownloadManager.getDownloadListResp(").contains("\"updateCount\":\"1\""));
    }

    @Test
    public void withoutNetworkNothingIsQueuedAndTheUserIsTold() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected so no network type can be found.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        }

        pageCall(main, "addDownload:" + item(DownloadRoutes.url("x.pdf"), "x.pdf", 10, "D9", "1"));
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(main.getString(R.string.mes_net), ShadowToast.getTextOfLatestToast());
        // Nothing may be stored when there is no network, so row 1 must not exist.
        assertNull(row(1));
    }

    @Test
    public void leavingTheDownloadManagerPageStopsItsProgress() {
        pageCall(main, "getDownloadList:{\"type\":1,\"keywords\":\"\",\"typeid\":0,\"status\":20}");
        // The page leaves the manager after having opened it, so any progress report after this
        // would come from a stale page.
        pageCall(main, "downManagerBack:");
        downloaded("notes.pdf", PDF, "D300", "1");
        waitFor(() -> true);
        // Every load goes into PageLoads, so null means no progress report was sent for the
        // finished download at all.
        assertNull(find("javascript:HW.Nativ.DownloadManager.sendDownloadProgressInfo("));
    }
}
