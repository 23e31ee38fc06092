/*
 * Wraps the Android Camera API for barcode scanning and owns all camera state behind one lock on
 * the instance. openDriver picks a back-facing camera, attaches the preview surface, works out the
 * display rotation, then configures the preview size and focus mode; startPreview and stopPreview
 * switch frame delivery on and off. A decoder asks for one frame at a time with
 * requestPreviewFrame, gets the bytes and sensor-oriented size in a Handler message, and passes
 * them to buildLuminanceSource. That method turns the Y plane to screen orientation and crops it
 * to the framing rectangle, scaled from screen to frame coordinates. The cached rectangles are
 * cleared on every open and close, and a static field remembers the last manager built for get().
 */
package com.huawei.hedex.mobile.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开/关闭后置摄像头，预览，闪光灯，缩放，自动对焦，以及扫描框在屏幕和预览帧中的位置。
 * Preview frames are handed out one at a time (requestPreviewFrame), and buildLuminanceSource cuts
 * the scan frame out of one, turned the way the screen shows it.
 */
public class CameraManager
{
    private static final String TAG = "CameraManager";

    /** 扫描框边长占屏幕短边的比例（与扫描界面布局一致） */
    private static final int FRAME_NUMERATOR = 3;

    /**
     * With FRAME_NUMERATOR this gives a side of 3/5 of the screen's short edge; on a 1080-wide
     * portrait screen that is 1080 * 3 / 5 = 648 pixels.
     */
    private static final int FRAME_DENOMINATOR = 5;

    /** 预览尺寸的上限（像素数），过大的帧解码太慢 */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    /** 两次自动对焦之间的间隔 */
    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    /** Last manager created; the one the old ViewfinderView reads through get(). */
    private static CameraManager current;

    /**
     * Used only to reach the window service for screen size and display rotation.
     */
    private final Context context;

    /**
     * Null while closed; every public camera operation checks it first and returns without effect.
     */
    private Camera camera;

    /**
     * True between startPreview and stopPreview, which makes both idempotent; frame and focus
     * requests are ignored while it is false.
     */
    private boolean previewing;

    /**
     * True only when FOCUS_MODE_AUTO was chosen and the parameters were accepted; with continuous
     * focus it stays false, so requestAutoFocus does nothing.
     */
    private boolean useAutoFocus;

    /** Rotation the preview is shown with (0, 90, 180 or 270). */
    private int displayOrientation;

    /** Preview frame size as the camera delivers it (sensor orientation). */
    private Point previewSize;

    /**
     * Lazily computed screen-space scan square, kept until the next open or close, so a later
     * screen rotation is not picked up before then.
     */
    private Rect framingRect;

    /**
     * Cached by getFramingRectInPreview; buildLuminanceSource computes its own rectangle from the
     * frame size it is given rather than reading this.
     */
    private Rect framingRectInPreview;

    public CameraManager(Context context)
    {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Each construction replaces the static instance, so get() sees only the most recent
        // manager.
        current = this;
    }

    /**
     * Returns null until some manager has been constructed.
     */
    public static CameraManager get()
    {
        return current;
    }

