/*
 * Plays a GIF, given as a file path or a byte array, by decoding frames one at a time on the
 * shared GifRenderingExecutor and handing each frame to a GifFrameReadyCallback. Each constructor
 * reads the bytes, parses the header with GifHeaderParser and feeds both to a GifDecoder. If the
 * parser reports a GIF, the constructor schedules the first run after a fixed delay: 500 ms for a
 * path, 300 ms for bytes. Each run shows the prefetched frame, decodes the following one and
 * reschedules itself. Failures reach the same callback as a null frame, with true only for
 * out-of-memory.
 */
package com.huawei.hedexmobile.image.show.core.gifutils;

import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class GifRenderTask implements Runnable {
    private static final String TAG = GifRenderTask.class.getSimpleName();

    /**
     * Milliseconds the most recent prefetch decode took.
     */
    int decodeTime;
    /**
     * Wait before the next run, clamped so it is never negative.
     */
    int frameDelay = 0;

    /**
     * Set only when the path is valid and decoder setup finished; an invalid path leaves it false
     * without notifying the callback.
     */
    boolean loaded;

    String filePath;

    GifFrameReadyCallback frameReadyCallback;
    GifRenderingExecutor renderingExecutor;

    GifDecoder decoder;
    GifHeaderParser headerParser;
    BmpProvider bitmapProvider;

    Bitmap currentFrame;
    /**
     * Frame decoded ahead of time, so most decoding happens during the wait between displays
     * instead of just before showing a frame.
     */
    Bitmap nextFrame;

    public GifRenderTask(String path, GifFrameReadyCallback callback) {
        filePath = path;
        frameReadyCallback = callback;

        initFromPath();
        // The loaded test comes first, so headerParser, which stays null when the path is
        // invalid, is never read in that case.
        if (loaded && headerParser.isGIFFile()) {
            renderingExecutor = GifRenderingExecutor.getInstance();
            // Only this first run is scheduled here; later runs are scheduled by run().
            renderingExecutor.schedule(this, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * There is no loaded check here, because initFromBytes always creates headerParser.
     */
    public GifRenderTask(byte[] bytes, GifFrameReadyCallback callback) {
        frameReadyCallback = callback;

        initFromBytes(bytes);
        if (headerParser.isGIFFile()) {
            renderingExecutor = GifRenderingExecutor.getInstance();
            renderingExecutor.schedule(this, 300, TimeUnit.MILLISECONDS);
        }
    }

    private void initFromBytes(byte[] bytes) {
        bitmapProvider = new BmpProvider();

        headerParser = new GifHeaderParser();
        headerParser.setData(bytes);
        // The listener is registered before parseHeader runs, so it is in place for that call.
        headerParser.setGifLoadFailListener(new GifLoadFailCallBack() {
            @Override
            public void onGifLoadFail() {
                frameReadyCallback.onFrameReady(null, false);
            }
        });
        GifHeader headerEntity = headerParser.parseHeader();

        decoder = new GifDecoder(bitmapProvider);
        decoder.setData(headerEntity, bytes);
    }

    private void initFromPath() {
        bitmapProvider = new BmpProvider();
        try {
            if (FileUtil.isPathValid(filePath)) {
                File file = new File(filePath);
                // Side effect: marks the file read-only on disk before reading it.
                file.setReadOnly();
                byte[] bytes = Utils.fileToBytes(file);

                headerParser = new GifHeaderParser();
                headerParser.setData(bytes);
                headerParser.setGifLoadFailListener(new GifLoadFailCallBack() {
                    @Override
                    public void onGifLoadFail() {
                        frameReadyCallback.onFrameReady(null, false);
                    }
                });
                GifHeader headerEntity = headerParser.parseHeader();
                decoder = new GifDecoder(bitmapProvider);
                decoder.setData(headerEntity, bytes);
                loaded = true;
            }

        } catch (IOException e) {
            Debug.e(TAG, "GifRenderTask IOException");
            loaded = false;
            frameReadyCallback.onFrameReady(null, false);
        } catch (OutOfMemoryError e) {
            Debug.e(TAG, "GifRenderTask OOM");
            Log.e(TAG, "cj_ GifRenderTask OOM");
            loaded = false;
            frameReadyCallback.onFrameReady(null, true);
        }
    }

    /**
     * The first call has no prefetched frame, so it decodes one immediately. Example: if the
     * decoder's next delay is 100 ms and the prefetch took 30 ms, the run waits 70 ms; a 120 ms
     * decode gives -20, which is clamped to 0.
     */
    void renderNextFrame() {

        if (nextFrame != null) {
            currentFrame = nextFrame;
        } else {
            decoder.advance();
            currentFrame = decoder.getNextFrame();
        }

        frameReadyCallback.onFrameReady(currentFrame, true);

        // Advancing first makes the prefetch decode the frame after the one just shown.
        decoder.advance();

        long start = System.currentTimeMillis();
        nextFrame = decoder.getNextFrame();
        decodeTime = (int) (System.currentTimeMillis() - start);

        frameDelay = decoder.getNextDelay() - decodeTime; // subtract the decoding time from the frame delay
        frameDelay = (frameDelay < 0) ? 0 : frameDelay;
    }

    @Override
    public void run() {
        renderNextFrame();
        renderingExecutor.schedule(this, frameDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * Shuts down the executor through its static method rather than cancelling only this task.
     */
    public void stop() {
        GifRenderingExecutor.shutdownMe();
    }

    /**
     * Bitmaps are created fresh and recycled on release, while byte and int arrays are newly
     * allocated and their release is a no-op, so nothing is pooled.
     */
    private static class BmpProvider implements GifDecoder.BitmapProvider {

        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
            bitmap.recycle();
        }

        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        public void release(byte[] bytes) {
        }

        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        public void release(int[] array) {
        }
    }
}
