// Stand-in for AMap's Marker: carries the caller's object; nothing is drawn.
package com.amap.api.maps.model;

public class Marker {
    private Object object;

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void setToTop() {
    }
}
