/*
 * Shows one map point passed in as the CloudItem extra "cloud_item": a marker at its coordinates,
 * the camera centred on it, and its title and snippet in two text views. initComponent reads the
 * item and finds the MapView. onCreate then sets up the map, and every lifecycle callback forwards
 * to the MapView so the map follows the activity's state.
 */
package com.dralero.ctsm.activity.map;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.cloud.model.CloudItem;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;

/**
 * 附近地图上选中的宝箱或网点（extra "cloud_item"）：在地图上标出它，并显示名称和地址
 */
public class RouteMapActivity extends BaseActivity {

    private MapView mMapView;
    private CloudItem mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView and mItem are read right after super.onCreate, so initComponent must already
        // have set them by then or this line throws.
        mMapView.onCreate(savedInstanceState);
        AMap map = mMapView.getMap();
        // Rebuilds the item's LatLonPoint as a map LatLng, which is the type the marker and camera
        // calls take.
        LatLng point = new LatLng(mItem.getLatLonPoint().getLatitude(), mItem.getLatLonPoint().getLongitude());
        map.addMarker(new MarkerOptions().position(point));
        // Moves the camera straight to the point at zoom level 16, with no animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_route_map;
    }

    @Override
    public void initComponent() {
        // The intent must carry a CloudItem under "cloud_item"; if it is missing, getTitle on the
        // next line throws.
        mItem = getIntent().getParcelableExtra("cloud_item");
        setTitle(mItem.getTitle());
        mMapView = (MapView) findViewById(R.id.map);
        ((TextView) findViewById(R.id.poi_name)).setText(mItem.getTitle());
        ((TextView) findViewById(R.id.poi_address)).setText(mItem.getSnippet());
    }

    @Override
    public void doNet() {
    }

    @Override
    public void setListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
