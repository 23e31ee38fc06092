/*
 * Describes one maintenance item, with its id, name, note, cycle, unit, expected time and picture
 * reference, as a Parcelable. ComponentInfoEntity parcels a list of these through its typed-list
 * calls, so this class's write order is part of that entity's stream too. writeToParcel and
 * CREATOR share the order expectMaintainTime, itemId, itemName, itemNote, itemCycle, itemUnit,
 * itemDocId, itemDocName, which differs from the order of the declarations.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MaintainProjectEntity implements Parcelable{
    /**
     * 保养项图片id
     */
    private String itemDocId;
    
    /**
     * 保养图片名称
     */
    private String itemDocName;
    
    /**
     * 预计保养时间
     */
    private String expectMaintainTime;
    
    /**
     * 保养项周期
     */
    private String itemCycle;
    
    /**
     * 保养周期单位
     */
    private String itemUnit;
    
    /**
     * 保养项id
     */
    private String itemId;
    
    /**
     * 保养项名称
     */
    private String itemName;
    
    /**
     * 保养项备注
     */
    private String itemNote;

    /**
     * Used directly by ComponentInfoEntity through createTypedArrayList to rebuild each list
     * element, so its reads must match writeToParcel here position by position.
     */
    public static final Parcelable.Creator<MaintainProjectEntity> CREATOR = new Parcelable.Creator<MaintainProjectEntity>(){

        @Override
        public MaintainProjectEntity[] newArray(int size) {
            return new MaintainProjectEntity[size];
        }

        @Override
        public MaintainProjectEntity createFromParcel(Parcel source) {
            // Filled through the setters in the parcel order, starting with expectMaintainTime
            // even though it is the third field declared.
            MaintainProjectEntity entity = new MaintainProjectEntity();
            entity.setExpectMaintainTime(source.readString());
            entity.setItemId(source.readString());
            entity.setItemName(source.readString());
            entity.setItemNote(source.readString());
            entity.setItemCycle(source.readString());
            entity.setItemUnit(source.readString());
            entity.setItemDocId(source.readString());
            entity.setItemDocName(source.readString());
            return entity;
        }
    };
    
    public String getExpectMaintainTime() {
        return expectMaintainTime;
    }
    
    public String getItemCycle() {
        return itemCycle;
    }

    public String getItemDocId() {
        return itemDocId;
    }

    public String getItemDocName() {
        return itemDocName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemNote() {
        return itemNote;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public void setExpectMaintainTime(String expectMaintainTime) {
        this.expectMaintainTime = expectMaintainTime;
    }

    public void setItemCycle(String itemCycle) {
        this.itemCycle = itemCycle;
    }

    public void setItemDocId(String itemDocId) {
        this.itemDocId = itemDocId;
    }

    public void setItemDocName(String itemDocName) {
        this.itemDocName = itemDocName;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemNote(String itemNote) {
        this.itemNote = itemNote;
    }

    public void setItemUnit(String itemUnit) {
        this.itemUnit = itemUnit;
    }

    @Override
    public int describeContents() {
        // Zero is correct because only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings are written. Adding a field here and in CREATOR also changes the layout of
        // every ComponentInfoEntity parcel that holds these items.
        dest.writeString(expectMaintainTime);
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(itemNote);
        dest.writeString(itemCycle);
        dest.writeString(itemUnit);
        dest.writeString(itemDocId);
        dest.writeString(itemDocName);
    }
}
