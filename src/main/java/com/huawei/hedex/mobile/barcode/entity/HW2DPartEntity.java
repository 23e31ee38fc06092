/*
 * Part node of a package tree: strings describing the part plus lists of serial numbers and
 * extension fields. It parcels itself directly, writing the seven strings and then the two lists
 * in the order the Parcel constructor reads them. The product class extends it and appends its own
 * fields after these, so this layout is the prefix of every product entry.
 */
package com.huawei.hedex.mobile.barcode.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装码树中的部件节点（类型标识F）。Parcelable, so it travels inside a parcelled package tree.
 */
public class HW2DPartEntity implements Parcelable
{
    /** 厂商代码 */
    private String vendorCode;

    /** 编码（型号） */
    private String code;

    /** 公司型号 */
    private String companyModel;

    /** 版本号 */
    private String codeRev;

    /** 当前包号 */
    private String currentPackageNum;

    /** 总包数 */
    private String totalPackageNum;

    /** 数量 */
    private String quantity;

    /** 序列号列表 */
    private List<String> snNoArray = new ArrayList<String>();

    /** 其它扩展字段 */
    private List<String> extandInfos = new ArrayList<String>();

    /**
     * Strings start null and both lists start empty.
     */
    public HW2DPartEntity()
    {
    }

    /**
     * Protected so the product subclass can read these fields first and then its own.
     */
    protected HW2DPartEntity(Parcel in)
    {
        vendorCode = in.readString();
        code = in.readString();
        companyModel = in.readString();
        codeRev = in.readString();
        currentPackageNum = in.readString();
        totalPackageNum = in.readString();
        quantity = in.readString();
        // The serial list must come before the extension list, as written in writeToParcel.
        in.readStringList(snNoArray);
        in.readStringList(extandInfos);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Same order as the Parcel constructor reads.
        dest.writeString(vendorCode);
        dest.writeString(code);
        dest.writeString(companyModel);
        dest.writeString(codeRev);
        dest.writeString(currentPackageNum);
        dest.writeString(totalPackageNum);
        dest.writeString(quantity);
        dest.writeStringList(snNoArray);
        dest.writeStringList(extandInfos);
    }

    /**
     * Zero: the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Rebuilds a plain part; product entries use the subclass's own CREATOR.
     */
    public static final Parcelable.Creator<HW2DPartEntity> CREATOR = new Parcelable.Creator<HW2DPartEntity>()
    {
        @Override
        public HW2DPartEntity createFromParcel(Parcel source)
        {
            return new HW2DPartEntity(source);
        }

        @Override
        public HW2DPartEntity[] newArray(int size)
        {
            return new HW2DPartEntity[size];
        }
    };

    public void setVendorCode(String vendorCode)
    {
        this.vendorCode = vendorCode;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setCompanyModel(String companyModel)
    {
        this.companyModel = companyModel;
    }

    public void setCodeRev(String codeRev)
    {
        this.codeRev = codeRev;
    }

    public void setCurrentPackageNum(String currentPackageNum)
    {
        this.currentPackageNum = currentPackageNum;
    }

    public void setTotalPackageNum(String totalPackageNum)
    {
        this.totalPackageNum = totalPackageNum;
    }

    public void setQuantity(String quantity)
    {
        this.quantity = quantity;
    }

    /**
     * Returns the live list; serial numbers are added by changing it directly.
     */
    public List<String> getSnNoArray()
    {
        return snNoArray;
    }

    /**
     * Returns the live list; extension fields are added by changing it directly.
     */
    public List<String> getExtandInfos()
    {
        return extandInfos;
    }
}
