/*
 * Holds one maintenance record's detail (item name, note, cycle and its unit, time, state,
 * description and image path) and carries it between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the eight fields in the same order and
 * type sequence. Strings and ints are interleaved, so reordering either side shifts every later
 * read. The detail fragment receives an instance through its arguments and reads it back through
 * the getters.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保养详情
 */

public class MaintainRecordDetailEntity implements Parcelable
{
    private String itemName; // 保养项名字
    
    private String itemNote; // 保养项备注
    
    private int itemCycleUnit; // 保养项周期单位
    
    private int itemCycle; // 保养项周期
    
    private String maintainTime; // 保养时间
    
    /**
     * Only 1 counts as normal; the detail screen shows any other value as abnormal, including the
     * int default 0.
     */
    private int maintainState; // 1正常 其他为异常
    
    private String maintainDesc; // 保养描述
    
    /**
     * Kept as a path relative to the server; the detail screen puts CommonCode.getHost() in front
     * of it before loading.
     */
    private String imgUrl; // 图片地址
    
    public MaintainRecordDetailEntity()
    {
        super();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public String getImgUrl()
    {
        return imgUrl;
    }
    
    public int getItemCycle()
    {
        return itemCycle;
    }
    
    public int getItemCycleUnit()
    {
        return itemCycleUnit;
    }
    
    public String getItemName()
    {
        return itemName;
    }
    
    public String getItemNote()
    {
        return itemNote;
    }
    
    public String getMaintainDesc()
    {
        return maintainDesc;
    }
    
    public int getMaintainState()
    {
        return maintainState;
    }
    
    public String getMaintainTime()
    {
        return maintainTime;
    }
    
    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }
    
    public void setItemCycle(int itemCycle)
    {
        this.itemCycle = itemCycle;
    }
    
    public void setItemCycleUnit(int itemCycleUnit)
    {
        this.itemCycleUnit = itemCycleUnit;
    }
    
    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }
    
    public void setItemNote(String itemNote)
    {
        this.itemNote = itemNote;
    }
    
    public void setMaintainDesc(String maintainDesc)
    {
        this.maintainDesc = maintainDesc;
    }
    
    public void setMaintainState(int maintainState)
    {
        this.maintainState = maintainState;
    }
    
    public void setMaintainTime(String maintainTime)
    {
        this.maintainTime = maintainTime;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is name, note, cycle unit, cycle, time, state, description, image.
        // Parcel.writeString accepts null, and readString later returns null for it.
        dest.writeString(itemName);
        dest.writeString(itemNote);
        dest.writeInt(itemCycleUnit);
        dest.writeInt(itemCycle);
        dest.writeString(maintainTime);
        dest.writeInt(maintainState);
        dest.writeString(maintainDesc);
        dest.writeString(imgUrl);
        
    }
    
    public static final Parcelable.Creator<MaintainRecordDetailEntity> CREATOR =
        new Parcelable.Creator<MaintainRecordDetailEntity>()
        {
            public MaintainRecordDetailEntity createFromParcel(Parcel source)
            {
                // Reads follow writeToParcel exactly. For example, itemCycleUnit is the first int
                // and itemCycle the second, so swapping these two reads would silently swap unit
                // and cycle.
                MaintainRecordDetailEntity entity = new MaintainRecordDetailEntity();
                entity.setItemName(source.readString());
                entity.setItemNote(source.readString());
                entity.setItemCycleUnit(source.readInt());
                entity.setItemCycle(source.readInt());
                entity.setMaintainTime(source.readString());
                entity.setMaintainState(source.readInt());
                entity.setMaintainDesc(source.readString());
                entity.setImgUrl(source.readString());
                return entity;
            }
            
            // Required by Parcelable.Creator for unparcelling arrays; every slot starts as null.
            public MaintainRecordDetailEntity[] newArray(int size)
            {
                return new MaintainRecordDetailEntity[size];
            }
        };
        
}
