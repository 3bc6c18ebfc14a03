// Stand-in for AMap's MarkerOptions.
package com.amap.api.maps.model;

public class MarkerOptions {
    public MarkerOptions position(LatLng latLng) {
        return this;
    }
}
