/*
 * Holds the eleven string fields of a component being added, and passes them between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR reads
 * them back in that same order into a new instance through the setters. The getters and setters
 * are plain field access. A null field is written by Parcel.writeString and read back as null.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ComponentAddEntity implements Parcelable {
    /**
     * 报修地址
     */
    private String address;

    /**
     * 器件名称
     */
    private String deviceName;

    /**
     * 故障现象描述
     */
    private String field;

    /**
     * 经纬度位置
     */
    private String location;

    /**
     * 备注
     */
    private String note;

    /**
     * 器件虚拟ID
     */
    private String pbiid;

    /**
     * 器件SN号
     */
    private String sn;

    /**
     * 图片路径
     */
    private String imagePath;

    /**
     * PBI名称
     */
    private String pbiName;

    /**
     * 图片ID
     */
    private String imageId;
    
    /**
     * 器件ID
     */
    private String deviceId; 

    /**
     * Any field added to the class must be written in writeToParcel and read here at the same
     * position. A mismatch shifts every later value into the wrong field.
     */
    public static final Creator<ComponentAddEntity> CREATOR = new Creator<ComponentAddEntity>() {

        @Override
        public ComponentAddEntity[] newArray(int size) {
            return new ComponentAddEntity[size];
        }

        @Override
        public ComponentAddEntity createFromParcel(Parcel source) {
            // The default constructor is used and every field is filled through its setter, so no
            // other constructor is needed.
            ComponentAddEntity entity = new ComponentAddEntity();
            entity.setAddress(source.readString());
            entity.setDeviceName(source.readString());
            entity.setField(source.readString());
            entity.setLocation(source.readString());
            entity.setNote(source.readString());
            entity.setPbiid(source.readString());
            entity.setSn(source.readString());
            entity.setImagePath(source.readString());
            entity.setPbiName(source.readString());
            entity.setImageId(source.readString());
            // deviceId is read last because it is written last, after imageId, even though it is
            // declared elsewhere in the class.
            entity.setDeviceId(source.readString());
            return entity;
        }
    };

    public String getAddress() {
        return address;
    }

    public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
        return deviceName;
    }

    public String getField() {
        return field;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLocation() {
        return location;
    }

    public String getNote() {
        return note;
    }

    public String getPbiName() {
        return pbiName;
    }

    public String getPbiid() {
        return pbiid;
    }

    public String getSn() {
        return sn;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setField(String field) {
        this.field = field;
    }
    
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
    
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPbiName(String pbiName) {
        this.pbiName = pbiName;
    }

    public void setPbiid(String pbiid) {
        this.pbiid = pbiid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because every field is a
        // string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: address, deviceName, field, location, note, pbiid,
        // sn, imagePath, pbiName, imageId, deviceId. CREATOR reads the values back in exactly this
        // order.
        dest.writeString(address);
        dest.writeString(deviceName);
        dest.writeString(field);
        dest.writeString(location);
        dest.writeString(note);
        dest.writeString(pbiid);
        dest.writeString(sn);
        dest.writeString(imagePath);
        dest.writeString(pbiName);
        dest.writeString(imageId);
        dest.writeString(deviceId);
    }
}
