/*
 * Robolectric tests for two video paths: the local PlayerActivity, launched with a VIEW intent and
 * a file URL, and the web MediaPlayerActivity opened by a page's videoPlayback: call in the main
 * web container. The local tests stub ShadowMediaPlayer so each created player is recorded, then
 * drive the VideoView's surface and listeners by hand. The web tests register a page and a clip on
 * the server from AppTestSupport, replay the intent the main screen starts, and parse the
 * javascript call the player page receives once it has loaded.
 */
package com.huawei.hedex.mobile.module.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.webkit.WebView;
import android.widget.VideoView;

import com.huawei.hedex.mobile.module.mediaplayer.ui.PlayerActivity;
import com.huawei.hedex.mobile.module.mediaplayer.ui.video.MediaPlayerActivity;
import com.huawei.support.mobile.AppTestSupport;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import innerbrowser.module.mobile.hedex.huawei.com.hedexmobile_mediaplayer.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.server.StandInServer;
import standin.server.VideoRoutes;

/** The local player (PlayerActivity, as WebIntf starts it for a downloaded .mp4) and the web player (videoPlayback:). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Filled by the create listener in localPlayer in creation order, so players.get(0) is the
     * first MediaPlayer the VideoView made.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    /** The player for a downloaded video, started with the intent WebIntf.playVideo builds. */
    private PlayerActivity localPlayer(String url) {
        // Every data source reports a 1000 ms duration with no preparation delay, so preparing
        // completes once the main looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The url is sent both as the extra and as the intent data.
        Intent intent = new Intent("com.google.android.exoplayer.demo.action.VIEW")
                .setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("url", url).setData(Uri.parse(url));
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // the device makes the video's surface, and the VideoView opens its MediaPlayer
        VideoView view = screen.findViewById(R.id.vedio_view);
        // Robolectric creates no real surface, so each registered callback is told one exists;
        // without this the VideoView would never open its player.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(view).getFakeSurfaceHolder());
        }
        // Runs queued main-thread work, including the prepare, so the player is PREPARED before
        // the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void localPlayerPlaysTheFileItIsGiven() throws Exception {
        File video = new File(AppConstants.PATH + "demo.mp4");
        video.getParentFile().mkdirs();
        // Sixteen zero bytes are enough because the media info provider answers for any source
        // without reading the file.
        Files.write(video.toPath(), new byte[16]);
        PlayerActivity screen = localPlayer("file://" + video.getAbsolutePath());
        // The loading dialog must still be showing after preparation and before the prepared
        // callback reaches the screen.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(DataSource.toDataSource("file://" + video.getAbsolutePath()), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(0)).getState());
        // the VideoView hands the prepared player to the screen's listener
        VideoView view = screen.findViewById(R.id.vedio_view);
        // Calling the screen's listener directly is what should close the loading dialog, as the
        // next assertion checks.
        shadowOf(view).getOnPreparedListener().onPrepared(players.get(0));
        assertFalse(loading.isShowing());
    }

    @Test
    public void aTimeoutWhilePlayingSaysTheNetworkFailed() {
        // The file does not exist; the error is raised by hand below rather than by loading.
        PlayerActivity screen = localPlayer("file:///missing.mp4");
        VideoView view = screen.findViewById(R.id.vedio_view);
        // The test passes -110 as the extra code, the case its name calls a timeout. onError must
        // report it handled, show the network-error toast and dismiss the loading dialog.
        assertTrue(shadowOf(view).getOnErrorListener().onError(players.get(0), MediaPlayer.MEDIA_ERROR_UNKNOWN, -110));
        assertEquals(screen.getString(R.string.mes_net), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The page's videoPlayback: call opens the web player on the stand-in's player page and default video. */
    @Test
    public void videoPlaybackOpensTheWebPlayerOnTheServersPageAndVideo() throws Exception {
        StandInServer server = AppTestSupport.server();
        byte[] page = "<html><video id=\"player\"></video></html>".getBytes(StandardCharsets.UTF_8);
        byte[] clip = new byte[2048];
        // The WebView is later checked to load exactly these page bytes, and the video url exactly
        // these clip bytes.
        VideoRoutes.put(server, "play.html", page);
        VideoRoutes.put(server, "default.mp4", clip);
        HWSupportMobileWebContainer main = AppTestSupport.mainScreen();
        // The title given in playParams must come back in the JSON handed to the player page.
        assertTrue(AppTestSupport.pageCall(main, "videoPlayback:{\"playParams\":{\"title\":\"Demo\"}}"));
        Intent started = shadowOf(main).getNextStartedActivity();
        // Robolectric records the started intent but does not launch it, so the test builds the
        // activity from it.
        MediaPlayerActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class, started).setup().get();

        WebView web = screen.findViewById(R.id.webview_player);
        assertArrayEquals(page, fetch(shadowOf(web).getLastLoadedUrl()));
        // Firing onPageFinished by hand makes the screen load a javascript: URL, which then
        // becomes the last loaded URL read next.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call.startsWith("javascript:$.videoUrlResp('"));
        // 27 is the length of the prefix javascript:$.videoUrlResp(' and the last two characters
        // are the closing '). Doubled backslashes are undone so the escaped JSON parses, e.g. \\/
        // becomes \/.
        JSONObject video = new JSONObject(call.substring(27, call.length() - 2).replace("\\\\", "\\"));
        assertArrayEquals(clip, fetch(video.getString("url")));
        assertEquals(0, video.getInt("videoType"));
        assertEquals("Demo", video.getString("title"));
    }

    /** A videoPlayback: call without playParams still hands the player page a JSON object with the video. */
    @Test
    public void videoPlaybackWithoutPlayParamsGivesThePageItsVideo() throws Exception {
        // Only the page is registered here, so the url is checked only for its default.mp4 ending,
        // not for its bytes.
        VideoRoutes.put(AppTestSupport.server(), "play.html", "<html></html>".getBytes(StandardCharsets.UTF_8));
        HWSupportMobileWebContainer main = AppTestSupport.mainScreen();
        assertTrue(AppTestSupport.pageCall(main, "videoPlayback:{}"));
        Intent started = shadowOf(main).getNextStartedActivity();
        MediaPlayerActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class, started).setup().get();

        WebView web = screen.findViewById(R.id.webview_player);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String call = shadowOf(web).getLastLoadedUrl();
        JSONObject video = new JSONObject(call.substring(27, call.length() - 2).replace("\\\\", "\\"));
        assertEquals(0, video.getInt("videoType"));
        assertTrue(video.getString("url").endsWith("default.mp4"));
    }

    /** What the WebView gets from the address. */
    private static byte[] fetch(String url) throws Exception {
        // Opens a real URL connection, so the server must be running; try-with-resources closes
        // the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
