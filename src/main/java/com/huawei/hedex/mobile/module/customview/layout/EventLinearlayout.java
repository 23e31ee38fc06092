/*
 * A LinearLayout that lets an optional listener see each touch event before the normal dispatch
 * and interception run. Each method returns true if either the listener or the default handling
 * claims the event.
 */
package com.huawei.hedex.mobile.module.customview.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class EventLinearlayout extends LinearLayout {
    IEventListener eventListener;

    public EventLinearlayout(Context context) {
        super(context);
    }

    public EventLinearlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EventLinearlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventLinearlayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (eventListener != null) {
            // The check short-circuits: when the listener returns true, super.dispatchTouchEvent
            // is skipped and the children never see the event. When it returns false, normal
            // dispatch runs.
            return eventListener.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (eventListener != null) {
            // When the listener returns true, the layout intercepts the gesture. The children then
            // get a cancel, and later events go to this layout's own onTouchEvent.
            return eventListener.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }

    }

    /**
     * Passing null removes the listener and restores plain LinearLayout behavior.
     */
    public void setmIEventListener(IEventListener mIEventListener) {
        this.eventListener = mIEventListener;
    }

    public interface IEventListener {
        boolean dispatchTouchEvent(MotionEvent ev);

        boolean onInterceptTouchEvent(MotionEvent ev);
    }
}
