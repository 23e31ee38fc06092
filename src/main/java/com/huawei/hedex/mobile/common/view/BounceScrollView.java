/*
 * Lets the scroll view's first child be dragged past the top or bottom end and springs it back on
 * release. onFinishInflate captures the child, and onTouchEvent feeds every event to
 * commOnTouchEvent before normal scrolling. commOnTouchEvent shifts the child's layout while the
 * view sits at either end. originalRect holds the child's layout from before the first shift, and
 * a non-empty rectangle is what tells the release step to animate back.
 */
package com.huawei.hedex.mobile.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * Spring effect for ScrollView
 */
public class BounceScrollView extends ScrollView {

    private View contentView;
    private float lastY;
    private Rect originalRect = new Rect();
    /**
     * False until the first MOVE of a gesture, so that move, measured from a stale lastY, shifts
     * nothing.
     */
    private boolean moved = false;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animation() {
        // Builds a 200 ms translation from the current top to the saved top, then lays the child
        // back at the saved rectangle and empties it so isNeedAnimation turns false.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        translateAnimation.setDuration(200);
        contentView.startAnimation(translateAnimation);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

    public void commOnTouchEvent(MotionEvent event) {
        int totalDeltaHeight = 0;

        switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:

            if (isNeedAnimation()) {
                animation();
            }
            moved = false;
            break;

        case MotionEvent.ACTION_MOVE:
            float y = event.getY();
            int deltaY = (int) (lastY - y);
            // Half of each move shifts the child: a 20 px drag downward gives deltaY -20 and moves
            // the child down 10 px.
            totalDeltaHeight = moved ? deltaY : 0;

            lastY = y;
            if (isNeedMove()) {
                // The layout is saved only on the first shift of a stretch, so the return goes to
                // the resting place.
                if (originalRect.isEmpty()) {
                    originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                            contentView.getBottom());
                }
                contentView.layout(contentView.getLeft(), contentView.getTop() - (totalDeltaHeight / 2),
                        contentView.getRight(), contentView.getBottom() - (totalDeltaHeight / 2));
            }

            // Reset on ACTION_UP or ACTION_CANCEL.
            moved = true;

            break;
        default:
            break;
        }
    }

    public boolean isNeedAnimation() {
        return !originalRect.isEmpty();
    }

    public boolean isNeedMove() {
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();

        // True at the top (scrollY 0) or when scrolled fully to the bottom (content height minus
        // view height).
        return scrollY == 0 || scrollY == offset;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView != null) {
            commOnTouchEvent(event);
        }

        // Always passes the event on, so normal scrolling runs alongside the bounce.
        return super.onTouchEvent(event);
    }
}
