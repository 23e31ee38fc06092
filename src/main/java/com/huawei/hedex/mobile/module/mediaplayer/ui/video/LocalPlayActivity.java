/*
 * Plays one video, whose address comes from the "url" intent extra, in a VideoView with a
 * MediaController, passing the logged-in user's cookie as a "Cookie" request header. onCreate
 * binds the view and context and then calls init. init wires the prepared and error listeners,
 * shows a loading dialog that either listener dismisses, and starts playback. stopPosition is the
 * only state kept across pauses: onPause records it and onResume seeks back to it.
 */
package com.huawei.hedex.mobile.module.mediaplayer.ui.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.ToastUtil;
import com.huawei.hedex.mobile.common.view.LoadingDialog;
import com.huawei.hedex.mobile.hedexcommon.config.ConfigManager;

import innerbrowser.module.mobile.hedex.huawei.com.hedexmobile_mediaplayer.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class LocalPlayActivity extends Activity{
    private static final String TAG = LocalPlayActivity.class.getSimpleName();

    private MediaController controller;

    private VideoView videoView;
    private LoadingDialog loadingDialog;
    private Context mContext;
    private String palyUrl;
    private int stopPosition;

    /**
     * Must run after onCreate assigns videoView and mContext, because setMediaController and
     * getCookie below use them.
     */
    private void init(){
        if(null != getIntent()){
            palyUrl = getIntent().getStringExtra("url");
        }

        controller = new MediaController(this);
        videoView.setMediaController(controller);

        // The dialog is created further down, but this callback only fires after setVideoURI, by
        // which time loadingDialog exists.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingDialog.dismiss();

            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                loadingDialog.dismiss();
                // An extra code of -110 gets the mes_net toast. Any other error picks its message
                // by connectivity: video_not_exist when the device is connected, network_error
                // when it is not.
                if(extra == -110){
                    ToastUtil.toastShort(mContext, R.string.mes_net);
                }else{
                    if(DeviceUtil.isNetworkConnected(LocalPlayActivity.this)){
                        ToastUtil.toastShort(mContext, R.string.video_not_exist);
                    }else{
                        ToastUtil.toastShort(mContext, R.string.network_error);
                    }
                }

                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls a completion listener.
                return true;
            }

        });

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        Map<String, String> requestInfo = new HashMap<String, String>();
        requestInfo.put("Cookie", ConfigManager.LoginUserConfig.getCookie(mContext));
        Uri uri = Uri.parse(palyUrl);
        try {
            // setVideoURI(Uri, Map) with headers is looked up reflectively
            Class<?> sVideoView = videoView.getClass();
            // If the lookup or the call throws, the exception is only logged, and requestFocus and
            // start are skipped.
            Method videoViewMethod =  sVideoView.getMethod("setVideoURI", new Class[] { Uri.class, Map.class });
            videoViewMethod.invoke(videoView, new Object[] { uri, requestInfo });
            videoView.requestFocus();
            videoView.start();
        } catch (NoSuchMethodException e) {
            Debug.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Debug.e(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            Debug.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Debug.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_player);
        videoView = (VideoView) findViewById(R.id.vedio_view);
        mContext = this;
        init();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position must be read before pause, so that onResume can seek back to it.
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On the first onResume after onCreate, stopPosition is still 0, so this seeks to the
        // start.
        videoView.seekTo(stopPosition);
        videoView.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

}
