/*
 * Holds one maintenance record for a component item, with its cycle, state, time and note, and
 * parcels it. writeToParcel and CREATOR use the same order: itemCycle, itemCycleUnit, itemId,
 * itemName, maintainState, maintainTime, recordId, relateExceptTime, recordNote. maintainState is
 * the only non-string field, so its write and read must stay an int pair at the fifth position.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hedex.mobile.HedExBase.Entity.BaseEntity;

public class ComponentRecordEntity extends BaseEntity<ComponentRecordEntity> implements Parcelable {

    /**
     * 保养周期
     */
    private String itemCycle;

    /**
     * 保养周期单位
     */
    private String itemCycleUnit;

    /**
     * 保养项ID
     */
    private String itemId;
    /**
     * 保养项名称
     */
    private String itemName;

    /**
     * 保养状态
     */
    private int maintainState;

    /**
     * 最后保养时间
     */
    private String maintainTime;

    /**
     * 保养记录Id
     */
    private String recordId;

    /**
     * 关联的预计保养时间
     */
    private String relateExceptTime;

    /**
     * 记录备注
     */
    private String recordNote;

    @Override
    public int describeContents() {
        // Zero is correct because only strings and one int are written.
        return 0;
    }

    public String getItemCycle() {
        return itemCycle;
    }

    public String getItemCycleUnit() {
        return itemCycleUnit;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getMaintainState() {
        return maintainState;
    }

    public String getMaintainTime() {
        return maintainTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordNote() {
        return recordNote;
    }

    public String getRelateExceptTime() {
        return relateExceptTime;
    }

    public void setItemCycle(String itemCycle) {
        this.itemCycle = itemCycle;
    }

    public void setItemCycleUnit(String itemCycleUnit) {
        this.itemCycleUnit = itemCycleUnit;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMaintainState(int maintainState) {
        this.maintainState = maintainState;
    }

    public void setMaintainTime(String maintainTime) {
        this.maintainTime = maintainTime;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordNote(String recordNote) {
        this.recordNote = recordNote;
    }

    public void setRelateExceptTime(String relateExceptTime) {
        this.relateExceptTime = relateExceptTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemCycle);
        dest.writeString(itemCycleUnit);
        dest.writeString(itemId);
        dest.writeString(itemName);
        // Written as an int, which takes a different parcel slot size than a string. Reading it
        // back as a string, or moving it, would corrupt all the fields after it.
        dest.writeInt(maintainState);
        dest.writeString(maintainTime);
        dest.writeString(recordId);
        dest.writeString(relateExceptTime);
        dest.writeString(recordNote);
    }

    /**
     * Rebuilds the record with the default constructor and the setters, reading in the exact write
     * order.
     */
    public static final Parcelable.Creator<ComponentRecordEntity> CREATOR = new Creator<ComponentRecordEntity>() {

        @Override
        public ComponentRecordEntity[] newArray(int size) {
            return new ComponentRecordEntity[size];
        }

        @Override
        public ComponentRecordEntity createFromParcel(Parcel source) {
            ComponentRecordEntity entity = new ComponentRecordEntity();
            entity.setItemCycle(source.readString());
            entity.setItemCycleUnit(source.readString());
            entity.setItemId(source.readString());
            entity.setItemName(source.readString());
            // Paired with writeInt at the same position, after the four item strings and before
            // maintainTime.
            entity.setMaintainState(source.readInt());
            entity.setMaintainTime(source.readString());
            entity.setRecordId(source.readString());
            entity.setRelateExceptTime(source.readString());
            entity.setRecordNote(source.readString());
            return entity;
        }
    };
}
