/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which is not served.
 * A plain value holder: a run or a test fills it and hands it to LocationClient.setTestLocation.
 */
package com.baidu.location;

public class BDLocation {
    private String country;
    private String countryCode;
    private double latitude;
    private double longitude;
    private float radius;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
