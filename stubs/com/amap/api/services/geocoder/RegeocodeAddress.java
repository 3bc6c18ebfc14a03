// Stand-in for AMap search's reverse-geocoded address (never produced offline).
package com.amap.api.services.geocoder;

/**
 * Abstract in this stub, unlike AMap's concrete class, so nothing here builds one.
 */
public abstract class RegeocodeAddress {
    public abstract String getFormatAddress();

    public abstract String getCountry();

    public abstract String getCountryCode();

    public abstract String getProvince();

    public abstract String getCity();

    public abstract String getCityCode();

    public abstract String getDistrict();

    public abstract String getAdCode();

    public abstract String getTownship();

    public abstract String getTowncode();
}