    /**
     * 打开摄像头并设置预览界面。A RuntimeException from the camera service (most often: no
     * camera permission) is passed on to the caller.
     *
     * @param holder 预览的SurfaceHolder
     * @throws IOException 没有可用摄像头，或无法设置预览界面
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException
    {
        // A second open is a no-op; the camera already open keeps its settings.
        if (camera != null)
        {
            return;
        }
        // Returns -1 only when the device reports no cameras at all.
        int cameraId = findBackCamera();
        Camera theCamera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        // Camera.open() without an id returns null when there is no back-facing camera, which ends
        // up here as an IOException.
        if (theCamera == null)
        {
            throw new IOException("No camera available");
        }
        try
        {
            theCamera.setPreviewDisplay(holder);
        }
        catch (IOException e)
        {
            // Releases the camera before rethrowing so a failed open does not keep it locked.
            theCamera.release();
            throw e;
        }
        // Must come before configure, which applies this rotation and uses it for the fallback
        // preview size.
        displayOrientation = computeDisplayOrientation(cameraId);
        configure(theCamera);
        // The field is set only after setup has succeeded, so a failure above leaves the manager
        // closed.
        camera = theCamera;
        // The preview size may differ from the last open, so both cached rectangles are dropped.
        framingRect = null;
        framingRectInPreview = null;
    }

    public synchronized void closeDriver()
    {
        if (camera != null)
        {
            // Stopping first clears any pending frame callback and cancels focusing before the
            // camera is released.
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized boolean isOpen()
    {
        return camera != null;
    }

    public synchronized Camera getCamera()
    {
        return camera;
    }

    public synchronized void startPreview()
    {
        // No-op when closed or already previewing.
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview()
    {
        if (camera != null && previewing)
        {
            // Drops a one-shot request still waiting, so no frame arrives after the preview
            // stopped.
            camera.setOneShotPreviewCallback(null);
            try
            {
                // A failure here is only logged so the preview still stops and the flag is still
                // reset.
                camera.cancelAutoFocus();
            }
            catch (RuntimeException e)
            {
                Debug.w(TAG, "cancelAutoFocus failed");
            }
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 请求下一帧预览数据。The frame is sent to handler as message what with arg1 = width, arg2 =
     * height and obj = the NV21 bytes.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what)
    {
        if (camera == null || !previewing || handler == null)
        {
            return;
        }
        // Read under the lock now rather than inside the callback, which runs later.
        final Point size = previewSize;
        // One-shot: only the next frame is delivered, so the receiver must ask again for each
        // further frame.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback()
        {
            @Override
            public void onPreviewFrame(byte[] data, Camera theCamera)
            {
                // The size is in sensor orientation, which is what buildLuminanceSource expects as
                // width and height.
                handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
            }
        });
    }

    /**
     * 请求一次自动对焦；对焦结束后隔一段时间把消息what发给handler，由它决定是否再次对焦。
     * Does nothing where the camera focuses continuously by itself.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int what)
    {
        // Also a no-op under continuous focus, because useAutoFocus is then false.
        if (camera == null || !previewing || !useAutoFocus || handler == null)
        {
            return;
        }
        try
        {
            camera.autoFocus(new Camera.AutoFocusCallback()
            {
                @Override
                public void onAutoFocus(boolean success, Camera theCamera)
                {
                    // The delayed message carries the success flag as obj; if the receiver
                    // requests focus again on it, focusing repeats every AUTO_FOCUS_INTERVAL
                    // milliseconds.
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL);
                }
            });
        }
        catch (RuntimeException e)
        {
            // Thrown when focusing is requested while the camera is busy; the next request retries.
            Debug.w(TAG, "autoFocus failed");
        }
    }

    /**
     * 打开或关闭闪光灯
     */
    public synchronized void setTorch(boolean on)
    {
        if (camera == null)
        {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // The mode is written only when the camera lists it and it differs from the current one,
        // so repeated calls leave the camera alone.
        if (modes != null && modes.contains(mode) && !mode.equals(parameters.getFlashMode()))
        {
            parameters.setFlashMode(mode);
            // Goes through the wrapper, so a rejection is only logged and the old flash mode
            // stays.
            setParameters(parameters);
        }
    }

    /**
     * 设置缩放值，限制在0到相机支持的最大值之间
     */
    public synchronized void setZoom(int zoom)
    {
        if (camera == null)
        {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported())
        {
            return;
        }
        // Clamps into range: with a maximum of 30, a request of 50 becomes 30 and a request of -5
        // becomes 0; nothing is written if the value is already current.
        int value = Math.max(0, Math.min(zoom, parameters.getMaxZoom()));
        if (value != parameters.getZoom())
        {
            parameters.setZoom(value);
            setParameters(parameters);
        }
    }

    /**
     * 扫描框在屏幕上的位置：居中的正方形，边长为屏幕短边的3/5。
     */
    public synchronized Rect getFramingRect()
    {
        if (framingRect == null)
        {
            Point screen = getScreenResolution();
            // On a 1080x1920 screen: side = 648, left = (1080 - 648) / 2 = 216, top = (1920 - 648)
            // / 2 = 636, giving Rect(216, 636, 864, 1284); multiplying before dividing keeps
            // integer precision.
            int side = Math.min(screen.x, screen.y) * FRAME_NUMERATOR / FRAME_DENOMINATOR;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * Same as getFramingRect; the name the old ViewfinderView uses.
     */
    public Rect getFramingOfRect()
    {
        // Takes the lock through getFramingRect.
        return getFramingRect();
    }

    /**
     * 扫描框在预览帧中的位置，坐标系为转成屏幕方向后的帧。Null while the camera is closed.
     */
    public synchronized Rect getFramingRectInPreview()
    {
        if (framingRectInPreview == null)
        {
            if (camera == null || previewSize == null)
            {
                return null;
            }
            // Sensor frames are landscape; at 90 or 270 degrees the sides are swapped so the
            // rectangle matches the frame as shown, e.g. a 1280x720 preview becomes a 720x1280
            // frame.
            boolean turned = displayOrientation == 90 || displayOrientation == 270;
            int frameWidth = turned ? previewSize.y : previewSize.x;
            int frameHeight = turned ? previewSize.x : previewSize.y;
            framingRectInPreview = toFrame(getFramingRect(), frameWidth, frameHeight);
        }
        return framingRectInPreview;
    }

    /**
     * 从一帧预览数据（NV21，宽width高height）中取出扫描框部分的亮度数据，方向与屏幕一致。
     * Returns null when the data is shorter than width x height.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
    {
        // Only the first width * height bytes, the Y plane, are read, so that is the only length
        // required.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height)
        {
            return null;
        }
        int orientation;
        // The lock is held just to read the orientation; rotation and cropping run on the caller's
        // thread without blocking camera calls.
        synchronized (this)
        {
            orientation = displayOrientation;
        }
        // Either the original array (at 0 degrees) or a new Y-only array of the turned size.
        byte[] frame = rotateLuminance(data, width, height, orientation);
        boolean turned = orientation == 90 || orientation == 270;
        int frameWidth = turned ? height : width;
        int frameHeight = turned ? width : height;
        // toFrame clips the rectangle to the frame, which the library constructor requires, since
        // it rejects a crop that runs past the data.
        Rect rect = toFrame(getFramingRect(), frameWidth, frameHeight);
        // The last argument leaves the image unmirrored.
        return new PlanarYUVLuminanceSource(frame, frameWidth, frameHeight, rect.left, rect.top, rect.width(),
            rect.height(), false);
    }

    /**
     * Scales a screen rectangle to a frame of the given size, clipped to the frame and at least one
     * pixel wide and high.
     */
    private Rect toFrame(Rect screenRect, int frameWidth, int frameHeight)
    {
        Point screen = getScreenResolution();
        // Example: Rect(216, 636, 864, 1284) on a 1080x1920 screen into a 720x1280 frame gives
        // left 216 * 720 / 1080 = 144, right 576, top 636 * 1280 / 1920 = 424, bottom 856.
        int left = screenRect.left * frameWidth / screen.x;
        int right = screenRect.right * frameWidth / screen.x;
        int top = screenRect.top * frameHeight / screen.y;
        int bottom = screenRect.bottom * frameHeight / screen.y;
        // Clamping keeps left and top inside the frame and right and bottom at least one pixel
        // past them, so the crop is never empty and never leaves the frame.
        left = Math.max(0, Math.min(left, frameWidth - 1));
        top = Math.max(0, Math.min(top, frameHeight - 1));
        right = Math.max(left + 1, Math.min(right, frameWidth));
        bottom = Math.max(top + 1, Math.min(bottom, frameHeight));
        return new Rect(left, top, right, bottom);
    }

    /**
     * Turns the luminance (Y) plane clockwise by degrees; the chroma part is not needed to decode.
     */
    private static byte[] rotateLuminance(byte[] data, int width, int height, int degrees)
    {
        // At 0 degrees the input comes back as is, chroma bytes included; callers read only its
        // first width * height bytes.
        if (degrees == 0)
        {
            return data;
        }
        // The output holds only the Y plane and has the turned dimensions (height wide at 90 and
        // 270).
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++)
        {
            int row = y * width;
            for (int x = 0; x < width; x++)
            {
                byte value = data[row + x];
                if (degrees == 90)
                {
                    // Clockwise 90: source column x becomes output row x, and source row y becomes
                    // column height-1-y; with width 4 and height 2, pixel (0,0) lands at out[1],
                    // the top-right of the 2-wide result.
                    out[x * height + (height - 1 - y)] = value;
                }
                else if (degrees == 180)
                {
                    // 180 degrees keeps the width and reverses both row and column order.
                    out[(height - 1 - y) * width + (width - 1 - x)] = value;
                }
                else
                {
                    // Any other value is treated as 270: source column x becomes row width-1-x and
                    // row y becomes column y.
                    out[(width - 1 - x) * height + y] = value;
                }
            }
        }
        return out;
    }

    private Point getScreenResolution()
    {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        manager.getDefaultDisplay().getSize(size);
        // Forcing at least 1x1 prevents division by zero in toFrame and in the ratio in
        // choosePreviewSize.
        if (size.x <= 0 || size.y <= 0)
        {
            size.set(1, 1);
        }
        return size;
    }

    /**
     * Id of the first back-facing camera, or -1 to let Camera.open() choose.
     */
    private static int findBackCamera()
    {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                return i;
            }
        }
        // With no back camera it falls back to id 0 (for example a front-only device), and returns
        // -1 only with no cameras.
        return count > 0 ? 0 : -1;
    }

