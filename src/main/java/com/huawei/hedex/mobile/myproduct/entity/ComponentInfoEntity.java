/*
 * Carries a component's details, its warranty data, its location and its list of maintenance items
 * between Android components as a Parcelable. writeToParcel writes fourteen strings, then the
 * typed list of MaintainProjectEntity, then two more strings. CREATOR reads back the same sequence
 * and rebuilds the list through MaintainProjectEntity.CREATOR. Because the list sits in the middle
 * of the stream, every field after it depends on the list being read with the matching typed-list
 * call.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hedex.mobile.HedExBase.Entity.BaseEntity;

import java.util.ArrayList;

public class ComponentInfoEntity extends BaseEntity<ComponentInfoEntity> implements Parcelable {

    /**
     * 产品地址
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
     * 器件备注
     */
    private String deviceNote;

    /**
     * 器件SN
     */
    private String deviceSN;

    /**
     * 器件根据路由名称获取的图片id
     */
    private String imageId;

    /**
     * 图片url
     */
    private String imageUrl;

    /**
     * 是否有手机
     */
    private String isMobile;

    /**
     * 器件最后一次操作时间
     */
    private String lastUpdateTime;

    /**
     * 器件虚拟id
     */
    private String pbiId;

    /**
     * 器件name
     */
    private String pbiName;

    /**
     * 器件保修状态
     */
    private String vyborgStutas;
    
    /**
     * 保修截止日期
     */
    private String vbEndDate;

    /**
     * 游客使用url
     */
    private String webSiteUrl;

    /**
     * 地图信息
     */
    private String componentFiledInfos;
    /**
     * 经纬度
     */
    private String location;

    /**
     * 保养项
     */
    private ArrayList<MaintainProjectEntity> maintainProjectEntity = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return address;
    }

    public String getComponentFiledInfos() {
        return componentFiledInfos;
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

    public String getIsMobile() {
        return isMobile;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }
    
    public String getLocation() {
        return location;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this entity and what it
     * will parcel next.
     */
    public ArrayList<MaintainProjectEntity> getMaintainProjectEntity() {
        return maintainProjectEntity;
    }

    public String getPbiId() {
        return pbiId;
    }

    public String getPbiName() {
        return pbiName;
    }

    public String getVbEndDate() {
		return vbEndDate;
	}

	public String getVyborgStutas() {
        return vyborgStutas;
    }

    public String getWebSiteUrl() {
        return webSiteUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setComponentFiledInfos(String componentFiledInfos) {
        this.componentFiledInfos = componentFiledInfos;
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

    public void setIsMobile(String isMobile) {
        this.isMobile = isMobile;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The list can be replaced with null here. writeTypedList then writes a length of -1, and
     * createTypedArrayList reads that back as null rather than as an empty list.
     */
    public void setMaintainProjectEntity(ArrayList<MaintainProjectEntity> maintainProjectEntity) {
        this.maintainProjectEntity = maintainProjectEntity;
    }

    public void setPbiId(String pbiId) {
        this.pbiId = pbiId;
    }

    public void setPbiName(String pbiName) {
        this.pbiName = pbiName;
    }

    public void setVbEndDate(String vbEndDate) {
		this.vbEndDate = vbEndDate;
	}

	public void setVyborgStutas(String vyborgStutas) {
        this.vyborgStutas = vyborgStutas;
    }

    public void setWebSiteUrl(String webSiteUrl) {
        this.webSiteUrl = webSiteUrl;
    }

    
    /**
     * The order is address, deviceId, deviceName, deviceNote, deviceSN, imageId, imageUrl,
     * isMobile, lastUpdateTime, pbiId, pbiName, vyborgStutas, webSiteUrl, componentFiledInfos,
     * then the list, then vbEndDate and location.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceNote);
        dest.writeString(deviceSN);
        dest.writeString(imageId);
        dest.writeString(imageUrl);
        dest.writeString(isMobile);
        dest.writeString(lastUpdateTime);
        dest.writeString(pbiId);
        dest.writeString(pbiName);
        dest.writeString(vyborgStutas);
        dest.writeString(webSiteUrl);
        dest.writeString(componentFiledInfos);
        // Writes the element count and then each element through
        // MaintainProjectEntity.writeToParcel, so a change to that class's format changes this
        // stream as well.
        dest.writeTypedList(maintainProjectEntity);
        // vbEndDate and location come after the list even though they are declared earlier, and
        // CREATOR reads them last to match.
        dest.writeString(vbEndDate);
        dest.writeString(location);
    }

    public static final Parcelable.Creator<ComponentInfoEntity> CREATOR = new Creator<ComponentInfoEntity>() {

        @Override
        public ComponentInfoEntity[] newArray(int size) {
            return new ComponentInfoEntity[size];
        }

        // The reads mirror writeToParcel one to one. Seventeen values are read: fourteen strings,
        // one list and two strings.
        @Override
        public ComponentInfoEntity createFromParcel(Parcel source) {
            ComponentInfoEntity entity = new ComponentInfoEntity();
            entity.setAddress(source.readString());
            entity.setDeviceId(source.readString());
            entity.setDeviceName(source.readString());
            entity.setDeviceNote(source.readString());
            entity.setDeviceSN(source.readString());
            entity.setImageId(source.readString());
            entity.setImageUrl(source.readString());
            entity.setIsMobile(source.readString());
            entity.setLastUpdateTime(source.readString());
            entity.setPbiId(source.readString());
            entity.setPbiName(source.readString());
            entity.setVyborgStutas(source.readString());
            entity.setWebSiteUrl(source.readString());
            entity.setComponentFiledInfos(source.readString());
            // Must stay at this exact position and pair with writeTypedList. Reading the list as
            // anything else would misalign vbEndDate and location that follow it.
            entity.setMaintainProjectEntity(source.createTypedArrayList(MaintainProjectEntity.CREATOR));
            entity.setVbEndDate(source.readString());
            entity.setLocation(source.readString());
            return entity;
        }
    };
}
