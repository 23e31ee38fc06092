/*
 * Checks the crash log path: an uncaught exception on any thread makes the app's handler write one
 * log file into PATH_ERROR1 and show a dialog, and the next main screen start zips and uploads the
 * log, then removes the folder. setUp clears the folder and records privacy agreement, so log()
 * finds only this test's file. Other tests show that a log altered after writing is dropped at the
 * next crash, and that after the setOption call the start asks first, with cancel keeping the log
 * and sure sending it.
 */
package com.huawei.support.mobile.platform;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.privacyAgreed;
import static com.huawei.support.mobile.AppTestSupport.server;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.utils.FileSizeUtil;
import com.huawei.support.mobile.common.utils.MD5;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.server.ErrorLogRoutes;
import standin.server.StandInServer;

/** The crash handler writes the error log, the next start of the main screen uploads it zipped. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    private static final String UPLOAD = "/supappserver/exceptionlog/exception/uploadLog";
    private static final File DIR = new File(AppConstants.PATH_ERROR1);

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        server = server();
        privacyAgreed();
        new FileSizeUtil().deleteDirectory(AppConstants.PATH_ERROR1);
    }

    /** A thread of the app dies of an uncaught exception. */
    private static void crash(String message) throws InterruptedException {
        // The thread has no handler of its own, so the exception reaches the default one the app
        // installed; join waits until that has run.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    private static String log() throws IOException {
        File[] files = DIR.listFiles();
        // Exactly one log file must exist; two would mean the earlier one was kept.
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void crashIsLoggedAndUploadedAtTheNextStart() throws Exception {
        crash("boom");
        assertTrue(log().contains("java.lang.IllegalStateException: boom"));

        mainScreen();
        // The folder is removed once the upload is done, so its absence marks the end.
        waitFor(() -> !DIR.exists());
        ErrorLogRoutes.LogFile file = server.data("logFiles", ErrorLogRoutes.LogFiles.class).get(0);
        assertEquals("ErrorReport.zip", file.name);
        assertEquals("en", server.requests(UPLOAD).get(0).params.get("lang"));
        File copy = File.createTempFile("upload", ".zip");
        // MD5.md5 takes a File, so the uploaded bytes are copied to a temp file to compare with
        // the sent md5.
        Files.write(copy.toPath(), file.bytes);
        assertEquals(MD5.md5(copy), file.md5);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.bytes));
        ZipEntry entry = zip.getNextEntry();
        assertTrue(entry.getName().startsWith("TechSupport_"));
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("boom"));
        // After one upload the local_error_log_file counter must read 1.
        assertEquals(1, SharedPreUtil.getInstance().getInt("local_error_log_file", 0));
    }

    @Test
    public void crashShowsTheDialogThatEndsTheApp() throws Exception {
        crash("boom");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changedLogIsDroppedAtTheNextCrash() throws Exception {
        crash("first");
        // Appends to the written log so its contents differ from what was written; the next crash
        // must then replace it with a log holding only the second message.
        try (FileWriter w = new FileWriter(DIR.listFiles()[0], true)) {
            w.write("changed");
        }
        crash("second");
        String log = log();
        assertFalse(log.contains("first"));
        assertTrue(log.contains("second"));
    }

    @Test
    public void withSendingOffTheUserIsAsked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // After this setOption call the next start shows a dialog instead of uploading at once.
        new WebIntf(app).setOption("{\"type\":1,\"status\":1}");
        crash("boom");
        mainScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.error_cancle_button).performClick();
        assertFalse(dialog.isShowing());
        // Clearing the latest dialog lets the null check prove the next start shows none after
        // cancel.
        ShadowDialog.reset();
        mainScreen();
        assertNull(ShadowDialog.getLatestDialog());

        crash("again");
        mainScreen();
        ShadowDialog.getLatestDialog().findViewById(R.id.error_sure_button).performClick();
        waitFor(() -> !DIR.exists());
        assertEquals(1, server.requests(UPLOAD).size());
        // The default of 1 makes a missing errorLog setting fail; sure must store 0 and send
        // exactly one upload.
        assertEquals(0, app.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("errorLog", 1));
    }
}
