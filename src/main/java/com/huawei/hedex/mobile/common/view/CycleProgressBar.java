/*
 * Spinner view that stacks a background, an inner image and a rotating cycle image, each centred
 * and drawn at 80% of its size. The bitmaps are rendered from drawables given as XML attributes.
 * They are recycled on detach or dismiss and rebuilt on a later draw. onDraw keeps itself
 * animating by posting the next invalidate: every 15 ms while visible and attached, and every 150
 * ms while paused. Each frame advances the cycle image 25 degrees.
 */
package com.huawei.hedex.mobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.Debug;

/**
 * Cycle progress bar, used to contain background img, inner img and cycle img.
 *
 */
public class CycleProgressBar extends View {
    private static final String TAG = CycleProgressBar.class.getSimpleName();
    private Drawable backgroundDrawable;
    private Drawable innerDrawable;
    private Drawable cycleDrawable;
    private Bitmap backgroundBitmap;
    private Bitmap innerBitmap;
    private Bitmap cycleBitmap;
    private Paint paint;
    private Matrix matrix;
    /**
     * Delay in ms between animation frames; a paused view polls at ten times this.
     */
    private long frameDelay = 15;
    /**
     * True from attach until detach or dismiss; while false, onDraw only polls.
     */
    boolean running = false;
    private int rotation = 0;
    /**
     * Guards loadBitmaps against re-entry while it is building bitmaps; onDraw also skips
     * animating while it is set.
     */
    private boolean preparing = false;

    public CycleProgressBar(Context context) {
        super(context);
        // Without attributes all three drawables stay null, so loadBitmaps builds nothing.
        initPaint();
    }

    public CycleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        parseAttributes(attrs);
        initPaint();
    }

    public CycleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        matrix = new Matrix();
        loadBitmaps();
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CycleProgressBar, 0, 0);
        backgroundDrawable = a.getDrawable(R.styleable.CycleProgressBar_cycle_background);
        innerDrawable = a.getDrawable(R.styleable.CycleProgressBar_inner_image);
        cycleDrawable = a.getDrawable(R.styleable.CycleProgressBar_cycle_image);
        a.recycle();
    }

    private boolean isBitmapValid(Bitmap bmp) {
        return !(bmp == null || bmp.isRecycled());
    }

    /**
     * Rebuilds only bitmaps that are missing or recycled and that have a drawable, using the
     * drawable's current state. It then invalidates so that onDraw checks again.
     */
    private void loadBitmaps() {
        if (!preparing) {
            preparing = true;
            if (!isBitmapValid(backgroundBitmap) && backgroundDrawable != null) {
                backgroundBitmap = drawableToBitmap(backgroundDrawable.getCurrent());
            }
            if (!isBitmapValid(innerBitmap) && innerDrawable != null) {
                innerBitmap = drawableToBitmap(innerDrawable.getCurrent());
            }
            if (!isBitmapValid(cycleBitmap) && cycleDrawable != null) {
                cycleBitmap = drawableToBitmap(cycleDrawable.getCurrent());
            }
            preparing = false;
            invalidate();
        }
    }

    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    private void recycleBitmaps() {
        recycleBitmap(backgroundBitmap);
        recycleBitmap(innerBitmap);
        recycleBitmap(cycleBitmap);
    }

    /**
     * Renders at the drawable's intrinsic size; Bitmap.createBitmap rejects a width or height of 0
     * or less, so drawables that report no intrinsic size (-1) cannot be used.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Initially get Width and height of drawable using Intrinsic method
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Stops the animation and frees the bitmaps; a later draw rebuilds them from the attribute
     * drawables, but running stays false until the view is attached again.
     */
    public void dismiss() {
        running = false;
        recycleBitmaps();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Debug.d(TAG, "[onAttachedToWindow]");
        running = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Debug.d(TAG, "[[onDetachedFromWindow]");
        running = false;
        recycleBitmaps();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean bitmapsPrepared = isBitmapValid(backgroundBitmap) && isBitmapValid(innerBitmap)
                && isBitmapValid(cycleBitmap);

        // If any bitmap is missing, this frame only loads; the invalidate inside loadBitmaps
        // brings the next attempt.
        if (!bitmapsPrepared) {
            loadBitmaps();
        } else if (getVisibility() != View.VISIBLE || !running || preparing) {
            // Paused: keep polling so the animation resumes once the view is visible, attached and
            // done loading.
            postInvalidateDelayed(frameDelay * 10);
        } else {

            float centerX = (float) (getWidth() / 2.0);
            float centerY = (float) (getHeight() / 2.0);

            // The factor is 0.8 for any non-zero height. Offsetting by width/2.5 and height/2.5,
            // half the scaled size, centres the bitmap: a 100x100 bitmap in a 200x200 view scales
            // to 80x80 with its corner at (60,60).
            float scaleFactor = (float) (backgroundBitmap.getHeight() / 1.25) / backgroundBitmap.getHeight();
            matrix.postScale(scaleFactor, scaleFactor);
            float cornerX = centerX - (float) (backgroundBitmap.getWidth() / 2.5);
            float cornerY = centerY - (float) (backgroundBitmap.getHeight() / 2.5);
            canvas.save();
            matrix.postTranslate(cornerX, cornerY);
            canvas.drawBitmap(backgroundBitmap, matrix, paint);
            // One matrix is shared by all three draws, so it is reset after each.
            matrix.reset();
            canvas.restore();

            scaleFactor = (float) (innerBitmap.getHeight() / 1.25) / innerBitmap.getHeight();
            matrix.postScale(scaleFactor, scaleFactor);
            cornerX = centerX - (float) (innerBitmap.getWidth() / 2.5);
            cornerY = centerY - (float) (innerBitmap.getHeight() / 2.5);
            canvas.save();
            matrix.postTranslate(cornerX, cornerY);
            canvas.drawBitmap(innerBitmap, matrix, paint);
            matrix.reset();
            canvas.restore();

            scaleFactor = (float) (cycleBitmap.getHeight() / 1.25) / cycleBitmap.getHeight();
            matrix.postScale(scaleFactor, scaleFactor);
            float circleRadius = (float) (cycleBitmap.getWidth() / 2.5);
            float radixY = (float) (cycleBitmap.getHeight() / 2.5);
            cornerX = centerX - (float) (cycleBitmap.getWidth() / 2.5);
            cornerY = centerY - (float) (cycleBitmap.getHeight() / 2.5);
            canvas.save();
            // The pivot (w/2.5, h/2.5) is the centre of the already scaled bitmap, so the image
            // spins in place before being moved to its corner.
            matrix.postRotate(rotation, circleRadius, radixY);
            matrix.postTranslate(cornerX, cornerY);
            canvas.drawBitmap(cycleBitmap, matrix, paint);
            matrix.reset();
            canvas.restore();
            // Advances 25 degrees per frame and wraps at 360, so 350 becomes 15.
            rotation = rotation + 25;
            rotation = rotation % 360;
            postInvalidateDelayed(frameDelay);
        }
    }

    /**
     * The drawable needs a positive intrinsic size. loadBitmaps rebuilds this bitmap only from the
     * attribute drawable, so once recycled, a bitmap set here without such a drawable is not
     * restored.
     */
    public void setCycleBitmap(Drawable cycleRes) {
        this.cycleBitmap = drawableToBitmap(cycleRes);
        requestLayout();
    }

    public void setInnerBitmap(Drawable innerRes) {
        this.innerBitmap = drawableToBitmap(innerRes);
        requestLayout();
    }
}
