package com.huawei.support.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.os.Looper;
import android.webkit.WebView;

import com.huawei.hedex.mobile.barcode.activity.CaptureActivity;
import com.huawei.hedex.mobile.barcode.encoding.EncodingHandler;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** What the tests share: the server stand-in, the main screen, page calls and waiting for background work. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The running server stand-in, with nothing kept from an earlier test. */
    public static StandInServer server() throws IOException {
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** The user has agreed to the privacy statement before (as its dialog's agree button stores it). */
    public static void privacyAgreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dataStatistics", Context.MODE_PRIVATE).edit()
                .putBoolean("userAgreement", true).putString("isAllow", "true").putInt("pravacy_huawei_version", 4).commit();
    }

    /** The main screen as the launcher opens it after the guide. */
    public static HWSupportMobileWebContainer mainScreen() {
        return Robolectric.buildActivity(HWSupportMobileWebContainer.class).setup().get();
    }

    public static WebView webView(HWSupportMobileWebContainer container) {
        return container.findViewById(R.id.webview_container);
    }

    /** A call from the page: the URL the page navigates to, as its WebView hands it to the main screen. */
    public static boolean pageCall(HWSupportMobileWebContainer container, String url) {
        WebView web = webView(container);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The app ships the page a file:///android_asset/ address names. */
    public static boolean shipped(String url) {
        String path = url.replaceFirst("^file:///android_asset/", "").replaceFirst("[?#].*$", "");
        try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return page.read() != -1;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper (and lets background threads work) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The camera shows the code: a preview frame (NV21) with the QR code EncodingHandler makes, in its middle. */
    public static void cameraShows(CaptureActivity scanner, String text) throws Exception {
        if (!scanner.getCameraManager().isOpen()) {
            SurfaceView preview = scanner.findViewById(R.id.preview_view);
            SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        Camera camera = scanner.getCameraManager().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap qr = EncodingHandler.createQRCodeBitmap(text, Math.min(size.width, size.height) / 2);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        int left = (size.width - qr.getWidth()) / 2;
        int top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.getPixel(x, y) == 0xff000000) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(scanner::isFinishing);
    }
}
