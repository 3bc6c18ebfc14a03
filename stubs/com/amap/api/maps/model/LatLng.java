// Stand-in for AMap's LatLng; the stand-in map places nothing, so the position is not kept.
package com.amap.api.maps.model;

public class LatLng {
    public LatLng(double latitude, double longitude) {
    }
}
