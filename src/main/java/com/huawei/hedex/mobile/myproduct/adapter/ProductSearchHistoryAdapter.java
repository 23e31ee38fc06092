/*
 * Shows product search history in a RecyclerView, with one extra "clear" row after the entries
 * whenever the list is not empty. View type 1 is an entry row and type 2 is the clear row, and
 * each type uses its own layout. ProductSearchHistoryHolder takes the view type and an
 * ItemClickListener so rows can delete an entry or search again with it.
 */
package com.huawei.hedex.mobile.myproduct.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.entity.ProductSearchHistoryEntity;
import com.huawei.hedex.mobile.myproduct.viewHolder.ProductSearchHistoryHolder;

import java.util.ArrayList;

public class ProductSearchHistoryAdapter extends RecyclerView.Adapter<ProductSearchHistoryHolder> {

    private Context context;

    private ArrayList<ProductSearchHistoryEntity> entities = new ArrayList<ProductSearchHistoryEntity>();

    private ItemClickListener listener;

    public ProductSearchHistoryAdapter(Context context, ArrayList<ProductSearchHistoryEntity> entities,
            ItemClickListener listener) {
        this.entities = entities;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int size = entities.size();
        // One row is added for the clear button only if entries exist; for example, 3 entries give
        // 4 rows, and no entries give 0 rows with no clear button.
        return size > 0 ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {

        // 如果是最后一列，则显示清空按钮
        if (position == entities.size()) {
            // Only the index one past the last entry is the clear row; in the example above that
            // is index 3.
            return 2;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(ProductSearchHistoryHolder historyHolder, int i) {
        // Entry rows get their entity.
        if (i < entities.size()) {
            historyHolder.setData(entities.get(i));
        }
        else {
            // The clear row has no entity, so the holder receives null.
            historyHolder.setData(null);
        }
    }

    @Override
    public ProductSearchHistoryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = null;
        // 2 为清空按钮
        if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.product_search_history_list_clear_layout, viewGroup,
                    false);
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.product_search_history_item, viewGroup, false);
        }
        // The holder is given the view type because it must know which of the two layouts it
        // holds.
        ProductSearchHistoryHolder holder = new ProductSearchHistoryHolder(view, listener, viewType);

        return holder;
    }

    public interface ItemClickListener {

        /**
         * Asks the caller to delete one history entry.
         */
        void onItemDelete(ProductSearchHistoryEntity entity);

        /**
         * Asks the caller to search again with the given key.
         */
        void onItemSearch(String key);

    }

}
