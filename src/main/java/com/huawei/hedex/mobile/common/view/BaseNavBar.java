/*
 * Builds a row of navigation items from a text list, puts a thin divider view between neighbouring
 * items, and keeps one item marked as selected. The constructor reads the XML attributes, inflates
 * the container and then fills it. Every list change goes through setItems, which empties the
 * container and calls refresh to rebuild all children. Items get their index as view id and
 * dividers get -1101, which is how the selection and divider updates find them among the children.
 * Subclasses supply item views through getItemView, and text shrinking and the checked state apply
 * only to CheckedTextView children.
 */
package com.huawei.hedex.mobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;

public class BaseNavBar extends LinearLayout {
    private static final String TAG = BaseNavBar.class.getSimpleName();
    /**
     * Inner layout holding the children in the order item, divider, item, so n items give 2n - 1
     * children; it is null after onDetachedFromWindow.
     */
    private LinearLayout navContainer;
    private boolean enableScroll = false;
    private boolean autoResizeTextSize = false;
    /**
     * Set by onMeasure; until then refresh skips text shrinking because there is no width to
     * divide.
     */
    private boolean measured = false;
    private int measuredWidth = 0;
    private int divideResId = R.color.light_grey;
    private int divideWidth = 1;
    private int selectedPosition = 0;
    private ArrayList<CharSequence> items = new ArrayList<CharSequence>();

