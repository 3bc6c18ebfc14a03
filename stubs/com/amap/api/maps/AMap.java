// Stand-in for AMap's AMap controller: draws nothing; enabling the my-location layer activates the LocationSource, as the real map does.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
    }

    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled) {
            // The listener handed to the source drops every location here, whereas AMap's map
            // draws each supplied position as its my-location dot.
            locationSource.activate(location -> { });
        } else if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
    }

    /**
     * This setter and the other listener and adapter setters below drop their argument, while
     * AMap's map calls them on marker clicks, drags, info windows and map load.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener l) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener l) {
    }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public void clear() {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
    }
}
