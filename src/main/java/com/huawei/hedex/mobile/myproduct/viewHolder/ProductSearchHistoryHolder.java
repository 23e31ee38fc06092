/*
 * Binds a search-history row according to a mode fixed at construction. Mode 1 shows the entry's
 * name, sends a tap on it to the listener as a search, and sends a tap on the delete button as a
 * delete request. Mode 2 runs the empty bindEmpty, and any other mode binds nothing.
 */
package com.huawei.hedex.mobile.myproduct.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.adapter.ProductSearchHistoryAdapter;
import com.huawei.hedex.mobile.myproduct.entity.ProductSearchHistoryEntity;

public class ProductSearchHistoryHolder extends RecyclerView.ViewHolder {
    private ProductSearchHistoryAdapter.ItemClickListener listener;

    private View deleteButton;

    /**
     * 1 binds an entry and 2 calls bindEmpty; the value never changes after construction.
     */
    private int mode;

    private TextView historyView;

    public ProductSearchHistoryHolder(View view, ProductSearchHistoryAdapter.ItemClickListener listener, int mode) {
        super(view);
        this.mode = mode;
        this.listener = listener;
    }

    private void bindEmpty() {

    }

    /**
     * Views are looked up on every bind instead of in the constructor. A null entity leaves the
     * row as it was. A null listener makes both taps do nothing.
     */
    private void bindItem(final ProductSearchHistoryEntity entity) {
        if (null == entity) {
            return;
        }

        deleteButton = this.itemView.findViewById(R.id.delete_item_btn);
        historyView = (TextView)this.itemView.findViewById(R.id.history_item);
        historyView.setText(entity.getName());
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemSearch(entity.getName());
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemDelete(entity);
                }
            }
        });
    }

    public void setData(final ProductSearchHistoryEntity entity) {
        switch (mode) {
            case 2: {
                bindEmpty();
            }
                break;
            case 1: {
                bindItem(entity);
            }
                break;
            default:
                break;
        }

    }
}
