package com.huawei.hedex.mobile.barcode.entity;

import android.os.Parcelable;

/**
 * 扫码解析结果的基类：单个码（HW2DCodeEntity）或包装码树（HW2DPackageEntity）。
 * Parcelable, so a result travels to the next screen in an Intent.
 */
public abstract class HWBaseCodeEntity implements Parcelable
{
    @Override
    public int describeContents()
    {
        return 0;
    }
}
