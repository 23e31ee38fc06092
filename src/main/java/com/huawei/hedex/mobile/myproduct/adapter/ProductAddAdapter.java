/*
 * Shows ProductAddEntity items in a RecyclerView and sends each row click to the
 * RecyclerViewOnItemClickListener given to the constructor. setDataList replaces the rows by
 * refilling the list the adapter already holds and then redraws everything.
 */
package com.huawei.hedex.mobile.myproduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.entity.ProductAddEntity;
import com.huawei.hedex.mobile.myproduct.viewHolder.ProductAddHolder;

import java.util.ArrayList;

public class ProductAddAdapter extends RecyclerView.Adapter<ProductAddHolder> {

    private Context context;

    private ArrayList<ProductAddEntity> entities;

    private RecyclerViewOnItemClickListener listener;

    public ProductAddAdapter(Context context, ArrayList<ProductAddEntity> entities, RecyclerViewOnItemClickListener listener) {
        this.context = context;
        this.entities = entities;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as for an empty one.
        return (entities == null || entities.size() == 0) ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(ProductAddHolder productAddHolder, final int position) {
        productAddHolder.refreshView(entities.get(position));


        // A new click handler is made on each bind and holds that bind's position.
        productAddHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view,position);
            }
        });

    }

    @Override
    public ProductAddHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout_ params of the item layout's root view.
        View view = LayoutInflater.from(context).inflate(R.layout.product_add_item_layout, null);
        ProductAddHolder holder = new ProductAddHolder(view);
        return holder;
    }

    public interface RecyclerViewOnItemClickListener {
        public void onItemClick(View view,int position);
    }

    /**
     * Clears and refills the same list object given to the constructor, so the caller's list
     * changes as well; clearing comes first, so passing that same list in as the argument leaves
     * no rows.
     */
    public void setDataList(ArrayList<ProductAddEntity> list) {
        entities.clear();
        entities.addAll(list);
        notifyDataSetChanged();
    }
}
