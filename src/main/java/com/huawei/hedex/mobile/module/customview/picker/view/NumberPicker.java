/*
 * Scrollable wheel that shows seven consecutive integers from a min–max range and keeps the middle
 * row as the current value. Touch input and the two scrollers all feed scrollBy, which moves
 * scrollOffset and shifts wheelValues one row each time the offset passes selectionOffset, then
 * updates the value through changeValue. After a slow release or the end of a fling,
 * AdjustScrollerCommand animates the wheel back so a row rests exactly at initialOffset. Row text
 * comes from textCache, which fillWheel rebuilds from the displayed values or the formatter.
 * Offsets are only valid after the first onLayout has run computeLayoutOffsets.
 */
package com.huawei.hedex.mobile.module.customview.picker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.huawei.hedex.mobile.module.customview.R;

public class NumberPicker extends LinearLayout {

    /**
     * Interface for {@link NumberPicker} scrolling listener.
     * 
     */
    public interface OnScrollListener {
        /**
         * Scroll state idle. Indicates that the pickers are not scrolling now.
         */
        int SCROLL_STATE_IDLE = 0;

        /**
         * Scroll state touch scroll. Indicates that the pickers are being
         * scrolling by touch now.
         */
        int SCROLL_STATE_TOUCH_SCROLL = 1;

        /**
         * Scroll state fling. Indicates that the pickers are being scrolling fast.
         */
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChange(NumberPicker picker, int scrollState);
    }

    /**
     * Interface for the formatter of strings of {@link NumberPicker}.
     */
    public interface FormatterInterface {
        /**
         * Formats the given value to a string.
         * 
         * @param value
         *            The value to format.
         */
        String format(int value);
    }

    /**
     * Interface for {@link NumberPicker} listening to the picker value changes.
     */
    public interface OnValueChangeListener {
        /**
         * Called when the picker value is changed.
         * 
         * @param picker
         *            The picker associated with this listener.
         * @param oldVal
         *            The previous value.
         * @param newVal
         *            The new value.
         */
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /**
     * Command for adjusting the picker.
     */
    class AdjustScrollerCommand implements Runnable {
        /**
         * Snaps the wheel by animating adjustScroller through computeScroll. If the distance to
         * rest is more than half a row, it targets the neighbouring row instead. Example with
         * itemHeight 110: deltaY 70 becomes 70 - 110 = -40, so scrollOffset falls to initialOffset
         * - 110, and scrollBy shifts one row up and lands on rest.
         */
        @Override
        public void run() {
            // computeScroll treats 0 as "not started" and then reads the scroller's start y.
            previousScrollY = 0;
            int deltaY = initialOffset - scrollOffset;
            if (Math.abs(deltaY) > itemHeight / 2) {
                deltaY += (deltaY > 0) ? -itemHeight : itemHeight;
            }
            adjustScroller.startScroll(0, 0, 0, deltaY, 800);
            invalidate();
        }
    }

    // wheel state
    private static final int WHEEL_NORMAL = 0;

    private static final int WHEEL_DEFAULT_ITEM_COUNT = 7;


    // padding
    private int mDefaultPadding = 48;

    // transforms
    private final Paint paint;


    // widget dimension
    private int dividerHeight = 2;

    // scrollers
    private final Scroller flingScroller;

    private final Scroller adjustScroller;

    /**
     * Last y read from the active scroller. Deltas between successive reads are passed to
     * scrollBy.
     */
    private int previousScrollY;

    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent. onTouchEvent only posts a snap on a slow
     * release when this is set.
     */
    private boolean dragStarted;

    private VelocityTracker velocityTracker;

    private int minimumFlingVelocity;

    private int maximumFlingVelocity;


    // current scroll offset
    private int scrollOffset;

    // initial offset
    private int initialOffset = Integer.MIN_VALUE;

    // touch slop
    private int touchSlop;

