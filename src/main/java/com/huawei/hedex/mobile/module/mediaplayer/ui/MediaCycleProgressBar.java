/*
 * Draws a spinning loading indicator from three bitmaps made from drawables given as layout
 * attributes. The bitmaps are stacked at the view centre at 80% size, and the top one is turned a
 * further 25 degrees on each frame. onDraw drives the animation by scheduling its own next redraw,
 * 15 ms apart while the view is visible and attached. Bitmaps are recycled on dismiss or detach,
 * and onDraw rebuilds any missing one from its drawable before it draws again.
 */
package com.huawei.hedex.mobile.module.mediaplayer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import innerbrowser.module.mobile.hedex.huawei.com.hedexmobile_mediaplayer.R;

public class MediaCycleProgressBar extends View {

    private static final int CYCLE_ANGLE = 360;

    /**
     * Degrees added to the cycle image's rotation per frame. With CYCLE_ANGLE the angle wraps, so
     * 350 + 25 = 375 becomes 15.
     */
    private static final int DELTA_ANGLE = 25;
    /**
     * TAG
     */
    private static final String TAG = MediaCycleProgressBar.class.getSimpleName();

    /**
     * Milliseconds between animation frames; the idle poll in onDraw waits ten times as long, 150
     * ms.
     */
    private static final long INTERVAL = 15 ;
    
    private long interval = INTERVAL;
    private Paint mPaint;

    private Matrix matrix;

    private Drawable bgDrawable;

    private Drawable innerDrawable;

    private Drawable cycleDrawable;

    private Bitmap backgroundBitmap;

    private Bitmap innerBitmap;

    private Bitmap cycleBitmap;

    /**
     * Set by onAttachedToWindow and cleared by onDetachedFromWindow and dismiss; onDraw animates
     * only while it is true.
     */
    boolean isAttachInWindow = false;

    private int angle = 0;

    private boolean isLoadingResource = false;
    
    /**
     * To bitmap.
     * 
     * @param drawable
     *            the drawable
     * @return the bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Sizes the bitmap from the drawable's intrinsic size. Bitmap.createBitmap throws for a
        // width or height of zero or less, and drawables without an intrinsic size report -1.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public MediaCycleProgressBar(Context context) {
        super(context);
        init();
    }

    public MediaCycleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(attrs);
        init();
    }

    public MediaCycleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttrs(attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        loadResource();
    }

    private boolean isBitmapAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Rebuilds only the bitmaps that are missing or recycled and whose drawable was given, then
     * invalidates so onDraw runs again with them.
     */
    private void loadResource() {

        // The flag guards against re-entry; the work is synchronous, so the flag is clear again
        // once this method returns.
        if (!isLoadingResource) {
            isLoadingResource = true;

            if (bgDrawable != null && !isBitmapAvailable(backgroundBitmap)) {
                backgroundBitmap = drawableToBitmap(bgDrawable.getCurrent());
            }

            if (innerDrawable != null && !isBitmapAvailable(innerBitmap)) {
                innerBitmap = drawableToBitmap(innerDrawable.getCurrent());
            }

            if (cycleDrawable != null && !isBitmapAvailable(cycleBitmap)) {
                cycleBitmap = drawableToBitmap(cycleDrawable.getCurrent());
            }
            isLoadingResource = false;
            invalidate();
        }

    }

    private void parseAttrs(AttributeSet attrs) {
        // Reads the three drawables from the MediaCycleProgressBar styleable. An attribute that is
        // not set leaves its drawable null, and loadResource then never builds that bitmap.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MediaCycleProgressBar, 0, 0);
        bgDrawable = array.getDrawable(R.styleable.MediaCycleProgressBar_media_background);
        innerDrawable = array.getDrawable(R.styleable.MediaCycleProgressBar_media_inner_image);
        cycleDrawable = array.getDrawable(R.styleable.MediaCycleProgressBar_media_cycle_image);
        array.recycle();
    }

    private void recyleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void releaseResources() {
        recyleBitmap(backgroundBitmap);
        recyleBitmap(innerBitmap);
        recyleBitmap(cycleBitmap);
    }

