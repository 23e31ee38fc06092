/*
 * Binds one product row. setData shows the name in the app language with the keyword in red, plus
 * a serial-count line whose wording depends on the enterprise or carrier edition. In select mode
 * it also shows a checked or unchecked icon based on the listener. setOnItemClick attaches a tap
 * handler that reads the fields stored by setData, so setData must have run for the current item.
 * Outside select mode a tap opens the component list or the product main page; in select mode it
 * toggles the product's selection through the listener.
 */
package com.huawei.hedex.mobile.myproduct.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.activity.ComponentListActivity;
import com.huawei.hedex.mobile.myproduct.adapter.ProductListAdapter;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.TextViewUtils;
import com.huawei.hedex.mobile.myproduct.entity.ProductEntity;

/**
 * 产品列表项Holder
 *
 */

public class ProudctListHolder extends RecyclerView.ViewHolder{
    private String tag = ProudctListHolder.class.getSimpleName();

    private Context context;

    private View rootView;

    private int position;

    private ProductEntity product;

    private boolean selectable = false;

    private TextView titleView;

    private TextView snView;

    private ImageView iconView;

    /**
     * null turns highlighting off; setData replaces it on every bind.
     */
    private String highlightKeyword = null;

    /**
     * Decides and changes selection. When null, the select icon keeps its old image and taps in
     * select mode do nothing.
     */
    ProductListAdapter.ItemSelectListener selectListener = null;


    public ProudctListHolder(View itemView, Context context, ProductListAdapter.ItemSelectListener selectListener, String highlightKeyword) {
        super(itemView);

        this.rootView = itemView;
        this.context = context;
        this.highlightKeyword = highlightKeyword;
        this.selectListener = selectListener;

        titleView = (TextView) itemView.findViewById(R.id.product_list_item_title);
        snView = (TextView) itemView.findViewById(R.id.product_list_item_sn);
        iconView = (ImageView) itemView.findViewById(R.id.product_list_item_icon);
    }

    /**
     * A positive serial count opens ComponentListActivity with the product as an extra. Zero or
     * negative counts open the product main page instead.
     */
    private void openProductPage() {
        if (product.getSnCount() > 0) {
            Intent intent = new Intent(this.context, ComponentListActivity.class);
            intent.putExtra("product", product);
            this.context.startActivity(intent);
        } else {
            CommonCode.openProductMainPage(context, product);
        }
    }

    /**
     * Empty or null text leaves the title unchanged.
     */
    private void setTitleText(String textString) {
        if (!TextUtils.isEmpty(textString)) {
            if (highlightKeyword == null) {
                titleView.setText(textString);
            } else {
                SpannableString text = TextViewUtils.setTextColor(textString, highlightKeyword, Color.RED);
                titleView.setText(text);
            }
        }
    }

    /**
     * @param prod 产品数据
     * @param pos 项在Recycler adapter中的索引下标
     * @param selectable 产品是否可选
     * @param highlightKeyword 高亮显示的关键字
     */
    public void setData(ProductEntity prod, int pos, final boolean selectable, String highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
        this.product = prod;
        this.position = pos;
        this.selectable = selectable;

        String zhName = this.product.getZhName();
        String name = zhName;
        // English uses the English name; any other language uses the Chinese name.
        if ("en".equals(CommonCode.getApplanguge())) {
            name = this.product.getEnName();
        }

        setTitleText(name);

        String snCountText = null;
        int snCount = prod.getSnCount();
        // Starts from the default colour. Only a positive count switches to the second colour and
        // to the count label, which is followed directly by the number: a count of 3 shows the
        // label then 3.
        int color = Color.parseColor("#777777");
        // The edition chooses between two sets of strings with the same structure.
        if ("enterprise".equals(CommonCode.getAppName())) {
            snCountText = this.context.getString(R.string.no_sn);
            if (snCount > 0) {
                snCountText = this.context.getString(R.string.product_sn_count) + snCount;
                color = Color.parseColor("#6095f1");
            }
        } else {
            snCountText = this.context.getString(R.string.no_sn_carrier);
            if (snCount > 0) {
                snCountText = this.context.getString(R.string.product_sn_count_carrier) + snCount;
                color = Color.parseColor("#6095f1");
            }
        }
        snView.setText(snCountText);
        snView.setTextColor(color);

        // The icon appears only in select mode.
        if (!selectable) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            if (this.selectListener != null) {
                if (this.selectListener.isSelected(this.product)) {
                    iconView.setImageResource(R.drawable.product_list_item_select);
                } else {
                    iconView.setImageResource(R.drawable.product_list_item_normal);
                }
            }
        }
    }

    /**
     * The listener reads selectable and product when clicked, so later setData calls change what
     * the same listener does.
     */
    public void setOnItemClick() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectable) {
                    openProductPage();
                } else {
                    if (selectListener == null || product == null) {
                        return;
                    }
                    // Toggles the selection: a selected product is removed and an unselected one
                    // is added.
                    if (selectListener.isSelected(product)) {
                        selectListener.removeItem(product);
                    } else {
                        selectListener.addItem(product);
                    }
                }
            }
        });
    }
}
