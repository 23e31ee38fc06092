/*
 * Shows ProductEntity rows in a RecyclerView through ProudctListHolder. On each bind the holder
 * gets the entity, its position, the current edit state and the search key, and then sets up its
 * click handling. Selection is read and changed through the ItemSelectListener the caller
 * supplies, which is shared by every holder.
 */
package com.huawei.hedex.mobile.myproduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.entity.ProductEntity;
import com.huawei.hedex.mobile.myproduct.viewHolder.ProudctListHolder;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<ProudctListHolder> {

    private Context context;

    private ArrayList<ProductEntity> entities;

    /**
     * Shared by all rows; changed only through setIsEditState, which redraws every row.
     */
    private boolean editState = false;
    
    private String searchKey = null;

    /**
     * Given to each holder at creation, so every row reads and changes the same selection.
     */
    ItemSelectListener selectListener = null;

    public ProductListAdapter(Context context, ArrayList<ProductEntity> entities, ItemSelectListener selectListener) {
        this(context, entities, selectListener, null);
    }

    public ProductListAdapter(Context context, ArrayList<ProductEntity> entities, ItemSelectListener selectListener, String searchKey) {
        this.context = context;
        this.entities = entities;
        this.selectListener = selectListener;
        this.searchKey = searchKey;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(ProudctListHolder proudctListHolder, int position) {
        proudctListHolder.setData(entities.get(position), position, editState, searchKey);
        // Runs after setData so the click setup sees the row's current data.
        proudctListHolder.setOnItemClick();
    }

    @Override
    public ProudctListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_list_item_layout, viewGroup, false);
        ProudctListHolder proudctListHolder = new ProudctListHolder(view, context, selectListener, searchKey);
        return proudctListHolder;
    }

    public void setIsEditState(boolean isEdit) {
        editState = isEdit;
        // Every row is rebound so it shows the new edit state.
        notifyDataSetChanged();
    }
    
    public void setSearchKey(String searchKey) {
        // Rows are not redrawn here; the new key reaches rows only when they are next bound or
        // created.
        this.searchKey = searchKey;
    }

    /**
     * 产品选择listener
     */
    public interface ItemSelectListener {

        /**
         * Called to check whether a product is currently selected.
         */
        boolean isSelected(ProductEntity item);

        /**
         * Called to add a product to the caller's selection.
         */
        void addItem(ProductEntity item);

        /**
         * Called to remove a product from the caller's selection.
         */
        void removeItem(ProductEntity item);

    }
}
