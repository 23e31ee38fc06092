package com.huawei.hedex.mobile.module.customview.SwipeListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions one list row reveals when swiped, in the order they are added.
 */
public class SwipeItem
{
    private Context context;
    
    private List<SwipeListItem> items = new ArrayList<SwipeListItem>();
    
    public SwipeItem(Context context)
    {
        this.context = context;
    }
    
    public Context getContext()
    {
        return context;
    }
    
    public void addItem(SwipeListItem item)
    {
        items.add(item);
    }
    
    public List<SwipeListItem> getItems()
    {
        return items;
    }
}
