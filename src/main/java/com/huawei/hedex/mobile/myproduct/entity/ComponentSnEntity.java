/*
 * Holds a device name, a pbiId and a pbiName, and parcels them as three strings in that order,
 * which CREATOR reads back into a new instance through the setters.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ComponentSnEntity implements Parcelable {

    /**
     * 器件名称
     */
    private String deviceName;
    /**
     * pbiID
     */
    private String pbiId;
    /**
     * pbiName
     */
    private String pbiName;

    /**
     * The read order deviceName, pbiId, pbiName must match writeToParcel, because all three are
     * strings and a swap would go unnoticed.
     */
    public static final Creator<ComponentSnEntity> CREATOR = new Creator<ComponentSnEntity>() {

        @Override
        public ComponentSnEntity[] newArray(int size) {
            return new ComponentSnEntity[size];
        }

        @Override
        public ComponentSnEntity createFromParcel(Parcel source) {
            ComponentSnEntity entity = new ComponentSnEntity();
            entity.setDeviceName(source.readString());
            entity.setPbiId(source.readString());
            entity.setPbiName(source.readString());
            return entity;
        }
    };

    public String getDeviceName() {
        return deviceName;
    }

    public String getPbiId() {
        return pbiId;
    }

    public String getPbiName() {
        return pbiName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPbiId(String pbiId) {
        this.pbiId = pbiId;
    }

    public void setPbiName(String pbiName) {
        this.pbiName = pbiName;
    }

    @Override
    public int describeContents() {
        // Zero is correct because only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire format is these three strings in this order, and a null value round-trips as
        // null.
        dest.writeString(deviceName);
        dest.writeString(pbiId);
        dest.writeString(pbiName);
    }
}
