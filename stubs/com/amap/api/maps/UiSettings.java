// Stand-in for AMap's UiSettings; the stand-in map shows no controls.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomPosition(int position) {
    }

    public void setLogoPosition(int position) {
    }
}