    // laid out
    private boolean laidOut;


    // wheel scroll state
    private int selectorWheelState;

    /**
     * WHEEL_NORMAL makes computeScroll, onDraw and scrollBy return early. The constructor
     * overrides it at its end.
     */
    private final int defaultState = WHEEL_NORMAL;

    // show items count
    private int visibleItems = 5;

    /**
     * Distance from rest, set in computeLayoutOffsets, beyond which scrollBy shifts the wheel by
     * one row.
     */
    private int selectionOffset;

    // selector wheel count
    private int wheelItemCount = WHEEL_DEFAULT_ITEM_COUNT;

    // selector wheel values
    private final int[] wheelValues;

    // text size, color, width, padding

    private int textHeight = 0;

    private int dividerColor = Color.parseColor("#d5d5d5");

    private int selectedTextColor = Color.parseColor("#333333");

    private int normalTextColor = Color.parseColor("#777777");

    private int textPadding = 8;

    // text cache
    private final SparseArray<String> textCache;

    /**
     * Both bounds start at 0, and their setters clamp negative input to 0.
     */
    private int mMinValue;

    private int mMaxValue;

    /**
     * When set, ensureTextCached reads entry value - mMinValue, so it needs at least mMaxValue -
     * mMinValue + 1 entries.
     */
    private String[] mDisplayedValues;

    // current value
    private int value;

    /**
     * When true, values past either bound continue from the other bound in the wheel, in setValue
     * and in changeValue.
     */
    private boolean wrapSelectorWheel;

    private final int textSize;

    // listeners
    private OnValueChangeListener valueChangeListener;

    private OnScrollListener scrollListener;

    private FormatterInterface formatter;

    /**
     * Created lazily by postAdjustCommand and reused, so at most one snap is pending at a time.
     */
    private AdjustScrollerCommand adjustCommand;

    /**
     * Y of ACTION_DOWN, compared with touchSlop to detect a drag.
     */
    private float mDownY;

    /**
     * Y of the previous event. Each ACTION_MOVE scrolls by the difference from it.
     */
    private float mLastMotionY;

    /**
     * Replaced in the constructor by a dimension resource.
     */
    private int itemHeight = 110;

    /**
     * Constructor for programmatic instantiation.
     * 
     * @param context
     *            The context of the picker.
     */
    public NumberPicker(Context context) {
        this(context, null);
    }

    /**
     *
     * @param context
     *            The context of the picker.
     * @param attributeSet
     *            The attribute of the picker.
     */
    public NumberPicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * @param context
     *            The context of the picker.
     * @param attributeSet
     *            The attribute of the picker.
     * @param defaultStyleAttribute
     *            A default style.
     */
    @SuppressLint("NewApi")
    public NumberPicker(Context context, AttributeSet attributeSet, int defaultStyleAttribute) {
        // defaultStyleAttribute is not passed to the superclass.
        super(context, attributeSet);
        textCache = new SparseArray<String>();

        mDefaultPadding = getResources().getDimensionPixelSize(R.dimen.normal_16dp);
        textSize = getResources().getDimensionPixelSize(R.dimen.normal_16sp);
        itemHeight = getResources().getDimensionPixelSize(R.dimen.normal_40dp);
        textPadding = getResources().getDimensionPixelSize(R.dimen.normal_8sp);

        // ViewGroups skip onDraw by default. This flag makes onDraw run, and onDraw draws the
        // whole wheel.
        setWillNotDraw(false);
        setSelectorWheelState(defaultState);

        // Each slot starts at Integer.MIN_VALUE until fillWheel gives it a real value.
        wheelValues = new int[wheelItemCount];
        for (int index = 0; index < wheelItemCount; index++) {
            wheelValues[index] = Integer.MIN_VALUE;
        }


        touchSlop = ViewConfiguration.getTapTimeout();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // The fling speed is capped at an eighth of the platform maximum, which keeps flings
        // short.
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        // Text height is the ascent plus the descent. computeLayoutOffsets uses it to derive
        // selectionOffset.
        textHeight = (int) (Math.abs(paint.ascent()) + paint.descent());
        Typeface typeface = Typeface.DEFAULT;
        paint.setTypeface(typeface);
        paint.setColor(selectedTextColor);
        this.paint = paint;
        flingScroller = new Scroller(getContext(), null, true);
        adjustScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
        // Leaving WHEEL_NORMAL here enables drawing and scrolling. Every shown state change after
        // this sets the same state.
        setSelectorWheelState(OnScrollListener.SCROLL_STATE_FLING);
    }

