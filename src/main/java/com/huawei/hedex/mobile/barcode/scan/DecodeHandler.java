/*
 * Drives one scanning session on the main looper, with a background HandlerThread doing the
 * decoding. The constructor starts the preview and asks for one frame, addressed to FrameDecoder
 * on the decode thread; FrameDecoder decodes it with ZXing and replies with
 * BARCODE_DECODE_SUCCEEDED or BARCODE_DECODE_FAILED. A failure requests the next frame, and a
 * success parses the text into an entity and hands everything to the activity. The State field
 * decides which messages still act: scanning resumes after a success only on
 * BARCODE_RESTART_PREVIEW, and after quitSynchronously nothing further is requested.
 */
package com.huawei.hedex.mobile.barcode.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hedex.mobile.barcode.activity.CaptureActivity;
import com.huawei.hedex.mobile.barcode.camera.CameraManager;
import com.huawei.hedex.mobile.barcode.entity.HWBaseCodeEntity;
import com.huawei.hedex.mobile.barcode.util.BarCodeParser;
import com.huawei.hedex.mobile.barcode.util.Constants;
import com.huawei.hedex.mobile.barcode.view.ViewfinderResultCallback;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码界面的解码控制（运行在界面线程）：开始预览，把预览帧交给解码线程，
 * 解码成功后用BarCodeParser解析码内容并回调CaptureActivity.handleDecode，失败则取下一帧。
 * Message ids are those of barcode.util.Constants.
 */
public final class DecodeHandler extends Handler
{
    private static final String TAG = "DecodeHandler";

    /** Bundle key of the grey thumbnail of the decoded area. */
    static final String BARCODE_BITMAP = "barcode_bitmap";

    /** Bundle key of how many frame pixels one thumbnail pixel stands for. */
    static final String BARCODE_SCALE = "barcode_scale";

    /**
     * PREVIEW while a frame or focus request is outstanding, SUCCESS after a result until a
     * restart, DONE after quitSynchronously.
     */
    private enum State
    {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;

    private final CameraManager cameraManager;

    private final HandlerThread decodeThread;

    private final FrameDecoder frameDecoder;

    private State state;

