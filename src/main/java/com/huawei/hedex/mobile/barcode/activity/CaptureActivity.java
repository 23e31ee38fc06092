/*
 * Android activity that shows the camera preview for barcode scanning, with overlay buttons and a
 * zoom control that responds to pinch gestures, a seek bar and zoom buttons. The camera opens only
 * when the preview surface exists and the activity is resumed, through either onResume or
 * surfaceCreated. onPause stops the decode handler and closes the camera. Every zoom path funnels
 * into setZoom, which clamps to 0..maxZoom, moves currentZoom and restarts a 3-second timer. That
 * timer posts message 16 to resultHandler to hide the zoom bar on the main thread. Decode results
 * only trigger feedback here, and the button actions are protected hooks that subclasses can
 * override.
 */
package com.huawei.hedex.mobile.barcode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.huawei.hedex.mobile.barcode.R;
import com.huawei.hedex.mobile.barcode.scan.DecodeHandler;
import com.huawei.hedex.mobile.barcode.scan.ScanFeedback;
import com.huawei.hedex.mobile.barcode.camera.CameraManager;
import com.huawei.hedex.mobile.barcode.entity.HWBaseCodeEntity;
import com.huawei.hedex.mobile.barcode.util.BarCodeDialog;
import com.huawei.hedex.mobile.barcode.util.Constants;
import com.huawei.hedex.mobile.barcode.util.InactivityTimer;
import com.huawei.hedex.mobile.barcode.util.Permission;
import com.huawei.hedex.mobile.barcode.view.ViewfinderView1;

