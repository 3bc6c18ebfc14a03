// Stand-in for AMap search's reverse-geocode result (never produced offline).
package com.amap.api.services.geocoder;

public abstract class RegeocodeResult {
    public abstract RegeocodeAddress getRegeocodeAddress();
}