    public BaseNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are loaded first because refresh needs the items and divider settings, and
        // initView must run before refresh because refresh adds children to navContainer.
        loadAttributes(attrs);
        initView();
        refresh();
    }

    private void initView() {
        int layoutId = R.layout.navigation_bar;
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        navContainer = (LinearLayout) view.findViewById(R.id.ll_nav_bar);
    }

    private void updateItemTextSize(float textSize) {
        Debug.d(TAG, "[updateItemTextSize] textSize : " + textSize);

        int count = navContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = navContainer.getChildAt(i);
            if (view instanceof CheckedTextView) {
                CheckedTextView textView = (CheckedTextView) view;
                // The fitted size comes from the Paint in pixels, so it goes through
                // DeviceUtil.pxToSp before setTextSize, which takes sp by default.
                textView.setTextSize(DeviceUtil.pxToSp(getContext(), (int) textSize));
            }
        }
        invalidate();
    }

    private void loadAttributes(AttributeSet attrs) {
        // Each attribute falls back to its field's initial value when absent; the TypedArray must
        // be recycled after reading.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BaseNavBar, 0, 0);
        enableScroll = a.getBoolean(R.styleable.BaseNavBar_is_enable_scroll, enableScroll);
        autoResizeTextSize = a.getBoolean(R.styleable.BaseNavBar_is_auto_resize_textsize, autoResizeTextSize);
        divideResId = a.getResourceId(R.styleable.BaseNavBar_divide, divideResId);
        divideWidth = a.getInt(R.styleable.BaseNavBar_divide_width, divideWidth);
        selectedPosition = a.getInt(R.styleable.BaseNavBar_selected_position, selectedPosition);

        // Items from the XML array are appended to the list; a missing attribute leaves it empty.
        CharSequence[] itemArray = a.getTextArray(R.styleable.BaseNavBar_items);
        if (itemArray != null) {
            Collections.addAll(items, itemArray);
        }

        a.recycle();
    }

    private void reset() {
        // Runs on detach: clears the list and children and nulls the container, after which
        // setItems and the divider and selection setters store values without touching views.
        Debug.d(TAG, "[reset]");
        enableScroll = false;
        divideResId = -1;
        divideWidth = 0;
        selectedPosition = 0;
        items.clear();
        navContainer.removeAllViews();
        navContainer = null;
    }

    private void refresh() {
        Debug.d(TAG, "[refresh]");
        if (items != null) {
            int size = items.size();
            Debug.d(TAG, "[refresh] item size : " + size);
            // Each item view gets id i, and dividers go only between items, e.g. 3 items give
            // item0, div, item1, div, item2.
            for (int i = 0; i < size; i++) {
                View itemView = getItemView(i);
                itemView.setId(i);
                navContainer.addView(itemView);

                if (i < size - 1) {
                    navContainer.addView(getDivideView());
                }
            }

            // Shrinking runs again after a rebuild so the new views get the fitted size once a
            // width is known.
            if (autoResizeTextSize && measured) {
                autoResizeTextSize();
            }

            updateSelectedItem();
        }
    }

    private void updateSelectedItem() {
        Debug.d(TAG, "[updateSelectedItem] position : " + selectedPosition);
        if (navContainer != null) {
            int count = navContainer.getChildCount();

            Debug.d(TAG, "[updateSelectedItem] child count : " + count);

            // Positions that are negative or not below the child count fall back to 0.
            if (selectedPosition < 0 || selectedPosition >= count) {
                selectedPosition = 0;
            }

            for (int i = 0; i < count; i++) {
                View view = navContainer.getChildAt(i);
                // Matches by view id rather than child index, so dividers (id -1101) are never
                // selected; e.g. selectedPosition 1 marks the third child.
                view.setSelected(view.getId() == selectedPosition);
                if (view instanceof CheckedTextView) {
                    CheckedTextView textView = (CheckedTextView) view;
                    textView.setChecked(view.getId() == selectedPosition);
                }
            }
            invalidate();
        }
    }

    private void updateDivideViews() {
        // After detach the container is gone, so the setters only store their value.
        if (navContainer == null) {
            return;
        }
        int count = navContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View section = navContainer.getChildAt(i);
            // -1101 is the id getDivideView gives every divider; item ids are non-negative, so
            // they never match.
            if (section.getId() == -1101) {
                section.setBackgroundResource(divideResId);
                section.getLayoutParams().width = divideWidth;
            }
        }
        invalidate();
    }

    private void autoResizeTextSize() {
        Debug.d(TAG, "[autoResizeTextSize] . ");
        if (items == null || items.isEmpty()) {
            return;
        }
        // A divider follows each item, so item n is child 2n.
        View itemView = navContainer.getChildAt(selectedPosition * 2);
        // Each item gets an equal share of the measured width, e.g. 720 px across 4 items gives
        // 180 px before padding.
        int averageWidth = measuredWidth / items.size();
        if (itemView instanceof CheckedTextView) {
            CheckedTextView textView = (CheckedTextView) itemView;
            Paint textPaint = textView.getPaint();
            int textAreaWidth = averageWidth - textView.getPaddingLeft() - textView.getPaddingRight();
            float maxStringWidth = 0;
            String maxLengthString = "";
            // Finds the widest non-empty label using the selected item's Paint; that label decides
            // the size for all items.
            for (CharSequence item : items) {
                if (!TextUtils.isEmpty(item)) {
                    String content = item.toString();
                    float width = textPaint.measureText(content);
                    if (maxStringWidth < width) {
                        maxStringWidth = width;
                        maxLengthString = content;
                    }
                }
            }
            float textSize = textPaint.getTextSize();
            Debug.d(TAG, "[autoResizeTextSize] before fixed textSize : " + textSize);
            Rect bounds = new Rect();
            // Lowers the Paint's size by 1 px until the widest label's bounds fit the text area or
            // the size reaches 5; e.g. from 40 px, a label 200 px wide in a 170 px area steps down
            // until its bounds are at most 170. The selected item's own Paint is changed in place.
            while (true) {
                if (textSize <= 5) {
                    break;
                }
                textPaint.getTextBounds(maxLengthString, 0, maxLengthString.length(), bounds);
                if (textAreaWidth >= bounds.width()) {
                    break;
                }
                textSize--;
                textPaint.setTextSize(textSize);
            }
            Debug.d(TAG, "[autoResizeTextSize] after fixed textSize : " + textSize);
            // All CheckedTextView children then get the same final size.
            updateItemTextSize(textSize);
        }
    }

    private View getDivideView() {
        Debug.d(TAG, "[getDivideView]");
        View v = new View(getContext());
        // Full-height view divideWidth pixels wide, inset top and bottom by normal_3dp.
        LayoutParams params = new LayoutParams(divideWidth, LayoutParams.MATCH_PARENT);
        int margin = (int) getResources().getDimension(R.dimen.normal_3dp);
        params.setMargins(0, margin, 0, margin);
        v.setLayoutParams(params);
        v.setId(-1101);
        v.setBackgroundResource(divideResId);
        return v;
    }

    public void addItem(String item, int position) {
        if (items == null) {
            items = new ArrayList<CharSequence>();
        }
        // Positions past the end append, and the whole row is then rebuilt via setItems.
        if (position > items.size()) {
            position = items.size();
        }
        items.add(position, item);
        setItems(items);
    }

    protected int getDivideResId() {
        return divideResId;
    }

    protected int getDivideWidth() {
        return divideWidth;
    }

    protected CharSequence getItemText(int position) {
        // Positions at or past the end give an empty string.
        if (items != null && position < items.size()) {
            return items.get(position);
        }

        return "";
    }

    protected View getItemView(int position) {
        Debug.d(TAG, "[getItemView]");
        // Base version is an empty View; CommonNavBar overrides it with inflated text items.
        return new View(getContext());
    }

    public ArrayList<CharSequence> getItems() {
        // Returns the live list, so edits made through it show only after setItems or another
        // rebuild.
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isAutoResizeTextSize() {
        return autoResizeTextSize;
    }

    protected boolean isEnableScroll() {
        return enableScroll;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Debug.d(TAG, "[onLayout] : " + changed + " , " + l + " , " + t + " , " + r + " , " + b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Debug.d(TAG, "[onMeasure] width : " + MeasureSpec.toString(widthMeasureSpec));
        Debug.d(TAG, "[onMeasure] height : " + MeasureSpec.toString(heightMeasureSpec));

        // Stores the spec size, not the resolved measured width, as the width the items share.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measured = true;

        // Runs on every measure pass, so the text is re-fitted whenever the bar is measured with a
        // positive width.
        if (autoResizeTextSize) {
            if (measuredWidth > 0) {
                autoResizeTextSize();
            }
        }
    }

    public void removeItem(int position) {
        if (items != null && !items.isEmpty()) {
            // Out-of-range positions are ignored; otherwise the whole row is rebuilt.
            if (position >= items.size() || position < 0) {
                return;
            }

            items.remove(position);
            setItems(items);
        }
    }

    public void removeItem(String item) {
        if (items != null && !items.isEmpty() && !TextUtils.isEmpty(item)) {
            // Compares labels as strings and removes only the first match.
            for (int i = 0; i < items.size(); i++) {
                CharSequence cs = items.get(i);
                if (item.equals(cs.toString())) {
                    items.remove(i);
                    setItems(items);
                    return;
                }
            }
        }
    }

    public void setAutoResizeTextSize(boolean autoResizeTextSize) {
        // Only stores the flag; it takes effect at the next measure or rebuild.
        this.autoResizeTextSize = autoResizeTextSize;
    }

    public void setDivideResId(int divideResId) {
        this.divideResId = divideResId;
        updateDivideViews();
    }

    public void setDivideWidth(int divideWidth) {
        this.divideWidth = divideWidth;
        updateDivideViews();
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    public void setItems(ArrayList<CharSequence> items) {
        // Keeps the given list itself, not a copy, and rebuilds all children; once the container
        // is gone after detach, only the reference is stored.
        this.items = items;
        if (navContainer != null) {
            navContainer.removeAllViews();
            refresh();
        }
    }

    protected void setSelectedPosition(int position) {
        Debug.d(TAG, "[setSelectedPosition] position : " + position);
        // The position is stored first so that updateSelectedItem can range-check it, possibly
        // resetting it to 0, and refresh the checked state.
        selectedPosition = position;
        updateSelectedItem();
    }
}
