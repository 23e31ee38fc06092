/*
 * Represents one product search history entry: an int id, the searched name and a last-used time
 * string. It extends BaseEntity and implements Parcelable. Only the three fields declared here go
 * into the parcel. They are written through the getters and read back through the setters in the
 * order id, name, lastTime.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hedex.mobile.HedExBase.Entity.BaseEntity;

/**
 * 产品搜索历史记录
 */
public class ProductSearchHistoryEntity extends BaseEntity<ProductSearchHistoryEntity> implements Parcelable
{
    private int id;
    
    private String name;
    
    /**
     * Held as a plain string; this class does no parsing or format check on it.
     */
    private String lastTime;
    
    public ProductSearchHistoryEntity()
    {
        super();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public int getId()
    {
        return id;
    }
    
    public String getLastTime()
    {
        return lastTime;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public void setLastTime(String lastTime)
    {
        this.lastTime = lastTime;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The int goes first, so createFromParcel must read it with readInt before the two
        // strings.
        dest.writeInt(this.getId());
        dest.writeString(this.getName());
        dest.writeString(this.getLastTime());
        
    }
    
    public static final Parcelable.Creator<ProductSearchHistoryEntity> CREATOR =
        new Parcelable.Creator<ProductSearchHistoryEntity>()
        {
            public ProductSearchHistoryEntity createFromParcel(Parcel source)
            {
                ProductSearchHistoryEntity entity = new ProductSearchHistoryEntity();
                entity.setId(source.readInt());
                entity.setName(source.readString());
                entity.setLastTime(source.readString());
                return entity;
            }
            
            // Array factory required by Parcelable.Creator.
            public ProductSearchHistoryEntity[] newArray(int size)
            {
                return new ProductSearchHistoryEntity[size];
            }
        };
}
