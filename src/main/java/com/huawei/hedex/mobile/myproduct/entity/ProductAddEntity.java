/*
 * Carries the data shown on the add-product screen as a Parcelable: a product id, two separate
 * name strings and a product path. The four strings are written and read in the order id,
 * nameString, pbiName, path. Because all of them are strings, a mismatch between writeToParcel and
 * CREATOR would not fail; it would just put values in the wrong fields.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加产品界面展示数据
 */
public class ProductAddEntity implements Parcelable
{
    private String pbiId; // 产品id
    
    private String nameString; // 产品名称
    
    /**
     * Kept apart from nameString and parcelled in its own slot, third after nameString.
     */
    private String pbiName; // 产品名称
    
    private String pbiPath; // 产品路径
    
    public ProductAddEntity()
    {
        super();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public String getNameString()
    {
        return nameString;
    }
    
    public String getPbiId()
    {
        return pbiId;
    }
    
    public String getPbiName()
    {
        return pbiName;
    }
    
    public String getPbiPath()
    {
        return pbiPath;
    }
    
    public void setNameString(String nameString)
    {
        this.nameString = nameString;
    }
    
    public void setPbiId(String pbiId)
    {
        this.pbiId = pbiId;
    }
    
    public void setPbiName(String pbiName)
    {
        this.pbiName = pbiName;
    }
    
    public void setPbiPath(String pbiPath)
    {
        this.pbiPath = pbiPath;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Pairing relies only on position; a null field comes back from the parcel as null.
        dest.writeString(pbiId);
        dest.writeString(nameString);
        dest.writeString(pbiName);
        dest.writeString(pbiPath);
    }
    
    public static final Parcelable.Creator<ProductAddEntity> CREATOR = new Parcelable.Creator<ProductAddEntity>()
    {
        public ProductAddEntity createFromParcel(Parcel source)
        {
            // Fills a fresh instance through the setters in write order, with nameString read
            // second and pbiName third.
            ProductAddEntity entity = new ProductAddEntity();
            entity.setPbiId(source.readString());
            entity.setNameString(source.readString());
            entity.setPbiName(source.readString());
            entity.setPbiPath(source.readString());
            return entity;
        }
        
        public ProductAddEntity[] newArray(int size)
        {
            return new ProductAddEntity[size];
        }
    };
}