    /**
     * Starts the decode thread and the preview, and asks for the first frame.
     *
     * @param decodeFormats 要识别的码制，为空时识别所有码制
     * @param characterSet 码内容的字符集，可为空
     */
    public DecodeHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet,
        CameraManager cameraManager)
    {
        // Bound to the main looper whatever thread constructs it, so every state change happens on
        // one thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty collection leaves POSSIBLE_FORMATS out, and the reader then tries all
        // formats.
        if (decodeFormats != null && !decodeFormats.isEmpty())
        {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null)
        {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The reader calls this back during decoding, so it runs on the decode thread.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
            new ViewfinderResultCallback(activity.getViewfinderView()));

        decodeThread = new HandlerThread("barcode-decode");
        decodeThread.start();
        // getLooper waits until the started thread has its looper ready.
        frameDecoder = new FrameDecoder(decodeThread.getLooper(), this, cameraManager, hints);

        // Starting in SUCCESS lets the guard in restartPreviewAndDecode pass and begin the first
        // frame and focus cycle.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case Constants.BARCODE_AUTO_FOCUS:
                // Keeps focusing only while frames are still being looked at.
                if (state == State.PREVIEW)
                {
                    // The camera posts this message again after each focus cycle, so the loop ends
                    // once the state leaves PREVIEW.
                    cameraManager.requestAutoFocus(this, Constants.BARCODE_AUTO_FOCUS);
                }
                break;
            case Constants.BARCODE_RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case Constants.BARCODE_DECODE_SUCCEEDED:
                handleDecodeSucceeded(msg);
                break;
            case Constants.BARCODE_DECODE_FAILED:
                // 本帧没有识别出条码，继续取下一帧
                if (state != State.DONE)
                {
                    // Failure replies only come after a frame request, so scanning simply
                    // continues with the next frame.
                    state = State.PREVIEW;
                    cameraManager.requestPreviewFrame(frameDecoder, Constants.BARCODE_DECODE);
                }
                break;
            default:
                break;
        }
    }

    private void handleDecodeSucceeded(Message msg)
    {
        // Ignores late results after quit, and any message whose obj is not a Result.
        if (state == State.DONE || !(msg.obj instanceof Result))
        {
            return;
        }
        state = State.SUCCESS;
        Result result = (Result)msg.obj;
        Bundle bundle = msg.getData();
        Bitmap barcode = bundle.getParcelable(BARCODE_BITMAP);
        // Defaults to 1 when the decoder sent no thumbnail.
        int scale = bundle.getInt(BARCODE_SCALE, 1);
        HWBaseCodeEntity entity = null;
        if (result.getText() != null)
        {
            // Left null when the result has no text.
            entity = BarCodeParser.parseCodeFromString(result.getText());
        }
        Debug.d(TAG, "decoded " + result.getBarcodeFormat());
        // The state stays SUCCESS, so no more frames are requested until BARCODE_RESTART_PREVIEW
        // arrives.
        activity.handleDecode(result, barcode, scale, entity);
    }

    /**
     * 停止预览和解码线程。The handler is of no use afterwards; a new one is made when the
     * camera is opened again.
     */
    public void quitSynchronously()
    {
        // Set first, so handlers of messages already queued see DONE and request nothing more.
        state = State.DONE;
        cameraManager.stopPreview();
        // Quitting the looper discards BARCODE_DECODE messages not yet handled; a frame already
        // being decoded finishes first.
        decodeThread.quit();
        try
        {
            // Waits at most half a second for a frame being decoded.
            decodeThread.join(500L);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag for the caller instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        // Drops results of the last frame so none reaches the activity after it paused.
        removeMessages(Constants.BARCODE_DECODE_SUCCEEDED);
        removeMessages(Constants.BARCODE_DECODE_FAILED);
        // Removes any pending focus message as well, though the DONE state would already make it
        // do nothing.
        removeMessages(Constants.BARCODE_AUTO_FOCUS);
    }

    private void restartPreviewAndDecode()
    {
        // Acts only from SUCCESS, so a restart during PREVIEW cannot start a second frame or focus
        // chain.
        if (state == State.SUCCESS)
        {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(frameDecoder, Constants.BARCODE_DECODE);
            cameraManager.requestAutoFocus(this, Constants.BARCODE_AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * Runs on the decode thread: decodes one preview frame and reports to the DecodeHandler.
     */
    private static final class FrameDecoder extends Handler
    {
        /**
         * The DecodeHandler on the main looper, which receives every reply.
         */
        private final Handler resultHandler;

        private final CameraManager cameraManager;

        /**
         * Used only on the decode thread, one frame at a time.
         */
        private final MultiFormatReader reader = new MultiFormatReader();

        FrameDecoder(Looper looper, Handler resultHandler, CameraManager cameraManager,
            Map<DecodeHintType, Object> hints)
        {
            super(looper);
            this.resultHandler = resultHandler;
            this.cameraManager = cameraManager;
            // Hints are set once here; decodeWithState reuses them for each frame.
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == Constants.BARCODE_DECODE)
            {
                // obj is the NV21 array and arg1/arg2 its sensor-oriented size, as sent by
                // CameraManager.requestPreviewFrame.
                decode((byte[])msg.obj, msg.arg1, msg.arg2);
            }
        }

        private void decode(byte[] data, int width, int height)
        {
            // Null when the data is shorter than width * height; that frame is then reported as
            // failed.
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            Result result = null;
            if (source != null)
            {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try
                {
                    result = reader.decodeWithState(bitmap);
                }
                catch (ReaderException e)
                {
                    // 本帧中没有可识别的条码
                    result = null;
                }
                finally
                {
                    // Clears the reader's state after each attempt, success or failure.
                    reader.reset();
                }
            }
            if (result == null)
            {
                // The failure reply makes the main thread ask for the next frame.
                Message.obtain(resultHandler, Constants.BARCODE_DECODE_FAILED).sendToTarget();
                return;
            }
            Message message = Message.obtain(resultHandler, Constants.BARCODE_DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            int thumbWidth = source.getThumbnailWidth();
            int thumbHeight = source.getThumbnailHeight();
            // A crop narrower than the library's thumbnail factor gives a zero-sized thumbnail,
            // which is skipped to avoid a zero divisor below.
            if (thumbWidth > 0 && thumbHeight > 0)
            {
                int[] pixels = source.renderThumbnail();
                bundle.putParcelable(BARCODE_BITMAP,
                    Bitmap.createBitmap(pixels, 0, thumbWidth, thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888));
                // Crop width over thumbnail width: a 432-pixel-wide crop with a 216-pixel
                // thumbnail gives scale 2.
                bundle.putInt(BARCODE_SCALE, source.getWidth() / thumbWidth);
            }
            message.setData(bundle);
            message.sendToTarget();
        }
    }
}