    /**
     * Centres the wheel on the current value, so slot 3 holds value. With value 5 the slots are
     * 2..8. With wrapping on 0..9 and value 0 they are 7, 8, 9, 0, 1, 2, 3. The cache is cleared
     * first, so text reflects new displayed values or a new formatter.
     */
    private void fillWheel() {
        textCache.clear();
        int totalValues = getValue();
        for (int index = 0; index < wheelValues.length; index++) {
            int current = totalValues + (index - wheelValues.length / 2);
            if (wrapSelectorWheel) {
                current = wrapValue(current);
            }
            wheelValues[index] = current;
            ensureTextCached(wheelValues[index]);
        }
    }

    /**
     * Called by scrollBy with the new middle slot. setValue refills the wheel around it before the
     * listener hears of the change.
     */
    private void changeValue(int current) {
        if (value == current) {
            return;
        }
        if (wrapSelectorWheel) {
            current = wrapValue(current);
        }

        int previousValue = value;
        setValue(current);
        notifyValueChanged(previousValue, current);
    }

    private void notifyValueChanged(int oldValue, int newValue) {
        if (valueChangeListener != null) {
            valueChangeListener.onValueChange(this, oldValue, value);
        }
    }

    /**
     * Only the end of the fling scroller in fling state schedules a snap and reports idle. The end
     * of the snap itself changes no state.
     */
    private void onScrollerFinished(Scroller scroller) {
        if (scroller == flingScroller) {
            if (selectorWheelState == OnScrollListener.SCROLL_STATE_FLING) {
                postAdjustCommand(0);
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    }

    /**
     * Moves every slot one place toward index 0 and puts the successor of the previous last value
     * in the final slot. It wraps to mMinValue only when wrapping is on. Without wrapping, values
     * past max get "" as text and draw blank.
     */
    private void shiftWheelUp(int[] wheels) {
        for (int i = 0; i < wheels.length - 1; i++) {
            wheels[i] = wheels[i + 1];
        }
        int newValue = wheels[wheels.length - 2] + 1;
        if (wrapSelectorWheel && newValue > mMaxValue) {
            newValue = mMinValue;
        }
        wheels[wheels.length - 1] = newValue;
        ensureTextCached(newValue);
    }

    /**
     * Aborts all scrolling the picker.
     */
    private void abortFling() {
        // abortAnimation jumps the scroller to its final position, so the remaining fling distance
        // is applied at once through scrollBy.
        Scroller fingerScroller = flingScroller;
        if (!fingerScroller.isFinished()) {
            int prevOffsetY = fingerScroller.getCurrY();
            fingerScroller.abortAnimation();
            int offsetY = fingerScroller.getCurrY() - prevOffsetY;
            scrollBy(0, offsetY);
        }
    }

    /**
     * Repeated states are ignored, so the listener hears only transitions.
     */
    private void setScrollState(int scrollState) {
        if (this.scrollState == scrollState) {
            return;
        }
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChange(this, scrollState);
        }
    }

    /**
     * Mirror of shiftWheelUp: slots move toward the end and slot 0 gets the predecessor of the
     * former first value, wrapping to mMaxValue.
     */
    private void shiftWheelDown(int[] wheels) {
        for (int i = wheels.length - 1; i > 0; i--) {
            wheels[i] = wheels[i - 1];
        }
        int newValue = wheels[1] - 1;
        if (wrapSelectorWheel && newValue < mMinValue) {
            newValue = mMaxValue;
        }
        wheels[0] = newValue;
        ensureTextCached(newValue);
    }

    // scroll of the items
    private int scrollState;


    /**
     * Runs from the first onLayout and after each size change. It fixes initialOffset, the resting y of the first row,
     * which places the middle row at the view's centre. It also resets scrollOffset to
     * initialOffset.
     */
    private void computeLayoutOffsets() {
        fillWheel();
        // The gap between a row and its text is the threshold for shifting rows. With itemHeight
        // 110 and textHeight 50, a drag past 60 pixels moves the wheel by a row.
        selectionOffset = itemHeight - textHeight;
        initialOffset = getBaseline() + getHeight() / 2 - itemHeight *
                (wheelItemCount / 2) + selectionOffset / 2;
        scrollOffset = initialOffset;
    }

    /**
     * The scroller's range is set so y only runs toward 0 or upward from the start. With wrapping
     * the range is unbounded. Without it, the range scales with how many values lie before or
     * after the current one. Example with textSize 40, value 3 and min 0: a downward fling may
     * travel at most 120.
     */
    private void flingWheel(int y) {
        previousScrollY = 0;
        Scroller fingerScroller = flingScroller;
        if (wrapSelectorWheel) {
            if (y > 0) {
                fingerScroller.fling(0, 0, 0, y, 0, 0, 0, Integer.MAX_VALUE);
            } else {
                // Starting at Integer.MAX_VALUE leaves room for an upward fling to decrease y.
                fingerScroller.fling(0, Integer.MAX_VALUE, 0, y, 0, 0, 0, Integer.MAX_VALUE);
            }
        } else {
            if (y > 0) {
                fingerScroller.fling(0, 0, 0, y, 0, 0, 0, textSize * (value - mMinValue));
            } else {
                int currentY = textSize * (mMaxValue - value);
                fingerScroller.fling(0, currentY, 0, y, 0, 0, 0, currentY);
            }
        }
        invalidate();
    }

    /**
     * Wraps the given value handling the wrap around cases. Call it only if the selector wheel is marked to wrap.
     * 
     * @param val The value to wrap.
     * @return The wrapped value.
     */
    private int wrapValue(int val) {
        if (val > mMaxValue) {
            val = mMinValue + (val - mMaxValue) % (mMaxValue - mMinValue) - 1;
        } else if (val < mMinValue) {
            val = mMaxValue - (mMinValue - val) % (mMaxValue - mMinValue) + 1;
        }
        return val;
    }

    /**
     * Removes the pending callback for adjusting the current value, i.e. snaps to the child closest to the center.
     */
    private void removeAdjustCallback() {
        if (adjustCommand != null) {
            removeCallbacks(adjustCommand);
        }
    }

    private String formatValue(int value) {
        return (formatter != null) ? formatter.format(value) : String.valueOf(value);
    }

    /**
     * Values outside the range are cached as "" so edge rows of a non-wrapping wheel draw blank.
     * The displayed values take priority over the formatter.
     */
    private void ensureTextCached(int value) {
        String text = textCache.get(value);
        if (text == null) {
            if (value < mMinValue || value > mMaxValue) {
                text = "";
            } else {
                if (mDisplayedValues != null) {
                    int displayedValueIndex = value - mMinValue;
                    text = mDisplayedValues[displayedValueIndex];
                } else {
                    text = formatValue(value);
                }
            }
            textCache.put(value, text);
        }
    }

    /**
     * Removing the old posting first means repeated calls still leave just one pending snap.
     */
    private void postAdjustCommand(int delayMillis) {
        if (adjustCommand == null) {
            adjustCommand = new AdjustScrollerCommand();
        } else {
            removeCallbacks(adjustCommand);
        }
        postDelayed(adjustCommand, delayMillis);
    }

    private void setSelectorWheelState(int selectorWheelState) {
        this.selectorWheelState = selectorWheelState;
    }

    /**
     * Steps whichever scroller is running, fling first and then adjust, and converts the change in
     * its y into scrollBy calls. invalidate keeps the frames coming until the scroller ends.
     */
    @Override
    public void computeScroll() {
        if (selectorWheelState == WHEEL_NORMAL) {
            return;
        }
        Scroller scroller = flingScroller;
        if (scroller.isFinished()) {
            scroller = adjustScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        int currentScrollerY = scroller.getCurrY();
        if (previousScrollY == 0) {
            previousScrollY = scroller.getStartY();
        }
        scrollBy(0, currentScrollerY - previousScrollY);
        previousScrollY = currentScrollerY;
        if (scroller.isFinished()) {
            onScrollerFinished(scroller);
        } else {
            invalidate();
        }
    }

    /**
     * Empty, so children are never drawn. onDraw paints the wheel directly.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
    }
    
    /**
     * Runs before interception: a release or cancel drops any pending snap. A move during fling
     * state stops the fling where it would have ended.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                removeAdjustCallback();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectorWheelState == OnScrollListener.SCROLL_STATE_FLING) {
                    removeAdjustCallback();
                    abortFling();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
     protected float getBottomFadingEdgeStrength() {
     return 0.9f;
     }

    public String[] getDisplayedValues() {
        return mDisplayedValues;
    }

    /**
     * @return The maximum shown value.
     */
    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * @return The minimum shown value.
     */
    public int getMinValue() {
        return mMinValue;
    }

    /**
     * Reporting a transparent solid color makes the fading edges blend toward transparency rather
     * than toward a fixed color.
     */
    @Override
    public int getSolidColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.9f;
    }

    /**
     * @return Current value.
     */
    public int getValue() {
        return value;
    }

    /**
     * @return True if value wrapping is enabled.
     */
    public boolean getWrapSelectorWheel() {
        return wrapSelectorWheel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeAdjustCallback();
        super.onDetachedFromWindow();
    }

    /**
     * Rows are drawn from scrollOffset, one itemHeight apart, and the half-padding lifts the text
     * baseline. The shared paint is reset for each row because the middle row uses a bigger size
     * and the selected color. Two dividers of height dividerHeight mark the middle slot, one row
     * apart around the vertical centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (selectorWheelState == WHEEL_NORMAL) {
            return;
        }
        // Horizontal centre, which matches the paint's centred text alignment.
        float x = (getRight() - getLeft()) / 2.0f;
        float y = scrollOffset - textPadding / 2;

        // draw the selector wheel
        int restoreCount = canvas.save();

        int[] selectorIndices = wheelValues;
        for (int i = 0; i < selectorIndices.length; i++) {
            int selectorValue = selectorIndices[i];
            String scrollSelectorValue = textCache.get(selectorValue);

            // the middle item is drawn larger and in the selected color
            if (i == wheelItemCount / 2) {

                paint.setTextSize(textSize + 8);
                paint.setColor(selectedTextColor);
            } else {
                paint.setTextSize(textSize);
                paint.setColor(normalTextColor);
            }
            canvas.drawText(scrollSelectorValue, x, y, paint);

            y += itemHeight;
        }

        // draw the divider lines
        int topLineY = (getHeight() - itemHeight) / 2;
        paint.setColor(dividerColor);
        canvas.drawRect(0, topLineY, getRight(), topLineY + dividerHeight, paint);

        int bottomLineY = topLineY + itemHeight;
        paint.setColor(dividerColor);
        canvas.drawRect(0, bottomLineY, getRight(), bottomLineY + dividerHeight, paint);

        canvas.restoreToCount(restoreCount);
    }

    /**
     * A down event stops any running scroller and reports idle. It is claimed at once in fling
     * state, so this view takes the whole gesture. A move past touchSlop is also claimed, which
     * marks the start of a touch scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mLastMotionY = mDownY;
                removeAdjustCallback();
                dragStarted = true;
                if (selectorWheelState == OnScrollListener.SCROLL_STATE_FLING) {
                    boolean scrollersFinished = flingScroller.isFinished() && adjustScroller.isFinished();
                    if (!scrollersFinished) {
                        flingScroller.forceFinished(true);
                        adjustScroller.forceFinished(true);
                        setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                    dragStarted = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaMoveY = (int) Math.abs(event.getY() - mDownY);
                if (deltaMoveY > touchSlop) {
                    setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    setSelectorWheelState(OnScrollListener.SCROLL_STATE_FLING);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Offsets are computed on the first layout and again after a size change.
        if (!laidOut) {
            laidOut = true;
            computeLayoutOffsets();
        }
    }

    /**
     * Clearing the flag makes the next onLayout recompute offsets for the new height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        laidOut = false;
    }

    /**
     * AT_MOST specs are replaced with exact sizes. The width becomes an equal share of the parent,
     * for example 300 / 2 children = 150. The height becomes the parent's height divided by
     * visibleItems.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                int width = parentViewGroup.getWidth() / parentViewGroup.getChildCount();
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                int height = ((ViewGroup) parent).getHeight() / visibleItems;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker per gesture, recycled on ACTION_UP or ACTION_CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float currentMoveY = event.getY();
                if (scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    int deltaDownY = (int) Math.abs(currentMoveY - mDownY);
                    if (deltaDownY > touchSlop) {
                        setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    }
                }
                // Scrolls by the finger's change since the last event, so the wheel follows the
                // finger one to one.
                scrollBy(0, (int) (currentMoveY - mLastMotionY));
                invalidate();
                mLastMotionY = currentMoveY;
                break;
            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTrackerTemp = velocityTracker;
                // The velocity is in pixels per second, capped at maximumFlingVelocity. Only a
                // speed above the platform minimum starts a fling. A slower release snaps to the
                // nearest row.
                velocityTrackerTemp.computeCurrentVelocity(1000, maximumFlingVelocity);
                int initialVelocity = (int) velocityTrackerTemp.getYVelocity();
                if (Math.abs(initialVelocity) > minimumFlingVelocity) {
                    flingWheel(initialVelocity);
                    setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                } else {
                    if (dragStarted) {
                        boolean scrollersFinished = flingScroller.isFinished()
                                && adjustScroller.isFinished();
                        if (scrollersFinished) {
                            postAdjustCommand(0);
                        }
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A snap is posted only when no scroller is running, so an active fling or snap is
                // not interrupted.
                if (flingScroller.isFinished() && adjustScroller.isFinished()) {
                    postAdjustCommand(0);
                }
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Slot 3 is the middle of the seven slots. Without wrapping, pulling past min or past max pins
     * the offset at rest. Each full selectionOffset beyond rest shifts one row and adds or removes
     * itemHeight. Example with selectionOffset 60, itemHeight 110 and y = +130: the offset goes
     * 130 → 20, with one shiftWheelDown and a value one lower.
     */
    @Override
    public void scrollBy(int x, int y) {
        if (selectorWheelState == WHEEL_NORMAL) {
            return;
        }
        int[] selectorIndices = wheelValues;
        if (!wrapSelectorWheel && y > 0 && selectorIndices[3] <= mMinValue) {
            scrollOffset = initialOffset;
            return;
        }
        if (!wrapSelectorWheel && y < 0 && selectorIndices[3] >= mMaxValue) {
            scrollOffset = initialOffset;
            return;
        }
        scrollOffset += y;
        while (scrollOffset - initialOffset > selectionOffset) {
            scrollOffset -= itemHeight;
            shiftWheelDown(selectorIndices);
            changeValue(selectorIndices[3]);
            if (!wrapSelectorWheel && selectorIndices[3] <= mMinValue) {
                scrollOffset = initialOffset;
            }
        }
        while (scrollOffset - initialOffset < -selectionOffset) {
            scrollOffset += itemHeight;
            shiftWheelUp(selectorIndices);
            changeValue(selectorIndices[3]);
            if (!wrapSelectorWheel && selectorIndices[3] >= mMaxValue) {
                scrollOffset = initialOffset;
            }
        }
    }

    @Override
    public void sendAccessibilityEvent(int eventType) {
        // Do nothing.
    }

    /**
     * Sets the displayed values for the picker.
     * 
     * @param displayedValues The displayed values.
     * @see #setMinValue(int)
     * @see #setMaxValue(int)
     */
    public void setDisplayedValues(String[] displayedValues) {
        // Passing null goes back to the formatter or plain numbers. fillWheel rebuilds the cached
        // text.
        mDisplayedValues = displayedValues;
        fillWheel();
        invalidate();
    }

    /**
     * Sets the max value of the picker.
     * 
     * @param maxValue The max value.
     */
    public void setMaxValue(int maxValue) {
        if (mMaxValue == maxValue) {
            return;
        }
        if (maxValue < 0) {
            mMaxValue = 0;
        } else {
            mMaxValue = maxValue;
        }
        if (mMaxValue < value) {
            value = mMaxValue;
        }
        setWrapSelectorWheel(mMaxValue - mMinValue > wheelValues.length);
        fillWheel();
    }

    /**
     * Sets the minimum value of the picker.
     * 
     * @param minValue The minimum value.
     */
    public void setMinValue(int minValue) {
        if (mMinValue == minValue) {
            return;
        }
        if (minValue < 0) {
            mMinValue = 0;
        } else {
            mMinValue = minValue;
        }
        if (mMinValue > value) {
            value = mMinValue;
        }
        setWrapSelectorWheel(mMaxValue - mMinValue > wheelValues.length);
        fillWheel();
    }

    /**
     * Sets the listener to be notified on change of scroll state.
     * 
     * @param onScrollListener The listener.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        scrollListener = onScrollListener;
    }

    /**
     * Set listener to be notified for a change in the corresponding picker value.
     * 
     * @param onValueChangedListener The listener.
     */
    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        valueChangeListener = onValueChangedListener;
    }

