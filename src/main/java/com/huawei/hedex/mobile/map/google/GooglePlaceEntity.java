/*
 * Holds one place's details in plain fields and moves them between components as a Parcelable.
 * writeToParcel writes ten values in a fixed order, and CREATOR reads them back in that same order
 * into a fresh instance through the setters, so the two lists must change together. An unparcelled
 * copy always starts unchecked. latLng and the latitude/longitude pair are separate fields that no
 * setter keeps in step.
 */
package com.huawei.hedex.mobile.map.google;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A nearby or searched place returned by GooglePlacePicker. Every field but checked crosses a
 * parcel; latLng is rebuilt from latitude and longitude on the other side.
 */
public class GooglePlaceEntity implements Parcelable
{

    private String id;

    private String name;

    private String address;

    /**
     * Never written to the parcel, and setting it leaves latitude and longitude unchanged, so only
     * those two values reach the other side.
     */
    private LatLng latLng;

    /**
     * createFromParcel builds latLng from this value and longitude.
     */
    private double latitude;

    private double longitude;

    private String localeString;

    private String phoneNumber;

    /**
     * Stays 0 when never set, and the parcel then carries 0.
     */
    private int priceLevel;

    private float rating;

    /**
     * A null value is written as a null marker and read back as null.
     */
    private Uri websiteUri;

    /**
     * Drives the check marker in GooglePlaceAdapter; it is false after createFromParcel.
     */
    private boolean checked = false;

    public static final Parcelable.Creator<GooglePlaceEntity> CREATOR = new Parcelable.Creator<GooglePlaceEntity>()
    {

        @Override
        public GooglePlaceEntity createFromParcel(Parcel source)
        {
            // Same order as writeToParcel.
            GooglePlaceEntity place = new GooglePlaceEntity();

            place.setId(source.readString());
            place.setName(source.readString());
            place.setAddress(source.readString());
            place.setLatitude(source.readDouble());
            place.setLongitude(source.readDouble());
            place.setLocaleString(source.readString());
            place.setPhoneNumber(source.readString());
            place.setPriceLevel(source.readInt());
            place.setRating(source.readFloat());
            // Passing Uri's class loader lets readParcelable find Uri's CREATOR.
            place.setWebsiteUri((Uri) source.readParcelable(Uri.class.getClassLoader()));
            // Must follow setLatitude and setLongitude, because it reads the values they just
            // stored; for example, 22.5 and 114.0 give LatLng(22.5, 114.0).
            place.setLatLng(new LatLng(place.getLatitude(), place.getLongitude()));

            return place;
        }

        @Override
        public GooglePlaceEntity[] newArray(int size)
        {
            return new GooglePlaceEntity[size];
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

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public LatLng getLatLng()
    {
        return latLng;
    }

    public void setLatLng(LatLng latLng)
    {
        this.latLng = latLng;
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

    public String getLocaleString()
    {
        return localeString;
    }

    public void setLocaleString(String localeString)
    {
        this.localeString = localeString;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public int getPriceLevel()
    {
        return priceLevel;
    }

    public void setPriceLevel(int priceLevel)
    {
        this.priceLevel = priceLevel;
    }

    public float getRating()
    {
        return rating;
    }

    public void setRating(float rating)
    {
        this.rating = rating;
    }

    public Uri getWebsiteUri()
    {
        return websiteUri;
    }

    public void setWebsiteUri(Uri websiteUri)
    {
        this.websiteUri = websiteUri;
    }

    @Override
    public int describeContents()
    {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the wire format. Each write must match the read at the same position in
        // createFromParcel, or every later value lands in the wrong field.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(localeString);
        dest.writeString(phoneNumber);
        dest.writeInt(priceLevel);
        dest.writeFloat(rating);
        // flags are passed on to the Uri's own writeToParcel.
        dest.writeParcelable(websiteUri, flags);
    }

}
