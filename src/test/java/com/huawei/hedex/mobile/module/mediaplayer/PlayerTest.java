package com.huawei.hedex.mobile.module.mediaplayer;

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
import com.huawei.support.mobile.common.constants.AppConstants;

import innerbrowser.module.mobile.hedex.huawei.com.hedexmobile_mediaplayer.R;

import java.io.File;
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

/** J64: the local player (PlayerActivity, as WebIntf starts it for a downloaded .mp4) and the web player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    /** The player for a downloaded video, started with the intent WebIntf.playVideo builds. */
    private PlayerActivity localPlayer(String url) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent("com.google.android.exoplayer.demo.action.VIEW")
                .setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("url", url).setData(Uri.parse(url));
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // the device makes the video's surface, and the VideoView opens its MediaPlayer
        VideoView view = screen.findViewById(R.id.vedio_view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(view).getFakeSurfaceHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void localPlayerPlaysTheFileItIsGiven() throws Exception {
        File video = new File(AppConstants.PATH + "demo.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[16]);
        PlayerActivity screen = localPlayer("file://" + video.getAbsolutePath());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(DataSource.toDataSource("file://" + video.getAbsolutePath()), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(0)).getState());
        // the VideoView hands the prepared player to the screen's listener
        VideoView view = screen.findViewById(R.id.vedio_view);
        shadowOf(view).getOnPreparedListener().onPrepared(players.get(0));
        assertFalse(loading.isShowing());
    }

    @Test
    public void aTimeoutWhilePlayingSaysTheNetworkFailed() {
        PlayerActivity screen = localPlayer("file:///missing.mp4");
        VideoView view = screen.findViewById(R.id.vedio_view);
        assertTrue(shadowOf(view).getOnErrorListener().onError(players.get(0), MediaPlayer.MEDIA_ERROR_UNKNOWN, -110));
        assertEquals(screen.getString(R.string.mes_net), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webPlayerLoadsThePlayerPageAndHandsItTheVideo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("playParams", "{\"title\":\"Demo\"}");
        MediaPlayerActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.webview_player);
        assertEquals("http://127.0.0.1:18080/supappserver/video/play.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call.startsWith("javascript:$.videoUrlResp('"));
        JSONObject video = new JSONObject(call.substring(27, call.length() - 2).replace("\\\\", "\\"));
        assertEquals("http://127.0.0.1:18080/supappserver/video/default.mp4", video.getString("url"));
        assertEquals(0, video.getInt("videoType"));
        assertEquals("Demo", video.getString("title"));
    }
}
