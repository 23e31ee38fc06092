/*
 * Describes a component together with its product, warranty status and last-update time, and lets
 * it travel between Android components as a Parcelable. writeToParcel writes the thirteen fields
 * declared here in a fixed order, and CREATOR rebuilds a new instance by reading them back in that
 * order through the setters. The write order follows neither the field declarations nor any
 * sorting, so the writer and the reader must be edited together.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hedex.mobile.HedExBase.Entity.BaseEntity;

/**
 * BaseEntity is extended in raw form, unlike the other entities that pass their own type as the
 * argument.
 */
public class ComponentEntity extends BaseEntity implements Parcelable {

    /**
     * 产品名称
     */
    private String productCName;

    /**
     * 产品名称
     */
    private String productEName;

    /**
     * 产品Id
     */
    private String productId;

    /**
     * 产品安装地址
     */
    private String address;
    /**
     * 器件虚拟id
     */
    private String deviceId;
    /**
     * 器件名称
     */
    private String deviceName;
    /**
     * 器件根据路由名称获取的图片id
     */
    private String imageId;
    /**
     * 图片url
     */
    private String imageUrl;
    /**
     * 器件最后一次操作时间
     */
    private String lastUpdateTime;

    /**
     * 器件备注
     */
    private String deviceNote;

    /**
     * 器件SN
     */
    private String deviceSN;

    /**
     * 器件保修状态
     */
    private String vyborgStutas;

    /**
     * 器件保修截止日期
     */
    private String vyborgEndDate;

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        // Zero is correct because only strings are written.
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNote() {
        return deviceNote;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getProductCName() {
        return productCName;
    }

    public String getProductEName() {
        return productEName;
    }

    public String getProductId() {
        return productId;
    }

    public String getVyborgEndDate() {
        return vyborgEndDate;
    }

    public String getVyborgStutas() {
        return vyborgStutas;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNote(String deviceNote) {
        this.deviceNote = deviceNote;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setProductCName(String productCName) {
        this.productCName = productCName;
    }

    public void setProductEName(String productEName) {
        this.productEName = productEName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setVyborgEndDate(String vyborgEndDate) {
        this.vyborgEndDate = vyborgEndDate;
    }

    public void setVyborgStutas(String vyborgStutas) {
        this.vyborgStutas = vyborgStutas;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are read through their getters, and the order is address, deviceName,
        // deviceId, imageId, imageUrl, lastUpdateTime, deviceNote, deviceSN, vyborgStutas,
        // vyborgEndDate, productId, productCName, productEName. The three product fields come last
        // even though they are declared first.
        dest.writeString(getAddress());
        dest.writeString(getDeviceName());
        dest.writeString(getDeviceId());
        dest.writeString(getImageId());
        dest.writeString(getImageUrl());
        dest.writeString(getLastUpdateTime());
        dest.writeString(getDeviceNote());
        dest.writeString(getDeviceSN());
        dest.writeString(getVyborgStutas());
        dest.writeString(getVyborgEndDate());
        dest.writeString(getProductId());
        dest.writeString(getProductCName());
        dest.writeString(getProductEName());
    }

    /**
     * Reads the thirteen strings in the same order writeToParcel wrote them. Swapping two reads,
     * for example deviceName and deviceId, would silently put each value in the other's field,
     * since both are strings.
     */
    public static final Parcelable.Creator<ComponentEntity> CREATOR = new Parcelable.Creator<ComponentEntity>() {
        @Override
        public ComponentEntity createFromParcel(Parcel source) {
            // A new instance is created with the default constructor, so any state inherited from
            // BaseEntity keeps its default and is not carried through the parcel.
            ComponentEntity param = new ComponentEntity();
            param.setAddress(source.readString());
            param.setDeviceName(source.readString());
            param.setDeviceId(source.readString());
            param.setImageId(source.readString());
            param.setImageUrl(source.readString());
            param.setLastUpdateTime(source.readString());
            param.setDeviceNote(source.readString());
            param.setDeviceSN(source.readString());
            param.setVyborgStutas(source.readString());
            param.setVyborgEndDate(source.readString());
            param.setProductId(source.readString());
            param.setProductCName(source.readString());
            param.setProductEName(source.readString());
            return param;
        }

        @Override
        public ComponentEntity[] newArray(int size) {
            return new ComponentEntity[size];
        }
    };
}
