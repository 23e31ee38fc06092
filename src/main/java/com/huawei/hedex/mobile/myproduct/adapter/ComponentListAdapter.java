/*
 * Shows a list of ComponentEntity rows in a RecyclerView, one ComponentListHolder per row. Each
 * row is drawn by the holder's initView from its entity and an optional search key. The key is
 * handed to each holder when it is created and again on every bind.
 */
package com.huawei.hedex.mobile.myproduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.entity.ComponentEntity;
import com.huawei.hedex.mobile.myproduct.viewHolder.ComponentListHolder;

import java.util.ArrayList;

public class ComponentListAdapter extends RecyclerView.Adapter<ComponentListHolder> {

    private Context context;

    /**
     * The constructors replace this empty default with the caller's list, so the adapter reads the
     * caller's list directly.
     */
    private ArrayList<ComponentEntity> componentList = new ArrayList<ComponentEntity>();

    private String searchKey = null;

    public ComponentListAdapter(Context context, ArrayList<ComponentEntity> componentList) {
        // A null search key is passed when the screen is not a search result.
        this(context, componentList, null);
    }

    public ComponentListAdapter(Context context, ArrayList<ComponentEntity> componentList, String searchKey) {
        this.context = context;
        this.componentList = componentList;
        this.searchKey = searchKey;
    }

    @Override
    public int getItemCount() {
        return componentList.size();
    }

    @Override
    public void onBindViewHolder(ComponentListHolder componentListHolder, int i) {
        // The key is passed at bind time, so rows bound after setSearchKey use the new key.
        componentListHolder.initView(componentList.get(i), searchKey);
    }

    @Override
    public ComponentListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.component_list_item_layout, viewGroup, false);
        ComponentListHolder proudctListHolder = new ComponentListHolder(view, context, searchKey);
        return proudctListHolder;
    }

    /**
     * Nothing is redrawn here; rows already on screen keep the old key until they are rebound or
     * the caller notifies the adapter.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
