/*
 * Root of a package tree read from a package code: package-level fields plus a list of product
 * children. Parcelling writes the two flags as ints and the strings in the order the Parcel
 * constructor reads them, then the children as a typed list. Each child is rebuilt through
 * HW2DProductEntity.CREATOR, so the product and part classes must parcel in matching order too.
 */
package com.huawei.hedex.mobile.barcode.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * GS1包装码（F01循环头）解析出的包装节点，树的根。子节点为产品。
 */
public class HW2DPackageEntity extends HWBaseCodeEntity
{
    /** 是否有子节点 */
    private boolean hasChild;

    /** 内包装号 */
    private String innerPakageId;

    /** 外包装号 */
    private String outerPakageId;

    /** 是否同类 */
    private boolean sameCatagory;

    /** 二维码标识符 */
    private String companyIdentifier;

    /** 子节点（产品） */
    private List<HW2DProductEntity> childArray = new ArrayList<HW2DProductEntity>();

    public HW2DPackageEntity()
    {
    }

    protected HW2DPackageEntity(Parcel in)
    {
        // Booleans travel as 1 or 0 ints; any other value reads back as false.
        hasChild = in.readInt() == 1;
        innerPakageId = in.readString();
        outerPakageId = in.readString();
        sameCatagory = in.readInt() == 1;
        companyIdentifier = in.readString();
        // Every child is rebuilt as an HW2DProductEntity through its CREATOR, matching
        // writeTypedList below.
        in.readTypedList(childArray, HW2DProductEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Same order as the Parcel constructor reads.
        dest.writeInt(hasChild ? 1 : 0);
        dest.writeString(innerPakageId);
        dest.writeString(outerPakageId);
        dest.writeInt(sameCatagory ? 1 : 0);
        dest.writeString(companyIdentifier);
        // Writes each child through its own writeToParcel, so the product class sets the layout of
        // each entry.
        dest.writeTypedList(childArray);
    }

    public static final Parcelable.Creator<HW2DPackageEntity> CREATOR = new Parcelable.Creator<HW2DPackageEntity>()
    {
        @Override
        public HW2DPackageEntity createFromParcel(Parcel source)
        {
            return new HW2DPackageEntity(source);
        }

        @Override
        public HW2DPackageEntity[] newArray(int size)
        {
            return new HW2DPackageEntity[size];
        }
    };

    /**
     * Set independently of childArray; the flag is not derived from the list.
     */
    public void setHasChild(boolean hasChild)
    {
        this.hasChild = hasChild;
    }

    public void setInnerPakageId(String innerPakageId)
    {
        this.innerPakageId = innerPakageId;
    }

    public void setOuterPakageId(String outerPakageId)
    {
        this.outerPakageId = outerPakageId;
    }

    public void setSameCatagory(boolean sameCatagory)
    {
        this.sameCatagory = sameCatagory;
    }

    public void setCompanyIdentifier(String companyIdentifier)
    {
        this.companyIdentifier = companyIdentifier;
    }

    /**
     * Returns the live list; children are added by changing it directly.
     */
    public List<HW2DProductEntity> getChildArray()
    {
        return childArray;
    }
}
