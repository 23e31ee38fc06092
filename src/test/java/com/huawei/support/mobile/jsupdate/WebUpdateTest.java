/*
 * Exercises the web package update across successive application starts against a local test
 * server. The start made before the test checks for a version while the server offers nothing
 * newer. The test then offers a package whose hash does not match, which is fetched and discarded.
 * Next it offers the right hash, which is saved with its version. Only the start after that
 * unpacks the package, and the main screen then loads the new index page. After each test the web
 * root goes back to the bundled pages.
 */
package com.huawei.support.mobile.jsupdate;

import static com.huawei.support.mobile.AppTestSupport.mainScreen;
import static com.huawei.support.mobile.AppTestSupport.waitFor;
import static com.huawei.support.mobile.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.module.download.DownloadSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import standin.server.DownloadRoutes;
import standin.server.StandInServer;

/**
 * The web package the server offers at the program's start is fetched and checked; the next start unpacks
 * it and the main screen loads its pages. The server runs before the first start, which finds no newer package.
 */
@RunWith(RobolectricTestRunner.class)
public class WebUpdateTest {

    private static final String PAGE = "<h1>web 2</h1>";
    private static final String CHECK = "/supappserver/appversion/checknewversion/checkWebVersion.json";
    /**
     * Started once for the class so the application's first start already finds it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void serverWithoutNewerPackage() throws IOException {
        // Reset before any route is added, so the first version check finds no newer package.
        server = StandInServer.start();
        server.reset();
    }

    @After
    public void bundledPagesAgain() {
        // The update changes the singleton's web root, which later tests would otherwise keep
        // loading pages from.
        WebPaths.getInstance().setRootDir(ConfigManager.getDefaultWebDir());
    }

    @AfterClass
    public static void forget() {
        server.reset();
    }

    @Test
    public void packageWithWrongHashIsRefusedRightOneBecomesTheRootAtTheNextStart() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        File zipFile = new File(app.getFilesDir(), "package/publiv_ver1.0.1.0.zip");
        File index = new File(app.getFilesDir(), "web/publiv_ver1.0.1.0/index.html");
        // The first start's check must have happened before the package is offered.
        waitFor(() -> server.requests(CHECK).size() >= 1);
        // the app's files lie on the device's storage, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(app.getFilesDir().getParentFile().getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] zip = DownloadSupport.zip("publiv_ver1.0.1.0/index.html", PAGE);
        DownloadRoutes.addFile(server, "web2.zip", zip);
        // The offered hash does not match the zip bytes.
        DownloadRoutes.setWebPackage(server, "1.0.0-2", "web2.zip", "0000");

        app.onCreate();
        // The zip must be fetched and then removed, while the saved version stays at the bundled
        // 1.0.0-0.
        waitFor(() -> server.requests(DownloadRoutes.FILES + "web2.zip").size() >= 1 && !zipFile.exists());
        assertEquals("1.0.0-0", JsUpdateManager.getSavedWebVersion(""));

        // With the correct hash, this start saves version 1.0.0-2 but leaves the installed index
        // page as it was.
        DownloadRoutes.setWebPackage(server, "1.0.0-2", "web2.zip", sha256(zip));
        app.onCreate();
        waitFor(() -> "1.0.0-2".equals(JsUpdateManager.getSavedWebVersion("")));
        assertNotEquals(PAGE, read(index));

        // This start unpacks the saved package. The index file gets the new page, the root dir
        // becomes the unpacked folder as a file URL ending in a separator, and a new main screen
        // loads its index.
        app.onCreate();
        waitFor(() -> PAGE.equals(read(index)));
        String root = "file://" + index.getParent() + File.separator;
        waitFor(() -> root.equals(WebPaths.getInstance().getRootDir()));
        assertEquals(root + "index.html", shadowOf(webView(mainScreen())).getLastLoadedUrl());
    }

    /**
     * Gives an empty string while the file is missing, so waitFor keeps polling instead of
     * failing.
     */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Lowercase hex of the SHA-256 digest, two digits per byte, so the 32 bytes give 64
     * characters; a byte of 10 becomes 0a.
     */
    private static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