import java.io.IOException;
import java.util.Collection;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 条码识别预览界面
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback
{
    private String tag = "CaptureActivity";
    
    // 系统
    private Activity activity;
    
    /**
     * Told about pause, resume and each decode, and shut down in onDestroy.
     */
    private InactivityTimer activityTimer;
    
    /**
     * Refreshed from preferences on each resume and used to beep and vibrate on each decode.
     */
    private ScanFeedback scanFeedback;
    
    /**
     * Created in onCreate and shared with the viewfinder; setZoom recreates it if it is found
     * null.
     */
    private CameraManager cameraManager;
    
    /**
     * Created in initCamera when the driver opens, and quit and nulled in onPause so the next open
     * builds a fresh one.
     */
    private DecodeHandler decodeHandler;
    
    // 图页
    private RelativeLayout historyLayout;
    
    private TextView historyTextView;
    
    private TextView scanDescriptionView;
    
    private RelativeLayout barcodeLayout;
    
    private Button historyButton;
    
    private Button manualInputButton;
    
    private Button flashButton;
    
    private Button backButton;
    
    private Button faqButton;
    
    private Button zoomMinifyButton; // 缩小按钮
    
    private Button zoomMagnifyButton; // 放大按钮
    
    private SeekBar zoomSeekBar;
    
    private LinearLayout seekBarLayout;
    
    private SurfaceView surfaceView;
    
    private ViewfinderView1 viewfinderView;
    
    private SurfaceHolder surfaceHolder;
    
    /**
     * Holds a result waiting for a decode handler; see sendDecodeResult.
     */
    private Result lastResult;
    
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume opens the
     * camera at once or waits for the surface callback.
     */
    private boolean surfaceReady = false;
    
    private MediaPlayer mediaPlayer;
    
    // 业务逻辑
    private Collection<BarcodeFormat> decodeFormats;
    
    /**
     * Re-read from the intent extra CHARACTER_SET on each resume and passed to DecodeHandler when
     * one is created.
     */
    private String characterSet;
    
    /**
     * Mirrors the torch state and the flash button's selected state; onPause forces it off.
     */
    private boolean flashOn = false;
    
    /**
     * Taken from the "ischeck" extra, default true, and cleared after the permission dialog first
     * shows, so the dialog appears at most once per activity instance.
     */
    private boolean checkPermission = false;
    
    /**
     * This and the following LayoutParams are fetched in layoutViews and changed in place there.
     */
    private RelativeLayout.LayoutParams flashLayoutParams;
    
    private RelativeLayout.LayoutParams backLayoutParams;
    
    private RelativeLayout.LayoutParams manualInputLayoutParams;
    
    private RelativeLayout.LayoutParams historyLayoutParams;
    
    private RelativeLayout.LayoutParams scanDescriptionLayoutParams;
    
    /**
     * Scratch value reused for every getIdentifier lookup, since views and layouts are resolved by
     * name at runtime.
     */
    private int resourceId = 0; // 资源ID
    
    // 布局的适配
    private int screenWidth;
    
    private int screenHeight;
    
    /**
     * Smaller screen dimension, so margins come out the same whichever side is the width.
     */
    private int shortSide;
    
    private int longSide;
    
    /**
     * Used to turn the fixed sizes in layoutViews into pixels.
     */
    private float density;

    /**
     * While true, pinch moves are ignored, so dragging the seek bar and pinching cannot fight over
     * the zoom.
     */
    protected boolean isSeekBarTracked; // seekbar拖动中标志
    
    // 放大缩小
    private int touchMode = 0; // 0未触摸;1触摸
    
    /**
     * Seek bar position as a 0..100 percentage of maxZoom.
     */
    private int zoomProgress; // 进度条位置
    
    /**
     * Read from Camera.Parameters after the camera opens and 0 until then, so setZoom clamps every
     * request to 0 and updateZoomProgress does nothing.
     */
    private int maxZoom; // 最大放大值
    
    /**
     * Baseline for relative steps, kept in 0..maxZoom by setZoom.
     */
    private int currentZoom; // 当前焦距值
    
    /**
     * Amount one button press or one pinch step changes the zoom; see calculateZoomStep.
     */
    private float zoomStep; // 步长
    
    private PointF lastTouchPoint = new PointF(); // 上次触摸点
    
    /**
     * Finger spacing when the second finger went down; pinch steps are measured against it.
     */
    private float oldDistance = 1f;
    
    private float newDistance = 0f;
    
    /**
     * Spacing change at the last applied pinch step, reset to 0 when a new pinch starts.
     */
    private float lastPosition = 0f; // 上次手势位置
    
    private int newZoom; // 放大或缩小到的能力值
    
    /**
     * Notes that a pinch step overshot the range; cleared at the end of every step.
     */
    private boolean zoomAtLimit; // 放大或缩小到极限
    
    /**
     * Replaced on each scheduleHideZoomBar call and cancelled in onDestroy.
     */
    private Timer hideTimer; // 延时自动隐藏放大缩小进度条
    
    private TimerTask hideTask;
    
    /**
     * Snapshot taken in initCamera; zoomIn and zoomOut read its zoom when currentZoom is 0.
     */
    private Camera.Parameters cameraParameters;
    
    /**
     * Set in onResume and cleared in onPause; initCamera checks it so a late surface callback
     * cannot open the camera in the background.
     */
    private boolean resumed = false;
    
    // 获取两指间距离
    private float getDistance(MotionEvent event)
    {
        // Euclidean distance between pointers 0 and 1; callers use it only on events that carry at
        // least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    
    // 动态计算 放大缩小步长
    private void calculateZoomStep()
    {
        // Step is maxZoom/15 below 50 and maxZoom/30 from 50 up, by integer division, never less
        // than 2. For example, maxZoom 30 gives 2, maxZoom 99 gives 3, and maxZoom 0 before the
        // camera opens gives the minimum 2.
        zoomStep = 2.0f;
        if (maxZoom < 50)
        {
            zoomStep = maxZoom / 15;
        }
        else
        {
            zoomStep = maxZoom / 30;
        }
        if (zoomStep < 2.0f)
        {
            zoomStep = 2.0f;
        }
    }
    
    /**
     * newPosition is the change in finger spacing since the pinch began. Each call compares it
     * with lastPosition and moves the zoom one zoomStep in that direction, so fast or slow pinches
     * step at the same rate per event. Changes within half a pixel return early without updating
     * lastPosition, so they add up across events. For example, lastPosition 0, newPosition 12,
     * currentZoom 4 and step 2 give newZoom 6.
     */
    private void adjustZoomByTouch(float newPosition)
    {
        newZoom = 0;
        float diff = newPosition - lastPosition;
        if (diff < -0.5)
        {
            newZoom = (int)(currentZoom - zoomStep);
        }
        else if (diff > 0.5)
        {
            newZoom = (int)(currentZoom + zoomStep);
        }
        else
        {
            return; // 如果移动的距离太小，放弃...
        }
        // Values outside 0..maxZoom still reach setZoom, which clamps them; zoomAtLimit only
        // records the overshoot.
        if (newZoom > 0)
        {
            if (newZoom >= maxZoom) // 太远了，拉回来...
            {
                if (diff < -0.5) // 缩小
                {
                    newZoom = (int)(currentZoom - zoomStep);
                    zoomAtLimit = false;
                }
                else
                // 放大，但放过头了...
                {
                    zoomAtLimit = true;
                }
            }
        }
        else
        // 约等于小于等于0
        {
            if (diff > 0.5) // 太近了，放大...
            {
                newZoom = (int)(currentZoom + zoomStep);
                zoomAtLimit = false;
            }
            else
            // 缩小，但缩过头了...
            {
                zoomAtLimit = true;
            }
        }
        // setZoom applies the clamped value, and updateZoomProgress moves the seek bar, which
        // fires onProgressChanged and calls setZoom again with maxZoom*progress/100. That can
        // round down, e.g. maxZoom 30 and zoom 7 give progress 23 and then 6, so the baseline is
        // set again below.
        setZoom(newZoom);
        updateZoomProgress(newZoom);
        currentZoom = newZoom;
        // Keeps the baseline inside 0..maxZoom after the raw newZoom was stored.
        if (currentZoom <= 0)
        {
            currentZoom = 0;
        }
        else if (currentZoom >= maxZoom)
        {
            currentZoom = maxZoom;
        }
        if (!zoomAtLimit)
        {
        }
        zoomAtLimit = false;
        lastPosition = newPosition;
    }
    
    // 更新放大缩小进度条
    private void updateZoomProgress(int newZoom)
    {
        // 相机不支持缩放或未打开时没有进度可言
        if (maxZoom <= 0)
        {
            return;
        }
        // 设置进度条
        zoomProgress = newZoom * 100 / maxZoom;
        // zoomProgress uses integer division; newZoom 6 with maxZoom 30 gives 20.
        if (zoomSeekBar != null)
        {
            zoomSeekBar.setProgress(zoomProgress);
        }
    }
    
    /**
     * Clears the viewfinder's result bitmap so it draws the live scan frame again.
     */
    public void drawViewfinder()
    {
        viewfinderView.clearResultBitmap();
    }
    
    /**
     * Null before the camera opens and after onPause.
     */
    public Handler getHandler()
    {
        return decodeHandler;
    }
    
    public CameraManager getCameraManager()
    {
        return cameraManager;
    }
    
    public ViewfinderView1 getViewfinderView()
    {
        return viewfinderView;
    }
    
    /**
     * Built as a field while the activity is constructed, so it is bound to the main thread and
     * timer callbacks can touch views through it. Of its codes, only 16 is sent from this class.
     */
    Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 16: // 隐藏放大缩小进度条
                    // A pinch that lasts past the 3-second timer leaves the bar visible, and the
                    // next pointer-up schedules the hide again.
                    if (seekBarLayout != null && touchMode == 0)    // 只有在没有触摸状态才能隐藏
                    {
                        seekBarLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 17: // 缩小
                    zoomOut();
                    break;
                case 18: // 放大
                    zoomIn();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * initViews must run before layoutViews, which reads the found views and the shortSide,
     * longSide and density computed there. calculateZoomStep runs while maxZoom is still 0, so the
     * step is 2 until the camera opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        activity = this;
        // Defaults to true when the caller passes no "ischeck" extra.
        checkPermission = getIntent().getBooleanExtra("ischeck", true);
        initViews();
        layoutViews();
        surfaceReady = false;
        calculateZoomStep();
        // 设置监听
        setListeners();
        activityTimer = new InactivityTimer(this);
        scanFeedback = new ScanFeedback(this);
        cameraManager = new CameraManager(this);
        viewfinderView.setCameraManager(cameraManager);
    }
    
    @Override
    protected void onDestroy()
    {
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
        activityTimer.shutdown();
        super.onDestroy();
    }
    
    /**
     * The torch is switched off and the button reset while the camera is still open. The decode
     * handler is quit synchronously before closeDriver so decoding stops before the camera is
     * released. Clearing resumed stops a later surface callback from reopening the camera.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (flashOn)
        {
            flashOn = false;
            flashButton.setSelected(false);
            this.getCameraManager().setTorch(flashOn);
        }
        if (decodeHandler != null)
        {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        activityTimer.onPause();
        cameraManager.closeDriver();
        
        releaseMediaPlayer();
        resumed = false;
    }
    
    /**
     * If the surface already exists, the camera opens at once; otherwise the callback is
     * registered and surfaceCreated opens it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        resumed = true;
        surfaceHolder = surfaceView.getHolder();
        if (surfaceReady)
        {
            initCamera(surfaceHolder);
        }
        else
        {
            surfaceHolder.addCallback(this);
        }
        
        // 设置音效和振动
        scanFeedback.updatePrefs();
        
        activityTimer.onResume();
        // decodeFormats is reset to null, so any DecodeHandler built later receives null formats.
        decodeFormats = null;
        characterSet = null;
        
        Intent intent = getIntent();
        if (intent != null)
        {
            characterSet = intent.getStringExtra("CHARACTER_SET");
        }
    }
    
    /**************************************************************
     * 获取手机语言
     **************************************************************/
    public static String getlanguage(Context c)
    {
        // Returns "zh" when the locale language contains "zh", and "en" otherwise, including for
        // an empty language; e.g. "fr" gives "en".
        String language = c.getResources().getConfiguration().locale.getLanguage();
        if (!TextUtils.isEmpty(language))
        {
            if (language.contains(Locale.CHINESE.toString()))
                return Locale.SIMPLIFIED_CHINESE.getLanguage();
        }
        return Locale.ENGLISH.getLanguage();
    }
    
    // 布局的适配
    private void layoutViews()
    {
        // 第一步--->给控件赋值
        int scan_button_margin = activity.getResources().getIdentifier("scan_button_margin",
            "dimen",
            activity.getPackageName());
        // The dimens are looked up by name. A missing name yields id 0, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int scan_button_width = activity.getResources().getIdentifier("scan_button_width",
            "dimen",
            activity.getPackageName());
        int buttonmargin = activity.getResources().getDimensionPixelSize(scan_button_margin);
        int buttonwidth = activity.getResources().getDimensionPixelSize(scan_button_width);
        historyLayoutParams = (RelativeLayout.LayoutParams)historyLayout.getLayoutParams();
        scanDescriptionLayoutParams = (RelativeLayout.LayoutParams)scanDescriptionView.getLayoutParams();
        flashLayoutParams = (RelativeLayout.LayoutParams)flashButton.getLayoutParams();
        backLayoutParams = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
        manualInputLayoutParams = (RelativeLayout.LayoutParams)manualInputButton.getLayoutParams();
        // 第二步--->根据屏幕横竖屏传值
        // 竖屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // In portrait the padding is 5 scaled by density and rounded; density 3 gives 15. On a
            // 1080x1920 screen the history top margin is (1920 + 648) / 2 + 15 = 1299 and its
            // right margin is 72 + 15 = 87. The manual input top is 192 and the description top is
            // 480.
            float sizeForCaleWidth = 5f;
            int sizeForCale = (int)(sizeForCaleWidth * density + 0.5f);
            historyLayoutParams.rightMargin = shortSide / 15 + sizeForCale;
            historyLayoutParams.topMargin = (longSide + shortSide * 3 / 5) / 2 + sizeForCale;
            manualInputLayoutParams.topMargin = longSide * 1 / 10;
            scanDescriptionLayoutParams.topMargin = longSide * 1 / 4;
            scanDescriptionLayoutParams.rightMargin = shortSide / 15 + sizeForCale;
            scanDescriptionLayoutParams.leftMargin = sizeForCale + shortSide / 15;
        }
        else
        {
            // 横屏
            float sizeForCaleHeight = 10f;
            float sizeForCalePoint5 = 5 / 2f;
            int sizeForCaleWidth = (int)(sizeForCaleHeight * density + 0.5f);
            historyLayoutParams.rightMargin = (buttonmargin + buttonwidth) * 2 + buttonmargin;
            scanDescriptionLayoutParams.topMargin = shortSide * 4 / 25;
            int point5 = (int)(sizeForCaleWidth * sizeForCalePoint5);
            historyLayoutParams.topMargin = point5;
            flashLayoutParams.topMargin = point5;
            backLayoutParams.topMargin = point5;
        }
        // The flash, back and manual input params were changed in place on the objects their views
        // hold, before the first layout pass, so only these two are set back explicitly.
        historyLayout.setLayoutParams(historyLayoutParams);
        scanDescriptionView.setLayoutParams(scanDescriptionLayoutParams);
    }
    
    // 初始化控件
    private void initViews()
    {
        // Translucent status bar only from API 19 on.
        if (Build.VERSION.SDK_INT >= 19)
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        PackageManager pm = getPackageManager();
        String result = getlanguage(this);
        // The language picks the layout: "en" gives barcode_camera_en and anything else gives
        // barcode_camera_zh. Both layouts need the ids looked up below. seekBarLayout,
        // viewfinderView and the views read in layoutViews are used without null checks, while
        // setListeners checks each button.
        if ("en".equalsIgnoreCase(result))
        {
            // 当前为英文
            resourceId = activity.getResources().getIdentifier("barcode_camera_en", "layout", activity.getPackageName());
            super.setContentView(resourceId);
        }
        else
        {
            // 当前为中文
            resourceId = activity.getResources().getIdentifier("barcode_camera_zh", "layout", activity.getPackageName());
            super.setContentView(resourceId);
        }
        WindowManager mWindowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = mWindowManager.getDefaultDisplay();
        Point size = new Point();
        // Display size in the current orientation; shortSide and longSide below remove the
        // dependence on which side is which.
        mDisplay.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        density = getResources().getDisplayMetrics().density; // 屏幕密度
        shortSide = screenHeight > screenWidth ? screenWidth : screenHeight;
        longSide = screenHeight < screenWidth ? screenWidth : screenHeight;
        resourceId = activity.getResources().getIdentifier("viewfinder_view", "id", activity.getPackageName());
        viewfinderView = (ViewfinderView1)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("btn_history", "id", activity.getPackageName());
        historyButton = (Button)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("history_text", "id", activity.getPackageName());
        historyTextView = (TextView)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("btn_manul_input", "id", activity.getPackageName());
        manualInputButton = (Button)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("btn_flashlight", "id", activity.getPackageName());
        flashButton = (Button)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("btn_back", "id", activity.getPackageName());
        backButton = (Button)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("scan_btn_faq", "id", activity.getPackageName());
        faqButton = (Button)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("history_description", "id", activity.getPackageName());
        historyLayout = (RelativeLayout)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("scan_description", "id", activity.getPackageName());
        scanDescriptionView = (TextView)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("barcode_layout", "id", activity.getPackageName());
        barcodeLayout = (RelativeLayout)findViewById(resourceId);
        // 条码放大缩小控制界面
        resourceId = activity.getResources().getIdentifier("barcode_seekbar", "id", activity.getPackageName());
        zoomSeekBar = (SeekBar)findViewById(resourceId);
        // 放大缩小控制界面
        resourceId = activity.getResources().getIdentifier("seekbar_Layout", "id", activity.getPackageName());
        seekBarLayout = (LinearLayout)findViewById(resourceId);
        seekBarLayout.setVisibility(View.INVISIBLE);
        resourceId = activity.getResources().getIdentifier("zoom_btn_minify", "id", activity.getPackageName());
        zoomMinifyButton = (Button)findViewById(resourceId);
        resourceId = activity.getResources().getIdentifier("zoom_btn_magnify", "id", activity.getPackageName());
        zoomMagnifyButton = (Button)findViewById(resourceId);
        
        // Hides the flash button on devices without a flash; its click listener is still set in
        // setListeners.
        if (pm != null && !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
        {
            // 没有闪光灯时隐藏闪光灯按钮
            flashButton.setVisibility(View.INVISIBLE);
        }
        resourceId = activity.getResources().getIdentifier("preview_view", "id", activity.getPackageName());
        surfaceView = (SurfaceView)findViewById(resourceId);
    }
    
    // 设置监听器
    private void setListeners()
    {
        if (historyButton != null)
        {
            historyButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    historyButtonClick();
                }
            });
        }
        if (manualInputButton != null)
        {
            manualInputButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    manualInputButtonClick();
                }
            });
        }
        if (flashButton != null)
        {
            flashButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The flag flips first, then the torch and the button's selected state follow
                    // it.
                    flashOn = !flashOn;
                    CaptureActivity.this.getCameraManager().setTorch(flashOn);
                    flashButton.setSelected(flashOn);
                }
            });
        }
        if (backButton != null)
        {
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    backButtonClick();
                }
            });
        }
        if (faqButton != null)
        {
            faqButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    faqButtonClick();
                }
            });
        }
        // 放大缩小
        if (barcodeLayout != null)
        {
            // The pinch listener sits on barcodeLayout, so gestures anywhere on it change the
            // zoom.
            ZoomTouchListener zoomTouchListener = new ZoomTouchListener();
            barcodeLayout.setOnTouchListener(zoomTouchListener);
        }
        if (zoomSeekBar != null)
        {
            zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            // 进度条监听
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Progress 0..100 maps to zoom by integer division; maxZoom 30 and
                        // progress 50 give 15. fromUser is not checked, so programmatic progress
                        // changes also zoom the camera.
                        setZoom(maxZoom * progress / 100);
                    }
                    
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                        isSeekBarTracked = true; // 拖动时，不响应手势缩放
                    }
                    
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        isSeekBarTracked = false;
                        // Once dragging ends, the bar hides 3 seconds later unless something
                        // restarts the timer.
                        scheduleHideZoomBar();
                    }
                });
        }
        // 缩小按钮
        if (zoomMinifyButton != null)
        {
            zoomMinifyButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    zoomOut();
                }
            });
        }
        // 放大按钮
        if (zoomMagnifyButton != null)
        {
            zoomMagnifyButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    zoomIn();
                }
            });
        }
    }
    
    // 条码放大缩小控制手势监听
    class ZoomTouchListener implements View.OnTouchListener
    {
        /**
         * A second finger starts a pinch only when the fingers are more than 5 px apart. Each move
         * then passes the spacing change since that start to adjustZoomByTouch. The method returns
         * true for every event except moves during a seek bar drag, so the view keeps receiving
         * the whole gesture.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            boolean isConsumed = false;
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN :
                    break;
                case MotionEvent.ACTION_POINTER_DOWN :
                    oldDistance = getDistance(event);
                    if (oldDistance > 5f)
                    {
                        lastPosition = 0f;
                        touchMode = 1;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP :
                    // Lifting any extra finger ends the pinch, even if two fingers remain down.
                    touchMode = 0;
                    scheduleHideZoomBar();
                    break;
                case MotionEvent.ACTION_UP :
                    break;
                case MotionEvent.ACTION_MOVE :
                    if (!isSeekBarTracked)
                    {
                        if (touchMode == 1)
                        {
                            if (seekBarLayout != null)
                            {
                                seekBarLayout.setVisibility(View.VISIBLE);
                            }
                            newDistance = getDistance(event);
                            float diff = newDistance - oldDistance;
                            adjustZoomByTouch(diff);
                            isSeekBarTracked = false;
                        }
                    }
                    else
                    {
                        return isConsumed;
                    }
                    break;
                default :
                    break;
            }
            return true;
        }
    }
    
    // 设置精确的放大倍数
    private void setZoom(int zoom)
    {
        // Clamps to 0..maxZoom; before the camera opens maxZoom is 0, so every request becomes 0.
        if (zoom > maxZoom)
        {
            zoom = maxZoom;
        }
        else if (zoom < 0)
        {
            zoom = 0;
        }
        // Rebuilds the camera manager and hands it to the viewfinder if it is missing.
        if (cameraManager == null)
        {
            cameraManager = new CameraManager(this);
            if (viewfinderView != null)
            {
                viewfinderView.setCameraManager(cameraManager);
            }
        }
        if (cameraManager != null)
        {
            cameraManager.setZoom(zoom);
            // The clamped value becomes the baseline, so the next relative step starts from what
            // the camera was given.
            currentZoom = zoom; // 基准也要重设
            // Each zoom change restarts the 3-second hide timer.
            scheduleHideZoomBar();
        }
    }
    
    // 缩小
    private void zoomOut()
    {
        // A zero baseline falls back to the zoom in the parameters snapshot taken when the camera
        // opened.
        if (currentZoom == 0 && cameraParameters != null)
        {
            currentZoom = cameraParameters.getZoom();
        }
        newZoom = (int)(currentZoom - zoomStep);
        setZoom(newZoom);
        updateZoomProgress(newZoom);
    }
    
    // 放大
    private void zoomIn()
    {
        if (currentZoom == 0 && cameraParameters != null)
        {
            currentZoom = cameraParameters.getZoom();
        }
        // For example, currentZoom 4 and step 2 give 6, and with maxZoom 30 the bar moves to 20.
        newZoom = (int)(currentZoom + zoomStep);
        setZoom(newZoom);
        updateZoomProgress(newZoom);
    }

    /**
     * Both handleDecode overloads only record activity and play the beep and vibration.
     */
    public void handleDecode(Result result, Bitmap barcode)
    {
        activityTimer.onActivity();
        scanFeedback.playBeepSoundAndVibrate();
    }

    /**
     * A valid barcode has been found, so give an indication of success.
     * @param rawResult The contents of the barcode.
     * @param barcode A greyscale bitmap of the camera data which was decoded.
     **/
    public void handleDecode(Result rawResult, Bitmap barcode, int type, HWBaseCodeEntity entity)
    {
        activityTimer.onActivity();
        scanFeedback.playBeepSoundAndVibrate();
    }
    
    /**
     * Requires a holder. It returns early if the camera is already open, which makes the onResume
     * and surfaceCreated paths harmless together, and also returns early when the activity is not
     * in the foreground.
     */
    private void initCamera(SurfaceHolder surfaceHolder)
    {
        if (surfaceHolder == null)
        {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen())
        {
            return;
        }
        // 界面不在前台时，不再打开摄像头
        if (!resumed)
        {
            return;
        }
        try
        {
            cameraManager.openDriver(surfaceHolder);
            if (decodeHandler == null)
            {
                decodeHandler = new DecodeHandler(this, decodeFormats, characterSet, cameraManager);
            }
            // Passing nulls sends only a result stored before the handler existed, if there is
            // one.
            sendDecodeResult(null, null);
            // Reads maxZoom from the opened camera and recomputes the zoom step from it.
            Camera um = this.getCameraManager().getCamera();
            if (um != null)
            {
                cameraParameters = um.getParameters();
                maxZoom = cameraParameters.getMaxZoom();
                calculateZoomStep();
            }
        }
        catch (IOException ioe)
        {
        }
        catch (RuntimeException e)
        {
            // A runtime failure while opening, such as the camera being unavailable, shows the
            // permission dialog once and closes the driver.
            showPermissionDialog();
            cameraManager.closeDriver();
        }
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Only the first creation after a destroy opens the camera.
        if (!surfaceReady)
        {
            surfaceReady = true;
            initCamera(holder);
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Cleared so the next onResume waits for surfaceCreated instead of using a dead surface.
        surfaceReady = false;
    }

    /**
     * Hook for subclasses to show or hide the history button and its label together.
     */
    protected void setHistoryScanButtonVisibility(int visibility)
    {
        if (historyButton != null)
        {
            historyButton.setVisibility(visibility);
        }
        if (historyTextView != null)
        {
            historyTextView.setVisibility(visibility);
        }
    }

    protected void setScanFAQButtonVisibility(int visibility)
    {
        if (faqButton != null)
        {
            faqButton.setVisibility(visibility);
        }
    }

    protected void setManualInputButtonVisibility(int visibility)
    {
        if (manualInputButton != null)
        {
            manualInputButton.setVisibility(visibility);
        }
        // With manual input hidden, the zoom bar is pinned to the parent's bottom with 10 px side
        // margins and a 100 px bottom margin, all raw pixels.
        if (visibility != View.VISIBLE && seekBarLayout != null)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)seekBarLayout.getLayoutParams();
            // 放大缩小layout按下方距离为100
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.seekbar_Layout);
            params.setMargins(10, 0, 10, 100);
            seekBarLayout.setLayoutParams(params);
        }
    }

    protected void historyButtonClick()
    {
        // Reports the history choice to the caller through the result code and closes.
        setResult(Constants.BARCODE_HISTORYACTIVITY);
        finish();
    }
    
    protected void manualInputButtonClick()
    {
        // Reports the manual input choice to the caller through the result code and closes.
        setResult(Constants.BARCODE_MANUALACTIVITY);
        finish();
    }
    
    // 由子类实现
    protected void faqButtonClick()
    {
        return;
    }
    
    protected void backButtonClick()
    {
        // Closes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }
    
    // 接口调用点检查
    public boolean checkResult(String result, int resultType, Context context)
    {
        // True for any non-null, non-empty result; resultType and context are not consulted here.
        return result != null && !result.equals("");
    }
    
    private void showPermissionDialog()
    {
        // Confirm opens the permission settings through the Permission helper, and cancel does
        // nothing.
        if (checkPermission)
        {
            checkPermission = false; // 避免重复弹出授权对话框
            
            BarCodeDialog.show(activity,
                getString(R.string.barcode_dialog_permission_tips),
                getString(R.string.barcode_dialog_setting),
                getString(R.string.barcode_dialog_cancel),
                new BarCodeDialog.DialogCallback()
                {
                    @Override
                    public void onConfirm()
                    {
                        Permission.phonePermissionSetting(CaptureActivity.this); // 相机
                    }
                    
                    @Override
                    public void onCancel()
                    {
                        
                    }
                },
                true);
        }
    }
    
    /**
     * With a handler, a non-null rawResult replaces the stored one, and the stored result, if any,
     * is sent as message 3 and cleared. Without a handler the stored value is overwritten, even
     * with null.
     */
    private void sendDecodeResult(Bitmap barcode, Result rawResult)
    {
        // 此处lastResult不代表解码结果
        // 如果没有decodeHandler，就等decodeHandler来了以后，在获取result

        if (decodeHandler == null)
        {
            lastResult = rawResult;
        }
        else
        {
            if (rawResult != null)
            {
                lastResult = rawResult;
            }
            if (lastResult != null)
            {
                Message message = Message.obtain(decodeHandler, 3, lastResult);
                decodeHandler.sendMessage(message);
            }
            lastResult = null;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Closes without a result, like the back button.
        finish();
    }
    
    /**
     * Releases the player and drops the reference so a second call does nothing.
     */
    private void releaseMediaPlayer()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            // Rewinds the finished player to the start.
            mediaPlayer.seekTo(0);
        }
    };
    
    /**
     * Cancels any pending timer and task so only the latest call hides the bar, then starts a new
     * Timer whose thread posts message 16 after 3000 ms. For example, zoom presses at 0 s and 2 s
     * hide the bar at 5 s, and resultHandler still skips the hide while a pinch is active.
     */
    private void scheduleHideZoomBar()
    {
        if (hideTimer != null)
        {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTask != null)
        {
            hideTask.cancel();
            hideTask = null;
        }
        hideTimer = new Timer();
        hideTask = new TimerTask()
        {
            @Override
            public void run()
            {
                if (resultHandler != null)
                {
                    Message message = Message.obtain(resultHandler, 16);
                    resultHandler.sendMessage(message);
                }
            }
        };
        hideTimer.schedule(hideTask, 3000L); // 3秒后隐藏放大缩小
    }
}
