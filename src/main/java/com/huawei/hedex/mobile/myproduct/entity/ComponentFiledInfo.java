/*
 * Holds five string values, longitude, latitude, OS type, map type and cs type, and parcels them.
 * writeToParcel and CREATOR both use the order csType, latitude, longitude, mapType, osType, which
 * is alphabetical rather than the order of the declarations.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hedex.mobile.HedExBase.Entity.BaseEntity;

public class ComponentFiledInfo extends BaseEntity<ComponentFiledInfo> implements Parcelable {

    private String longitude;

    private String latitude;

    private String osType;

    private String mapType;

    private String csType;

    public String getCsType() {
        return csType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMapType() {
        return mapType;
    }

    public String getOsType() {
        return osType;
    }

    public void setCsType(String csType) {
        this.csType = csType;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    /**
     * Rebuilds an instance with the default constructor and the setters. The reads must follow the
     * write order, or latitude and longitude would swap without any error being raised.
     */
    public static final Creator<ComponentFiledInfo> CREATOR = new Creator<ComponentFiledInfo>() {

        @Override
        public ComponentFiledInfo[] newArray(int size) {
            return new ComponentFiledInfo[size];
        }

        @Override
        public ComponentFiledInfo createFromParcel(Parcel source) {
            ComponentFiledInfo info = new ComponentFiledInfo();
            info.setCsType(source.readString());
            info.setLatitude(source.readString());
            info.setLongitude(source.readString());
            info.setMapType(source.readString());
            info.setOsType(source.readString());
            return info;
        }
    };

    @Override
    public int describeContents() {
        // Zero is correct because only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is csType, latitude, longitude, mapType, osType, which CREATOR reads back
        // position by position.
        dest.writeString(csType);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(mapType);
        dest.writeString(osType);
    }
}
