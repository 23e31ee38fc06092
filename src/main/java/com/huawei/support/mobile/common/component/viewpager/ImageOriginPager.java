/*
 * Lets a ViewPager share horizontal drags with a zoomable image on the current page. Both touch
 * hooks measure the gesture from its starting point, kept in downPoint. They pass an event to the
 * standard ViewPager handling only when imageZoomView says the pager may scroll, or when the image
 * sits at an edge and the drag moves away from that edge. imageZoomView is set from outside and
 * must be set before the first touch reaches either hook.
 */
package com.huawei.support.mobile.common.component.viewpager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.support.mobile.common.component.imagezoom.ImageZoomView;

public class ImageOriginPager extends ViewPager {

    public ImageOriginPager(Context context) {
        super(context);
    }

    public ImageOriginPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageZoomView imageZoomView;

    PointF downPoint;

    /**
     * ACTION_DOWN records downPoint and returns null, as does any action other than move or up.
     * Move and up return the first pointer's position minus the start, e.g. down at x=300 then
     * move to x=250 gives delta[0] = -50. Move and up require an earlier ACTION_DOWN to have set
     * downPoint.
     */
    private float[] getTouchDelta(MotionEvent event) {
        float[] delta = null;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downPoint = new PointF(event.getX(0), event.getY(0));
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:

            PointF curPoint = new PointF(event.getX(0), event.getY(0));
            delta = new float[2];
            delta[0] = curPoint.x - downPoint.x;
            delta[1] = curPoint.y - downPoint.y;
        }
        return delta;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        int eventAction = ev.getAction() & MotionEvent.ACTION_MASK;

        // On ACTION_UP the pager always receives the event, so its drag ends even when the checks
        // below keep the rest of the gesture from it.
        if (eventAction == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(ev);
        }

        float[] touchDelta = getTouchDelta(ev);
        if (imageZoomView.canPagerScroll()) {
            result = super.onInterceptTouchEvent(ev);
        } else if (touchDelta != null && imageZoomView.onSideRight && touchDelta[0] < 0) {
            result = super.onInterceptTouchEvent(ev);
        } else if (touchDelta != null && imageZoomView.onSideLeft && touchDelta[0] > 0) {
            result = super.onInterceptTouchEvent(ev);
        } else if (touchDelta == null && (imageZoomView.onSideLeft || imageZoomView.onSideRight)) {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        int eventAction = ev.getAction() & MotionEvent.ACTION_MASK;

        if (eventAction == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }

        float[] touchDelta = getTouchDelta(ev);

        if (imageZoomView.canPagerScroll()) {
            result = super.onTouchEvent(ev);
        } else if (touchDelta != null && imageZoomView.onSideRight && touchDelta[0] < 0) {
            result = super.onTouchEvent(ev);
        } else if (touchDelta != null && imageZoomView.onSideLeft && touchDelta[0] > 0) {
            result = super.onTouchEvent(ev);
        } else if (touchDelta == null && (imageZoomView.onSideLeft || imageZoomView.onSideRight)) {
            result = super.onTouchEvent(ev);
        }
        return result;
    }
}
