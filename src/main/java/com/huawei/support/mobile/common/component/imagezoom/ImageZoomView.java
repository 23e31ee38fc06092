package com.huawei.support.mobile.common.component.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap to the view, zooms by pinch or double tap (up to 4 times the
 * fitted size) and moves a zoomed image by dragging. A single tap is a click.
 * For a surrounding pager (ImageOriginPager): canPagerScroll() is true while the image is not
 * zoomed; onSideLeft / onSideRight tell that the image's left / right edge lies at the view's edge,
 * so a drag further that way belongs to the pager.
 */
public class ImageZoomView extends ImageView {

    private static final float MAX_ZOOM = 4.0f;

    private static final float DOUBLE_TAP_ZOOM = 2.0f;

    /** The image's left edge is at the view's left edge (nothing more to drag to the right). */
    public boolean onSideLeft = true;

    /** The image's right edge is at the view's right edge (nothing more to drag to the left). */
    public boolean onSideRight = true;

    private final Matrix imageMatrix = new Matrix();

    private final RectF bounds = new RectF();

    private float fitScale = 1.0f;

    private float scale = 1.0f;

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    public ImageZoomView(Context context) {
        super(context);
        init(context);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!canPagerScroll()) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (canPagerScroll()) {
                    zoomTo(fitScale * DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                } else {
                    fitImage();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    /** True while the image is shown at its fitted size, so the pager may take any swipe. */
    public boolean canPagerScroll() {
        return scale <= fitScale * 1.01f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /** Scales the image to fit the view and centres it. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        imageMatrix.reset();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            fitScale = 1.0f;
            scale = 1.0f;
            onSideLeft = true;
            onSideRight = true;
            setImageMatrix(imageMatrix);
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        fitScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        scale = fitScale;
        imageMatrix.postScale(fitScale, fitScale);
        imageMatrix.postTranslate((viewWidth - imageWidth * fitScale) / 2, (viewHeight - imageHeight * fitScale) / 2);
        applyMatrix();
    }

    private void zoomTo(float target, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float newScale = Math.max(fitScale, Math.min(target, fitScale * MAX_ZOOM));
        float factor = newScale / scale;
        scale = newScale;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the image on screen (centred on an axis where it is smaller than the view), then shows it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(bounds);
            float dx = clampOffset(bounds.left, bounds.right, getWidth());
            float dy = clampOffset(bounds.top, bounds.bottom, getHeight());
            imageMatrix.postTranslate(dx, dy);
            bounds.offset(dx, dy);
            onSideLeft = bounds.left >= -1.0f;
            onSideRight = bounds.right <= getWidth() + 1.0f;
        }
        setImageMatrix(imageMatrix);
    }

    private static float clampOffset(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
