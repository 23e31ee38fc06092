/*
 * Product node of a package tree: it has every part field plus a child flag and a list of part
 * children. It parcels as the part layout followed by the flag and the child list, each child
 * written with its class name so parts and products both come back as their own class.
 */
package com.huawei.hedex.mobile.barcode.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装码树中的产品节点（类型标识I）。它本身也带部件字段，子节点为部件。
 */
public class HW2DProductEntity extends HW2DPartEntity
{
    /** 是否有子节点 */
    private boolean hasChild;

    /** 子节点（部件） */
    private List<HW2DPartEntity> childArray = new ArrayList<HW2DPartEntity>();

    public HW2DProductEntity()
    {
    }

    protected HW2DProductEntity(Parcel in)
    {
        // Reads the part fields first, because the superclass writes them first.
        super(in);
        hasChild = in.readInt() == 1;
        // A product under a product is a part too, so the list keeps each element's own class.
        in.readList(childArray, HW2DPartEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The part fields go first, then the flag and children, in the order the constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeInt(hasChild ? 1 : 0);
        // writeList records each element's class, which is why the constructor passes a class
        // loader to readList.
        dest.writeList(childArray);
    }

    public static final Parcelable.Creator<HW2DProductEntity> CREATOR = new Parcelable.Creator<HW2DProductEntity>()
    {
        @Override
        public HW2DProductEntity createFromParcel(Parcel source)
        {
            return new HW2DProductEntity(source);
        }

        @Override
        public HW2DProductEntity[] newArray(int size)
        {
            return new HW2DProductEntity[size];
        }
    };

    /**
     * Set independently of childArray; the flag is not derived from the list.
     */
    public void setHasChild(boolean hasChild)
    {
        this.hasChild = hasChild;
    }

    /**
     * Returns the live list; children are added by changing it directly.
     */
    public List<HW2DPartEntity> getChildArray()
    {
        return childArray;
    }
}
