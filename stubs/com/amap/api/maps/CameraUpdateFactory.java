// Stand-in for AMap's CameraUpdateFactory; the stand-in map has no camera to move.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate();
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate();
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate();
    }
}
