/*
 * Mutable holder for one place: POI fields copied from a search result plus a UI checked flag. It
 * is Parcelable so it can travel in intents: writeToParcel writes address, latitude, longitude,
 * uid, phone number, city, name and post code in that order, and CREATOR reads them back in the
 * same order. latLng, hasCaterDetails, pano, type and checked are not written, so a rebuilt entity
 * has a null latLng and type and false flags; receivers rebuild latLng from latitude and
 * longitude.
 */
package com.huawei.hedex.mobile.map.baidu;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

public class BaiduPlaceEntity implements Parcelable
{

    private String address;

    /**
     * Latitude and longitude are kept apart from latLng and no setter syncs them; code that fills
     * one must fill the other.
     */
    private double latitude;

    private double longitude;

    private String uid;

    private boolean hasCaterDetails;

    private String phoneNum;

    private String city;

    private String name;

    /**
     * Used for map positioning; after parceling it is null until set again.
     */
    private LatLng latLng;

    private boolean pano;

    private String postCode;

    private PoiInfo.POITYPE type;

    /**
     * Pure selection state for the list: the adapter shows the marker only when this is true, and
     * the picker keeps at most one entry checked.
     */
    private boolean checked = false;

    public static final Parcelable.Creator<BaiduPlaceEntity> CREATOR = new Parcelable.Creator<BaiduPlaceEntity>()
    {

        @Override
        public BaiduPlaceEntity createFromParcel(Parcel source)
        {
            // Reads must follow exactly the order of writeToParcel; for example, swapping the uid
            // and phone reads would silently exchange those two values with no error.
            BaiduPlaceEntity place = new BaiduPlaceEntity();

            // Only these eight fields are restored; all others keep their default values.
            place.setAddress(source.readString());
            place.setLatitude(source.readDouble());
            place.setLongitude(source.readDouble());
            place.setUid(source.readString());
            place.setPhoneNum(source.readString());
            place.setCity(source.readString());
            place.setName(source.readString());
            place.setPostCode(source.readString());

            return place;
        }

        @Override
        public BaiduPlaceEntity[] newArray(int size)
        {
            // Returns an array of nulls sized as requested, as the Parcelable contract expects.
            return new BaiduPlaceEntity[size];
        }

    };

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public boolean isHasCaterDetails()
    {
        return hasCaterDetails;
    }

    public void setHasCaterDetails(boolean hasCaterDetails)
    {
        this.hasCaterDetails = hasCaterDetails;
    }

    public String getPhoneNum()
    {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum)
    {
        this.phoneNum = phoneNum;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public LatLng getLatLng()
    {
        return latLng;
    }

    public void setLatLng(LatLng latLng)
    {
        this.latLng = latLng;
    }

    public boolean isPano()
    {
        return pano;
    }

    public void setPano(boolean pano)
    {
        this.pano = pano;
    }

    public String getPostCode()
    {
        return postCode;
    }

    public void setPostCode(String postCode)
    {
        this.postCode = postCode;
    }

    public PoiInfo.POITYPE getType()
    {
        return type;
    }

    public void setType(PoiInfo.POITYPE type)
    {
        this.type = type;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order here defines the read order in CREATOR; changing one requires changing the
        // other.
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(uid);
        dest.writeString(phoneNum);
        dest.writeString(city);
        dest.writeString(name);
        dest.writeString(postCode);
    }

}
