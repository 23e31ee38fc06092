/*
 * Holds the name TextView of a product-add row; each refreshView call writes the entity's name
 * string into it.
 */
package com.huawei.hedex.mobile.myproduct.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.entity.ProductAddEntity;

public class ProductAddHolder extends RecyclerView.ViewHolder {
    private String tag = ProductAddHolder.class.getSimpleName();

    public TextView name;

    public ProductAddHolder(View itemView) {
        super(itemView);
        name = (TextView)itemView.findViewById(R.id.product_add_item_name);
    }

    public void refreshView(ProductAddEntity data) {
        name.setText(data.getNameString());
    }
}
