// Stand-in for AMap's LatLngBounds; the stand-in map does not use the bounds.
package com.amap.api.maps.model;

public class LatLngBounds {
    public static class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
