/*
 * Binds one component row in a RecyclerView. The constructor looks up the row views and makes the
 * header image a square a quarter of the screen wide. initView fills in the name, serial number,
 * address, an edition-dependent status line and, while a keyword is set, the product name, with
 * the keyword highlighted in red. Tapping the row opens ComponentInfoActivity with the entity's
 * device id. The thumbnail is loaded from the host plus the entity's image URL, with a bundled
 * default bitmap as fallback.
 */
package com.huawei.hedex.mobile.myproduct.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.GlideImage;
import com.huawei.hedex.mobile.myproduct.R;
import com.huawei.hedex.mobile.myproduct.activity.ComponentInfoActivity;
import com.huawei.hedex.mobile.myproduct.commom.CommonCode;
import com.huawei.hedex.mobile.myproduct.commom.TextViewUtils;
import com.huawei.hedex.mobile.myproduct.entity.ComponentEntity;

/**
 * 列装展示界面Holder
 *
 */
public class ComponentListHolder extends RecyclerView.ViewHolder {
    private Context context;

    private ImageView headerImg;

    private TextView nameView;

    private TextView snView;

    private TextView addressView;

    private TextView vyborgStatusView;

    private TextView productNameView;

    /**
     * Keyword to highlight. null means no highlighting and also hides the product-name line;
     * initView replaces it on every bind.
     */
    private String keyword = null;

    public ComponentListHolder(final View itemView, Context context, String keyword) {
        super(itemView);

        this.context = context;
        this.keyword = keyword;

        headerImg = (ImageView)itemView.findViewById(R.id.header_img);
        nameView = (TextView)itemView.findViewById(R.id.component_name);
        snView = (TextView)itemView.findViewById(R.id.component_sn);
        addressView = (TextView)itemView.findViewById(R.id.component_address);
        vyborgStatusView = (TextView)itemView.findViewById(R.id.component_vyborgstutas);
        productNameView = (TextView)itemView.findViewById(R.id.component_productname);

        // Square thumbnail side: on a 1080 px wide screen, 1080 / 4 gives 270 x 270 px. The cast
        // requires the image's parent to be a LinearLayout.
        int width = DeviceUtil.getScreenWidth(this.context) / 4;
        LinearLayout.LayoutParams pram = (LinearLayout.LayoutParams)headerImg.getLayoutParams();
        pram.width = width;
        pram.height = width;
        headerImg.setLayoutParams(pram);
    }

    /**
     * Empty or null text leaves the TextView unchanged.
     */
    private void setHighlightText(String text, TextView textView) {
        if (!TextUtils.isEmpty(text)) {
            if (this.keyword == null) {
                textView.setText(text);
            } else {
                textView.setText(TextViewUtils.setTextColor(text, this.keyword, Color.RED));
            }
        }
    }

    public void initView(final ComponentEntity entity, String keyword) {
        this.keyword = keyword;

        nameView.setText(entity.getDeviceName());
        // The keyword is matched against the whole labelled string, label included.
        String snTemp = this.context.getString(R.string.component_sn) + ": " + entity.getDeviceSN();
        setHighlightText(snTemp, snView);

        if (TextUtils.isEmpty(entity.getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            String addressTemp = this.context.getString(R.string.component_address) + ": " + entity.getAddress();
            setHighlightText(addressTemp, addressView);
        }

        // 企业版时显示vyborg状态
        if ("enterprise".equals(CommonCode.getAppName())) {
            vyborgStatusView.setVisibility(View.VISIBLE);
            CommonCode.setVyBorygStutas(context, entity.getVyborgStutas(), entity.getVyborgEndDate(), vyborgStatusView, true);
        } else {
            vyborgStatusView.setVisibility(View.GONE);
        }

        // 设置Item文字的高亮
        setHighlightText(entity.getDeviceName(), nameView);

        // The product name is shown only when a keyword is set.
        if (this.keyword == null) {
            productNameView.setVisibility(View.GONE);
        } else {
            productNameView.setVisibility(View.VISIBLE);
            String zhName = entity.getProductCName();
            String proNameTemp = zhName;
            // English uses the English product name; any other language falls back to the Chinese
            // name.
            if ("en".equals(CommonCode.getApplanguge())) {
                proNameTemp = entity.getProductEName();
            }
            String productNameTemp = this.context.getString(R.string.component_info_productname_tag) + ": "
                + proNameTemp;
            productNameView.setText(productNameTemp);
        }

        // A new listener on each bind captures the entity currently bound, not the one from an
        // earlier bind.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ComponentInfoActivity.class);
                intent.putExtra("deviceId", entity.getDeviceId());
                context.startActivity(intent);
            }
        });

        // 加载图片
        Bitmap defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(),
            R.drawable.component_list_item_default);
        String imagePathHead = CommonCode.getHost();
        // Host and relative path are joined as-is, with no separator added between them.
        String imageUrl = imagePathHead + entity.getImageUrl();
        GlideImage.showImage(this.context, headerImg, imageUrl, defaultBitmap);
    }
}
