/*
 * Plays a short beep and a vibration as scan feedback. The constructor and updatePrefs store the
 * ringer mode and the vibrate permission in two flags, and playBeepSoundAndVibrate reads only
 * those flags, so updatePrefs must run again to pick up a changed ringer mode. Each beep builds a
 * new ToneGenerator, and the main-looper handler releases it later.
 */
package com.huawei.hedex.mobile.barcode.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.huawei.hedex.mobile.common.utility.Debug;

/**
 * 扫码成功时的提示音和振动。
 */
public final class ScanFeedback
{
    private static final String TAG = "ScanFeedback";

    /** 提示音时长 */
    private static final int BEEP_DURATION = 150;

    /** 提示音音量（0-100） */
    private static final int BEEP_VOLUME = 80;

    /** 振动时长 */
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;

    /**
     * Bound to the main looper, so the delayed release runs on the main thread whichever thread
     * started the beep.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean playBeep;

    private boolean vibrate;

    public ScanFeedback(Activity activity)
    {
        this.activity = activity;
        updatePrefs();
    }

    /**
     * 根据当前情景模式决定是否响铃：静音或振动模式下不响提示音；有振动权限时振动。
     */
    public void updatePrefs()
    {
        AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager counts as normal mode, so the beep still plays; silent and
        // vibrate ringer modes turn it off.
        playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        vibrate = activity.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
    }

    public void playBeepSoundAndVibrate()
    {
        if (playBeep)
        {
            playBeep();
        }
        if (vibrate)
        {
            Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
            // Devices without a vibrator report false, so the vibration is skipped on them.
            if (vibrator != null && vibrator.hasVibrator())
            {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    private void playBeep()
    {
        final ToneGenerator toneGenerator;
        try
        {
            // The volume is on the 0-100 scale ToneGenerator uses, relative to the music stream
            // volume.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
        }
        catch (RuntimeException e)
        {
            // Some devices refuse a tone generator while the audio system is busy.
            Debug.w(TAG, "tone generator unavailable");
            return;
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION);
        // The tone plays asynchronously; its generator is released once it has finished.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // This runs 150 + 50 = 200 ms after startTone, which leaves the 150 ms tone a
                // margin to finish before the generator is freed.
                toneGenerator.release();
            }
        }, BEEP_DURATION + 50L);
    }
}