    /**
     * dismiss
     */
    public void dismiss() {
        // Frees the bitmaps without detaching the view. A later onDraw sees them recycled and
        // rebuilds them through loadResource; recyleBitmap skips bitmaps already recycled, so
        // repeated calls are harmless.
        isAttachInWindow = false;
        releaseResources();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachInWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachInWindow = false;
        releaseResources();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All three bitmaps must exist and be unrecycled before anything is drawn. Otherwise this
        // frame only reloads them and relies on the invalidate inside loadResource for the next
        // pass.
        boolean isAllResourceAvailable = isBitmapAvailable(backgroundBitmap) && isBitmapAvailable(innerBitmap)
                && isBitmapAvailable(cycleBitmap);

        if (!isAllResourceAvailable) {
            loadResource();
        } else if (getVisibility() == View.VISIBLE && isAttachInWindow && !isLoadingResource) {
            // Scale
            float scale = 0;
            float pivotX = 0;
            float pivotY = 0;
            float x = (float) (getWidth() / 2.0);
            float y = (float) (getHeight() / 2.0);

            // Draw background
            scale = (float) (backgroundBitmap.getHeight() / 1.25) / backgroundBitmap.getHeight();
            // Scale is height / 1.25 / height, which is 0.8 for any non-zero height. Subtracting
            // width / 2.5 (half the scaled width) from the view centre centres the image; for
            // example, a 100 px bitmap in a 200 px view becomes 80 px drawn from 60 to 140.
            matrix.postScale(scale, scale);
            x = x - (float) (backgroundBitmap.getWidth() / 2.5);
            y = y - (float) (backgroundBitmap.getHeight() / 2.5);
            canvas.save();
            matrix.postTranslate(x, y);
            canvas.drawBitmap(backgroundBitmap, matrix, mPaint);
            // Resetting the shared matrix to identity keeps one image's scale and translation from
            // stacking onto the next.
            matrix.reset();
            canvas.restore();

            // Draw inner image
            scale = (float) (innerBitmap.getHeight() / 1.25) / innerBitmap.getHeight();
            matrix.postScale(scale, scale);
            x = (float) (getWidth() / 2.0);
            y = (float) (getHeight() / 2.0);
            x = x - (float) (innerBitmap.getWidth() / 2.5);
            y = y - (float) (innerBitmap.getHeight() / 2.5);
            canvas.save();
            matrix.postTranslate(x, y);
            canvas.drawBitmap(innerBitmap, matrix, mPaint);
            matrix.reset();
            canvas.restore();

            // Draw cycle image
            scale = (float) (cycleBitmap.getHeight() / 1.25) / cycleBitmap.getHeight();
            matrix.postScale(scale, scale);
            // The pivot is the centre of the scaled bitmap, because the rotation is applied after
            // postScale and before postTranslate.
            pivotX = (float) (cycleBitmap.getWidth() / 2.5);
            pivotY = (float) (cycleBitmap.getHeight() / 2.5);
            x = (float) (getWidth() / 2.0);
            y = (float) (getHeight() / 2.0);
            x = x - (float) (cycleBitmap.getWidth() / 2.5);
            y = y - (float) (cycleBitmap.getHeight() / 2.5);
            canvas.save();
            matrix.postRotate(angle, pivotX, pivotY);
            matrix.postTranslate(x, y);
            canvas.drawBitmap(cycleBitmap, matrix, mPaint);
            matrix.reset();
            canvas.restore();
            // The angle advances after drawing, so each frame shows the next step, and
            // postInvalidateDelayed keeps the loop running at INTERVAL.
            angle = angle + DELTA_ANGLE;
            angle = angle % CYCLE_ANGLE;
            postInvalidateDelayed(interval);
        } else {
            // While hidden, detached or loading, the view keeps polling every 150 ms, so the
            // animation resumes without an outside invalidate.
            postInvalidateDelayed(interval * 10);
        }
    }

    /**
     * Set cycle bitmap.
     * 
     * @param drawable
     *            the new cycle bitmap
     */
    public void setCycleBitmap(Drawable drawable) {
        // Replaces the bitmap directly without recycling the old one. After a dismiss or detach,
        // loadResource rebuilds this bitmap only from the attribute drawable, not from the one
        // passed here.
        cycleBitmap = drawableToBitmap(drawable);
        requestLayout();
    }

    /**
     * Set inner bitmap.
     * 
     * @param drawable
     *            the new inner bitmap
     */
    public void setInnerBitmap(Drawable drawable) {
        // Behaves the same way as setCycleBitmap, for the inner image.
        innerBitmap = drawableToBitmap(drawable);
        requestLayout();
    }

}
