package com.huawei.hedex.mobile.myproduct.commom;

import android.view.View;

/**
 * 点击事件接口
 *
 */
public interface AdapterListener
{
    /**
     *
     * item点击回调
     */
    void onItemClick(View view, int position);

}