    /**
     * Sets the value of the picker.
     * 
     * @param newValue The new value.
     */
    public void setValue(int newValue) {
        if (value == newValue) {
            return;
        }
        if (newValue < mMinValue) {
            newValue = wrapSelectorWheel ? mMaxValue : mMinValue;
        }
        if (newValue > mMaxValue) {
            newValue = wrapSelectorWheel ? mMinValue : mMaxValue;
        }
        value = newValue;
        fillWheel();
        invalidate();
    }

    /**
     * Sets whether the selector wheel shown during incrementing/decrementing the value of the picker will wrap around the
     * minimum and maximum values.
     * 
     * @param wrapSelectorWheel True to wrap, false to not.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        final boolean wrappingAllowed = (mMaxValue - mMinValue) >= wheelValues.length;
        if (wrapSelectorWheel && !wrappingAllowed) {
            throw new IllegalStateException("Range less than selector items count.");
        }
        if (wrapSelectorWheel != this.wrapSelectorWheel) {
            this.wrapSelectorWheel = wrapSelectorWheel;
        }
    }

    /**
     * Set the formatter to be used to format values to strings.
     * 
     * @param formatter The formatter object. If formatter is <code>null</code>, {@link String#valueOf(int)} will be used.
     */
    public void setmFormatter(FormatterInterface formatter) {
        if (formatter == this.formatter) {
            return;
        }
        this.formatter = formatter;
        fillWheel();
    }

}
