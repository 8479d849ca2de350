/*
 * Serializable holder for one geocoded position. LocationUtils fills the province, city and area
 * from an Address's admin area, locality and sublocality, takes the coordinates from the Location,
 * and posts the bean as a sticky event.
 */
package com.zm.basejava.utils;

import java.io.Serializable;

/**
 * 定位结果
 */
public class LocationBean implements Serializable {
    private String province;
    private String city;
    private String area;
    /**
     * The coordinates are in degrees, copied from the Location, and stay 0.0 when unset.
     */
    private double longitude;
    private double latitude;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
