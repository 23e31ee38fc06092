/*
 * Builds a row of clickable containers, one per SwipeListItem of the given SwipeItem, each holding
 * an optional image above an optional title. A click on any container reaches the listener only
 * while the attached SwipeListLayout reports isOpen, together with the index of the item that was
 * clicked. setLayout must have been called before a click arrives once a listener is set, because
 * onClick reads the layout whenever the listener is non-null. The position is only stored, for
 * callers to set and read back.
 */
package com.huawei.hedex.mobile.module.customview.SwipeListView;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeView extends LinearLayout implements View.OnClickListener
{
    private SwipeItem item;
    private OnSwipeItemClickListener itemClickListener;
    
    private SwipeListLayout layout;
    private int position;
    private SwipeListView listView;
    
    public SwipeView(SwipeItem item, SwipeListView listView)
    {
        super(item.getContext());
        this.listView = listView;
        this.item = item;
        // The counter starts at 0, so each container's view id equals its index in
        // item.getItems(). For example, the third item gets id 2, and onClick reports that id as
        // the index.
        int id = 0;
        for (final SwipeListItem listItem : item.getItems())
        {
            addItemView(listItem, id);
            id++;
        }
    }
    
    private TextView createTitleView(SwipeListItem listItem)
    {
        TextView titleView = new TextView(getContext());
        titleView.setText(listItem.getTitle());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(listItem.getTitleSize());
        titleView.setTextColor(listItem.getTitleColor());
        return titleView;
    }
    
    private void addItemView(SwipeListItem listItem, int id)
    {
        LinearLayout.LayoutParams itemLP =
                new LinearLayout.LayoutParams(listItem.getWidth(), LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(itemLP);
        parent.setBackgroundDrawable(listItem.getBackground());
        // Every container shares this view as its click listener, so onClick tells them apart only
        // by the view id set above.
        parent.setOnClickListener(this);
        addView(parent);
        // The image is added before the title, so it sits above the title in the vertical
        // container. A null image or an empty title simply leaves that part out.
        if (listItem.getImage() != null)
        {
            parent.addView(createImageView(listItem));
        }
        if (!TextUtils.isEmpty(listItem.getTitle()))
        {
            parent.addView(createTitleView(listItem));
        }
    }
    
    private ImageView createImageView(SwipeListItem listItem)
    {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(listItem.getImage());
        return iv;
    }
    
    public OnSwipeItemClickListener getOnSwipeItemClickListener()
    {
        return itemClickListener;
    }
    
    public int getPosition()
    {
        return position;
    }
    
    @Override
    public void onClick(View v)
    {
        // Clicks are dropped while the layout is not open or no listener is set, so a container
        // tapped in any other state does nothing.
        if (itemClickListener != null && layout.isOpen())
        {
            itemClickListener.onItemClick(this, item, v.getId());
        }
    }
    
    public void setLayout(SwipeListLayout layout)
    {
        this.layout = layout;
    }
    
    public void setOnSwipeItemClickListener(OnSwipeItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }
    
    public void setPosition(int position)
    {
        this.position = position;
    }
    
    public interface OnSwipeItemClickListener
    {
        /**
         * index is the id of the clicked container, which is also its position in the SwipeItem's
         * item list.
         */
        void onItemClick(SwipeView view, SwipeItem item, int index);
    }
}