    /**
     * Rotation that shows the camera image upright on the current display.
     */
    private int computeDisplayOrientation(int cameraId)
    {
        // Back cameras are mounted turned by 90 degrees on almost every phone; used when the
        // camera does not report its mounting.
        int cameraOrientation = 90;
        boolean front = false;
        // With no id the 90-degree default stays and the camera is taken as back-facing.
        if (cameraId >= 0)
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            cameraOrientation = info.orientation;
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int degrees;
        switch (display.getRotation())
        {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (front)
        {
            // Front cameras mirror the image, so sensor and display rotation are added and then
            // negated; sensor 270 at rotation 0 gives (360 - 270) % 360 = 90.
            return (360 - (cameraOrientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 in portrait (rotation 0) gives 90, in landscape ROTATION_90 gives
        // 0; adding 360 keeps the result non-negative.
        return (cameraOrientation - degrees + 360) % 360;
    }

    /**
     * 设置预览尺寸、对焦模式和显示方向
     */
    private void configure(Camera theCamera)
    {
        Camera.Parameters parameters = theCamera.getParameters();
        // Null means no listed size fits under MAX_PREVIEW_PIXELS, and the camera keeps its own
        // default size.
        Camera.Size best = choosePreviewSize(parameters);
        if (best != null)
        {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Reset first so a reopen does not keep the previous camera's value.
        useAutoFocus = false;
        if (focusModes != null)
        {
            // Continuous focus is preferred, so the camera refocuses without requests; AUTO is the
            // fallback and turns on the request loop.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                useAutoFocus = true;
            }
        }
        try
        {
            theCamera.setParameters(parameters);
        }
        catch (RuntimeException e)
        {
            // Some drivers reject one of the values; the camera then keeps its defaults.
            Debug.w(TAG, "camera rejected parameters, using defaults");
            // If the focus mode was not applied, AUTO cannot be relied on, so focus requests are
            // switched off.
            useAutoFocus = false;
        }
        // Applied whether or not the parameters were accepted.
        theCamera.setDisplayOrientation(displayOrientation);
        // Reads back the size the driver actually uses, which may be its default rather than the
        // one requested.
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        if (size != null && size.width > 0 && size.height > 0)
        {
            previewSize = new Point(size.width, size.height);
        }
        else
        {
            // No size reported: assume frames the shape of the screen, in sensor orientation.
            Point screen = getScreenResolution();
            boolean turned = displayOrientation == 90 || displayOrientation == 270;
            previewSize = turned ? new Point(screen.y, screen.x) : new Point(screen.x, screen.y);
        }
    }

    /**
     * The supported preview size whose shape is closest to the screen's, the larger on a tie, up
     * to MAX_PREVIEW_PIXELS. Null when the camera lists none.
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters)
    {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty())
        {
            return null;
        }
        Point screen = getScreenResolution();
        // Preview sizes are given landscape, so compare with the screen's long/short ratio.
        double screenRatio = (double)Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes)
        {
            int pixels = size.width * size.height;
            // The cap itself is allowed: 1920x1080 equals MAX_PREVIEW_PIXELS and is kept.
            if (pixels > MAX_PREVIEW_PIXELS || size.width <= 0 || size.height <= 0)
            {
                continue;
            }
            double ratio = (double)Math.max(size.width, size.height) / Math.min(size.width, size.height);
            double diff = Math.abs(ratio - screenRatio);
            // Ratios within 0.001 count as a tie and the larger size wins, so between 1280x720 and
            // 1920x1080 (both about 1.778) the latter is picked.
            if (best == null || diff < bestDiff - 0.001
                || (Math.abs(diff - bestDiff) <= 0.001 && pixels > best.width * best.height))
            {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Used by setTorch and setZoom on the open camera; a rejection is only logged and the camera
     * keeps its previous values.
     */
    private void setParameters(Camera.Parameters parameters)
    {
        try
        {
            camera.setParameters(parameters);
        }
        catch (RuntimeException e)
        {
            Debug.w(TAG, "camera rejected parameters");
        }
    }
}
