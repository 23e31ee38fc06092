package com.huawei.support.mobile.common.component.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid whose cells can be dragged to a new place. beginDrag (from a long press) lifts the cell
 * under the finger: a copy of it follows the finger, and whenever the finger is over another cell
 * the adapter is told to move the item there (the adapter must implement OnItemMoveListener).
 * Lifting the finger ends the drag. With lockEnd the last cell neither moves nor takes another
 * item, so an entry such as "More" stays at the end.
 */
public class DragGridView extends GridView {

    /** Alpha of the floating copy of the dragged cell. */
    private static final int DRAG_ALPHA = 200;

    private boolean lockEnd = false;

    private DragStateListener dragCallback;

    private boolean dragging = false;

    /** Position the dragged item currently holds in the adapter. */
    private int dragPosition = INVALID_POSITION;

    private Bitmap dragBitmap;

    private final Paint dragPaint = new Paint();

    /** Last touch point, and where inside the lifted cell the finger holds it. */
    private float touchX;

    private float touchY;

    private float grabOffsetX;

    private float grabOffsetY;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLockEnd(boolean lockEnd) {
        this.lockEnd = lockEnd;
    }

    public void setDragCallback(DragStateListener callback) {
        this.dragCallback = callback;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * A click that arrives while a drag is still under way drops the item where it is.
     */
    public void handleItemClick(int position) {
        if (dragging) {
            stopDrag();
        }
    }

    /**
     * Lifts the cell at position under the last touch point. Ignored for an invalid or locked
     * position, a cell that is not on screen, or while another drag is running.
     */
    public void beginDrag(int position) {
        ListAdapter adapter = getAdapter();
        if (dragging || adapter == null || position < 0 || position >= adapter.getCount() || isLocked(position)) {
            return;
        }
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || cell.getWidth() <= 0 || cell.getHeight() <= 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        grabOffsetX = touchX - cell.getLeft();
        grabOffsetY = touchY - cell.getTop();
        dragPaint.setAlpha(DRAG_ALPHA);
        dragging = true;
        dragPosition = position;
        cell.setVisibility(View.INVISIBLE);
        if (dragCallback != null) {
            dragCallback.onDragStart(position);
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo((int) ev.getX(), (int) ev.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // the grid's own press/long-press state is reset, so no click follows the drop
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the dragged item to the cell under (x, y), if that is another, unlocked cell. */
    private void moveTo(int x, int y) {
        int target = pointToPosition(x, y);
        if (target == INVALID_POSITION || target == dragPosition || isLocked(target)) {
            return;
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof OnItemMoveListener) {
            ((OnItemMoveListener) adapter).onItemMoved(dragPosition, target);
            dragPosition = target;
        }
    }

    private void stopDrag() {
        int endPosition = dragPosition;
        dragging = false;
        dragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        if (dragCallback != null) {
            dragCallback.onDragEnd(endPosition);
        }
        invalidate();
    }

    private boolean isLocked(int position) {
        ListAdapter adapter = getAdapter();
        return lockEnd && adapter != null && position == adapter.getCount() - 1;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (dragging) {
            // after the adapter moved the item, its new cell is the one left empty
            int first = getFirstVisiblePosition();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(first + i == dragPosition ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - grabOffsetX, touchY - grabOffsetY, dragPaint);
        }
    }
}
