/*
 * Builds PopupWindow menus from text labels or string resource ids, laid out either as one list or
 * as a grid. Each public builder inflates a content layout and fills its LinearLayout with id
 * itemLine with one TextView per label, whose view id is that label's index. It then passes the
 * layout to setupPopWindow, which wraps it in a window and sets up dismissal. The caller's
 * listener receives the item's TextView and reads its id to learn which label was chosen. Choosing
 * an item does not dismiss the window by itself. Every content layout must contain both itemLine
 * and the cancel view.
 */
package com.huawei.hedex.mobile.common.utility;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.R;

/**
 * Tools for create PopupWindow
 *
 */
public class PopupWindowUtils {
    private static final String LOG_TAG = PopupWindowUtils.class.getSimpleName();

    /**
     * Create PopupWindow.
     */
    private static PopupWindow setupPopWindow(View contentView) {
        // Wraps contentView in a window as wide as its parent and as tall as its content. A view
        // with id popwindow_but_cancel must exist in contentView, because its listener is set
        // without a null check.
        TextView cancelView = (TextView) contentView.findViewById(R.id.popwindow_but_cancel);
        final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // click on the content view,dismiss the popWindow
        contentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Debug.d(LOG_TAG, "[onClick] click on contente view");
                // Item views handle their own clicks, so this fires only where no item consumes
                // the tap, such as padding or empty grid placeholder cells.
                popWindow.dismiss();
            }
        });

        popWindow.setContentView(contentView);

        // click on the cancel view, dismiss the popUpWindow
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Debug.d(LOG_TAG, "[onClick] click on cancel view");
                popWindow.dismiss();
            }
        });

        // A non-null background is needed on older platform versions for the outside-touch and
        // back-key dismissal set below to take effect; a BitmapDrawable without a bitmap draws
        // nothing.
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.setOutsideTouchable(true);
        // Being focusable lets the window receive key events, so the back key closes it, while
        // setOutsideTouchable lets a tap outside close it.
        popWindow.setFocusable(true);

        return popWindow;
    }

    /**
     * Resolves each resource id to its string in order and delegates to the String[] overload. A
     * null array returns null instead of a window, while an empty array gives a window with no
     * items.
     */
    public static PopupWindow initPopWindow(Context mContext, int[] itemIds, OnClickListener clickListener) {
        PopupWindow popWindow = null;
        if (itemIds != null) {
            String[] items = new String[itemIds.length];
            int i = 0;
            for (int itemId : itemIds) {
                items[i] = mContext.getResources().getString(itemId);
                i++;
            }
            popWindow = initPopWindow(mContext, items, clickListener);
        }

        return popWindow;
    }

    /**
     * Init PopupWindow.
     * 
     * @param mContext
     * @param items
     *            PopupWindow Item Name
     * @param clickListener
     * @return
     */
    public static PopupWindow initPopWindow(Context mContext, String[] items, OnClickListener clickListener) {
        LinearLayout itemLine;
        // Get the contenView of the popupwindow
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.component_popwindow, null);

        itemLine = (LinearLayout) contentView.findViewById(R.id.itemLine);

        // Adding event listeners to each item
        if (items != null && items.length > 0) {
            // All items share this one LayoutParams: full width, height of the text, and margins
            // of 10 raw pixels on the left, right and bottom.
            LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            itemLayoutParams.setMargins(10, 0, 10, 10);

            int i = 0;
            for (String item : items) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.component_popwindow_item_text_bg, null);
                TextView itemText = (TextView) view.findViewById(R.id.tv_popwindow_item);
                itemText.setText(item);
                // The id is the item's position, e.g. the third label gets id 2; the shared
                // clickListener tells items apart through getId().
                itemText.setId(i);

                itemText.setBackgroundResource(R.drawable.ic_groupspace_photo_bg);

                itemText.setOnClickListener(clickListener);
                ((LinearLayout) itemText.getParent()).removeView(itemText);
                // The TextView was detached from its inflated wrapper just above, because a view
                // that still has a parent cannot be added to another ViewGroup.
                itemLine.addView(itemText, itemLayoutParams);
                i++;
            }
        }

        return (setupPopWindow(contentView));
    }

    /**
     * Create PopupWindow with the items laid out in a grid
     * 
     * @param itemIds
     *            PopupWindow Item
     * @param clickListener
     * @return
     */
    public static PopupWindow initPopWindowMore(Context mContext, int layoutId, int[] itemIds,
            OnClickListener clickListener, int rows, final int selectedItem) {
        // Resolves the ids to strings and delegates with selectedId -1. Cell indices start at 0,
        // so no cell is highlighted. A null itemIds returns null without building a window.
        PopupWindow popupWindow = null;
        if (itemIds != null) {
            String[] items = new String[itemIds.length];
            int i = 0;
            for (int itemId : itemIds) {
                items[i] = mContext.getResources().getString(itemId);
                i++;
            }
            popupWindow = initPopWindowMore(mContext, layoutId, items, clickListener, rows, selectedItem, -1);
        }
        return popupWindow;
    }

    /**
     * Create PopupWindow with the items laid out in a grid
     * 
     * @param items
     *            PopupWindow Item
     * @param clickListener
     * @return
     */
    public static PopupWindow initPopWindowMore(Context mContext, int layoutId, String[] items,
            final OnClickListener clickListener, int rows, final int selectedItem, final int selectedId) {
        LinearLayout itemLine;
        // Get the contenView of the popupwindow
        View contentView = null;
        // A layoutId of zero or below selects the default menu layout. A custom layout must still
        // provide itemLine and the cancel view.
        if (layoutId <= 0) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.component_popwindow, null);
        } else {
            contentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        }
        itemLine = (LinearLayout) contentView.findViewById(R.id.itemLine);

        // Adding event listeners to each item
        if (items != null && items.length > 0) {
            // Width 0 with weight 1 gives each cell an equal share of its row's width. The margin
            // comes from a dimension resource, cut to whole pixels by the int cast.
            LayoutParams itemLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            itemLayoutParams.weight = 1;
            int margin5dp = (int) mContext.getResources().getDimension(R.dimen.normal_5dp);
            itemLayoutParams.setMargins(margin5dp, margin5dp, margin5dp, margin5dp);

            // rows is used as the number of cells per row and must be above zero, or the modulo
            // throws. The count rounds up: 7 items with rows 3 give 7 / 3 + 1 = 3 rows.
            int totalRows = items.length % rows == 0 ? items.length / rows : (items.length / rows + 1);

            for (int row = 0; row < totalRows; row++) {
                // Each row is a new LinearLayout, horizontal by default, added to itemLine without
                // explicit layout params.
                LinearLayout select = new LinearLayout(mContext);

                for (int col = 0; col < rows; col++) {
                    // Cells past the last item get an empty TextView placeholder, so a short last
                    // row keeps equal cell widths. For 7 items with rows 3, index 6 is filled and
                    // indices 7 and 8 are placeholders.
                    if ((row * rows + col) < items.length) {
                        View view = LayoutInflater.from(mContext).inflate(
                                R.layout.component_popwindow_item_text_bg, null);

                        final TextView itemText = (TextView) view.findViewById(R.id.tv_popwindow_item);
                        // Labels are parsed as HTML, so any markup in them is rendered rather than
                        // shown as text.
                        itemText.setText(Html.fromHtml(items[row * rows + col]));
                        // Note that the ID of the TextView, carrying
                        // the Item's index number

                        itemText.setId(row * rows + col);

                        // Only the cell whose index equals selectedId gets the highlight text
                        // color and the selected state; every other cell has its selected state
                        // cleared.
                        if (selectedId == row * rows + col) {
                            itemText.setTextColor(DeprecatedUtil.getColor(mContext.getResources(),
                                    R.color.bbs_tab_bottom));
                            view.setSelected(true);
                        } else {
                            view.setSelected(false);
                        }
                        // The listener sits on the inflated wrapper but passes on itemText. The
                        // caller therefore gets the TextView that carries the index id, whichever
                        // part of the cell was tapped.
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickListener.onClick(itemText);
                            }

                        });
                        select.addView(view, itemLayoutParams);
                    } else {
                        select.addView(new TextView(mContext), itemLayoutParams);
                    }
                }
                itemLine.addView(select);
            }
        }

        return (setupPopWindow(contentView));
    }
}
