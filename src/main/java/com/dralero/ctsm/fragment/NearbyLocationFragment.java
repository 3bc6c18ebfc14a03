/*
 * Shows a map that takes one location fix, marks the device's position, asks the server for nearby
 * boxes and sites around it, and draws each of them as a tappable marker with a detail panel
 * below. The map calls activate once it has this fragment as its location source and the
 * my-location layer is on. The fix then reaches onLocationChanged, which clears the map, adds the
 * own-position marker, and starts two asynchronous calls: the nearby list request, which ends in
 * showData, and a reverse geocode, which ends in onRegeocodeSearched. Points picked in the host
 * activity's search arrive in searchResult and go down the same request path. mCloudItems,
 * mCenterPoint, mCurrentItem and mLastMarkerStatus are shared by these callbacks, and the host
 * activity must be a NetStaitSearchActivity because it is cast to one.
 */
package com.dralero.ctsm.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.cloud.model.CloudItem;
import com.amap.api.cloud.model.LatLonPoint;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.NetStaitSearchActivity;
import com.dralero.ctsm.activity.map.RouteMapActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.BoxDetail;
import com.dralero.ctsm.bean.MarkerStatus;
import com.dralero.ctsm.bean.SiteAndBoxBean;
import com.dralero.ctsm.bean.SiteDetail;
import com.dralero.ctsm.dialog.PromptMessageDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered for map, location, geocoder and search callbacks. The drag, info-window and
 * map-loaded callbacks are implemented empty.
 */
public class NearbyLocationFragment extends Fragment
        implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
        AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter, AMapLocationListener,
        LocationSource, GeocodeSearch.OnGeocodeSearchListener, NetStaitSearchActivity.CallbackSearchresult {
    private MapView mMapView;
    private AMap mAMap;
    /**
     * Position of the last successful fix. It stays null until one arrives, and it serves as the
     * extra point in the camera bounds and as the place where the own marker is added again after
     * a search.
     */
    private LatLonPoint mCenterPoint;
    /**
     * Item behind the selected marker. The detail button and the box-detail reply both read it.
     */
    private CloudItem mCurrentItem;

    private TextView mTextViewName;
    private TextView mTextViewAddress;
    private ImageView mImageViewIcon;
    private LinearLayout mBtnDetail;
    /**
     * Status of the marker selected last. Its pressed state is toggled back when another marker is
     * tapped, and onRegeocodeSearched compares against it to decide whether the panel shows the
     * own address.
     */
    private MarkerStatus mLastMarkerStatus;

    /**
     * Set by activate and cleared by deactivate. While it is null, onLocationChanged ignores
     * fixes.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate, then destroyed and set to null in deactivate, so after a pause
     * it no longer exists until the map activates again.
     */
    private AMapLocationClient mLocationClient;
    private GeocodeSearch geocoderSearch;
    /**
     * Placeholder address shown until reverse geocoding succeeds. It is reset on each relocate
     * click.
     */
    private String myAddress = "正在加载位置信息...";
    /**
     * Boxes and sites of the current result only; the own-position item is kept apart. It is
     * cleared together with the map before each new query so the list and the markers stay in
     * step.
     */
    private ArrayList<CloudItem> mCloudItems = new ArrayList<CloudItem>();
    private Marker myLocation;
    private CloudItem myCloudItem;
    /**
     * Title and message of the empty-result dialog. They are set before each request so showData
     * can tell a location query from a search query.
     */
    private String promptMessageTitle;
    private String promptMessage;
    private View loading_layout;

    /**
     * The null check covers calls made before onCreateView has found the loading view.
     */
    private void showLoadingLayout(){
        if (loading_layout != null) {
            loading_layout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoadingLayout(){
        if (loading_layout != null) {
            loading_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. MapView.onCreate has to run before getMap, the panel views are
        // looked up before initComponent because init sets the icon, and loading_layout is
        // assigned before initComponent shows it.
        View view = inflater.inflate(R.layout.activity_nearby_location, container, false);

        mMapView = (MapView) view.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        view.findViewById(R.id.location_status).setOnClickListener(this);
        loading_layout = view.findViewById(R.id.loading_layout);
        setUpInteractiveControls(view);
        initComponent();
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        mMapView.onPause();
        // Stops and destroys the location client on every pause. The relocate button brings
        // location back by registering the location source again.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mMapView.onDestroy();
        // Usually already null after onPause, hence the check.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Only toggles the map view's visibility. It can run before onCreateView, when mMapView is
     * still null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //相当于Fragment的onResume
            if (mMapView != null) {
                mMapView.setVisibility(View.VISIBLE);
            }
        } else {
            //相当于Fragment的onPause
            if (mMapView != null) {
                mMapView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Toggles the given status's pressed state, makes its item current, and fills the panel's name
     * and address. The marker icon is then redrawn to match the new state. The status must be
     * non-null.
     */
    private void markerChosen(MarkerStatus stat) {
        stat.pressStatusToggle();
        mCurrentItem = stat.getCloudItem();
        mTextViewName.setText(mCurrentItem.getTitle());
        mTextViewAddress.setText(mCurrentItem.getSnippet());
        setMarkerBasedonStatus(stat);
    }

    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(
				new com.amap.api.services.core.LatLonPoint(latLonPoint.getLatitude(), latLonPoint
						.getLongitude()), 200, GeocodeSearch.AMAP);
        // The cloud-model point is rebuilt as the services-package LatLonPoint, with a 200 m
        // radius in AMap coordinates. The answer arrives later in onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * If the view field is not set yet, the map view is looked up in the activity's layout
     * instead.
     */
    public void initComponent() {
        showLoadingLayout();
        if (mMapView == null) {
            mMapView = (MapView) getActivity().findViewById(R.id.map);
        }
        init();
    }

    /**
     * Wires the detail panel and the zoom buttons to onClick.
     */
    private void setUpInteractiveControls(View rootView) {
        mBtnDetail = (LinearLayout) rootView.findViewById(R.id.poi_detail);
        mTextViewName = (TextView) rootView.findViewById(R.id.poi_name);
        mTextViewAddress = (TextView) rootView.findViewById(R.id.poi_address);
        mImageViewIcon = (ImageView) rootView.findViewById(R.id.poi_icon);
        mBtnDetail.setOnClickListener(this);

        rootView.findViewById(R.id.add_layout).setOnClickListener(this);
        rootView.findViewById(R.id.minus_layout).setOnClickListener(this);
    }

    /**
     * Decodes either the pressed or the unpressed drawable id from the status into a bitmap for
     * the marker. getResources throws IllegalStateException when the fragment is detached, and
     * that case is only logged.
     */
    private void setMarkerBasedonStatus(MarkerStatus stat) {
        try{
            if (stat.getIsPressed()) {
                stat.getMarker().setIcon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), stat.getmResPressed())));
            } else {
                stat.getMarker().setIcon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), stat.getmResUnPressed())));
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * For every item, adds a marker at its coordinates and wraps both in a MarkerStatus built from
     * the item's "type" field. The status is stored as the marker's object so onMarkerClick can
     * get it back. An empty list adds no markers.
     */
    private void addMarkersToMap() {
        Marker marker;
        if ((mCloudItems == null) || (mCloudItems.size() <= 0)) {
        } else {
            int markerNum = mCloudItems.size();
            for (int i = 0; i < markerNum; i++) {
                CloudItem cloudItem = mCloudItems.get(i);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(mCloudItems.get(i).getLatLonPoint().getLatitude(),
                        mCloudItems.get(i).getLatLonPoint().getLongitude()));
                marker = mAMap.addMarker(markerOptions);
                MarkerStatus stat = new MarkerStatus(cloudItem.getCustomfield().get("type"));
                stat.setCloudItem(cloudItem);
                stat.setMarker(marker);

                setMarkerBasedonStatus(stat);
                marker.setObject(stat);
            }
        }
        //myLocation一直在最顶层
        if(myLocation!= null) {
            // Runs after the other markers are added, so the own position is drawn above them.
            myLocation.setToTop();
        }
    }

    /**
     * The map is fetched and configured only once, even if init runs again.
     */
    private void init() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            setUpMap();
        }

        mImageViewIcon.setImageResource(R.mipmap.me1);

        // The geocoder uses the application context and reports to this fragment. Right after
        // this, the fragment registers with the host activity for search results, which cast fails
        // if the host is any other activity.
        geocoderSearch = new GeocodeSearch(CTSMApplication.getInstance());
        geocoderSearch.setOnGeocodeSearchListener(this);

        //set search result
        ((NetStaitSearchActivity)getActivity()).setCallbackSearchresult(this);
    }

    /**
     * 设置一些amap的属性
     */
    private void setMapUi() {
        // This runs after the settings in setUpMap, so the true passed for zoom controls here is
        // the value that takes effect.
        UiSettings uiSettings = mAMap.getUiSettings();
        //缩放控件
        uiSettings.setZoomControlsEnabled(true);
        //比例尺
        uiSettings.setScaleControlsEnabled(true);
        //禁用旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        //禁用倾斜手势
        uiSettings.setTiltGesturesEnabled(false);
    }
    /**
     * The info window adapter methods return null, and the drag, load and info-window click
     * handlers are empty.
     */
    private void setMapListener() {
        mAMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        mAMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        mAMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        mAMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        mAMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
    }
    /**
     * 设置AMap属性及监听
     */
    private void setUpMap() {
        // Turning on the my-location layer while this fragment is the location source is what
        // leads the map to call activate.
        mAMap.setLocationSource(this);
        mAMap.setMyLocationEnabled(true); // 可触发定位并显示定位层
        //设置定位模式
        mAMap.setMyLocationType(1);

        //设置缩放控件位置
        mAMap.getUiSettings().setZoomPosition(0);
        //不显示缩放
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        //设置高德地图logo位置
        mAMap.getUiSettings().setLogoPosition(2);

        setMapUi();
        setMapListener();
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are dropped while the fragment is deactivated. A fix is never passed to mListener;
        // the position is shown only by the fragment's own marker.
        if (mListener != null && amapLocation != null) {
            // Error code 0 is the only case treated as success.
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // Clears markers and items from any earlier query so they do not pile up. Without
                // a map there is nowhere to draw, so the fix is ignored.
                if(mAMap != null){
                    //先清空
                    mAMap.clear();
                    mCloudItems.clear();
                }else{
                    return;
                }
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                mCenterPoint = new LatLonPoint(geoLat, geoLng);
                //设置当前城市
                setCurrentCity(amapLocation.getCityCode());
                addMyLocationToMap(geoLat, geoLng);
                // Sets the prompt used if the nearby query around this fix finds nothing.
                promptMessageTitle = "查询结果";
                promptMessage = "当前位置附近暂无网点信息";
                // Longitude goes first. Both are sent as decimal strings made by concatenation, so
                // a latitude of 31.2 becomes "31.2".
                getNearSiteAndBoxList(geoLng + "", geoLat + "");
                // Runs alongside the list request and replaces the placeholder address when it
                // returns.
                getAddress(mCenterPoint);
            } else {
                // Logs the code and info text, hides the loading view, and shows the SDK's error
                // info in a dialog.
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
                dismissLoadingLayout();
                new PromptMessageDialog(getActivity(), "定位失败", amapLocation.getErrorInfo()).show();
            }
        }
    }

    /**
     * Builds a type "2" item from mCenterPoint, not from the arguments, so mCenterPoint must
     * already be set. markerChosen makes the own position the selected marker, and recording it in
     * mLastMarkerStatus lets the next tap unselect it.
     */
    private void addMyLocationToMap(double geoLat, double geoLng) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(geoLat, geoLng));
        HashMap<String, String> customfield = new HashMap<>();

        customfield.put("type", "2");
        myLocation = mAMap.addMarker(markerOption);
        MarkerStatus stat = new MarkerStatus("2");
        myCloudItem = new CloudItem("myLocation", new LatLonPoint(mCenterPoint.getLatitude(),
                mCenterPoint.getLongitude()), "我的位置", myAddress);
        myCloudItem.setCustomfiled(customfield);
        stat.setCloudItem(myCloudItem);
        stat.setMarker(myLocation);
        markerChosen(stat);
        mLastMarkerStatus = stat;
        setMarkerBasedonStatus(stat);
        myLocation.setObject(stat);
    }

    /**
     * 定位激活
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // A client is created only when none exists. It takes one high-accuracy fix, so each
        // activate after a deactivate gives exactly one new fix.
        mListener = listener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(CTSMApplication.getInstance());
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(true);//单次
            mLocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mLocationClient.startLocation();
        }
    }

    /**
     * 定位去激活
     */
    @Override
    public void deactivate() {
        // Destroying and dropping the client is what lets the next activate build a new one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * Converts boxes into type "0" items and sites into type "1" items. Entries with an empty
     * coordinate string are skipped, as are those that fail Double.parseDouble. Latitude goes
     * first in LatLonPoint, so "31.23"/"121.47" gives the point (31.23, 121.47). The dialog
     * appears only when both lists are empty or null; lists whose entries are all skipped show no
     * dialog.
     */
    private void showData(SiteAndBoxBean siteAndBoxBean){
        dismissLoadingLayout();
        List<BoxDetail> boxList=siteAndBoxBean.getBoxList();
        List<SiteDetail> siteList=siteAndBoxBean.getSiteList();
        if(boxList!=null&&boxList.size()>0){
            // One map is shared by every box item.
            HashMap<String,String>customfield = new HashMap<>();
            customfield.put("type", "0");

            for(BoxDetail boxDetail:boxList){
                if(boxDetail.getBoxLongitude().equals("")
                        || boxDetail.getBoxLatitude().equals("")){
                    continue;
                }
                try {
                    CloudItem cloudItem=new CloudItem(boxDetail.getBoxId(),
                            new LatLonPoint(Double.parseDouble(boxDetail.getBoxLatitude()),Double.parseDouble(boxDetail.getBoxLongitude())),
                            boxDetail.getBoxName(),boxDetail.getBoxAddress());
                    cloudItem.setCustomfiled(customfield);
                    mCloudItems.add(cloudItem);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if(siteList!=null&&siteList.size()>0){
            HashMap<String,String>customfield = new HashMap<>();
            customfield.put("type", "1");//网点

            for(SiteDetail siteDetail:siteList){
                if(siteDetail.getSiteLatitude().equals("")
                        ||siteDetail.getSiteLongitude().equals("")){
                    continue;
                }

                try {
                    // A site's snippet is its address, a newline, then the opening hours written
                    // as open-close.
                    CloudItem cloudItem=new CloudItem(siteDetail.getSiteId(),
                            new LatLonPoint(Double.parseDouble(siteDetail.getSiteLatitude()),Double.parseDouble(siteDetail.getSiteLongitude())),
                            siteDetail.getSiteName(),
                            siteDetail.getSiteAddress()+"\n营业时间："+siteDetail.getSiteOpenTime()+"-"+siteDetail.getSiteCloseTime());
                    cloudItem.setCustomfiled(customfield);
                    mCloudItems.add(cloudItem);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Markers are added first, then the camera is fitted to the items.
        addMarkersToMap();
        moveCameraForMarkers();
        if ((boxList == null || boxList.size() == 0) && (siteList == null || siteList.size() == 0)) {
            // The dialog needs an attached activity.
            if (getActivity() == null) {
                return;
            }
            //弹出提示对话框
            new PromptMessageDialog(getActivity(), promptMessageTitle, promptMessage).show();
        }
    }

    /**
     * Ignored when the fragment is detached. On success the address is stored, and it is written
     * to the panel only if the own marker is the one selected. A new own item carrying that
     * address is attached to the marker's status, so the detail screen receives it. Code 27 shows
     * the network error text, 32 the key error text, and any other code is appended to the generic
     * error text.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        if (getActivity() == null) {
            return;
        }
        if (resultCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

                myAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                if (myLocation != null && mLastMarkerStatus == myLocation.getObject()) {
                    mTextViewAddress.setText(myAddress);
                }
                HashMap<String, String> customfield = new HashMap<>();
                customfield.put("type","2");
                // myLocation is set here because getAddress is only called after
                // addMyLocationToMap.
                MarkerStatus currentStatus = (MarkerStatus)myLocation.getObject();
                myCloudItem = new CloudItem("myLocation", new LatLonPoint(mCenterPoint.getLatitude(),
                        mCenterPoint.getLongitude()), "我的位置", myAddress);
                myCloudItem.setCustomfiled(customfield);
                currentStatus.setCloudItem(myCloudItem);
                myLocation.setObject(currentStatus);

            } else {
                ToastTool.showToastShort(CTSMApplication.getInstance(),getString(R.string.error_no_result));
            }
        } else if (resultCode == 27) {
            ToastTool.showToastShort(CTSMApplication.getInstance(),getString(R.string.error_network));
        } else if(resultCode == 32) {
            ToastTool.showToastShort(CTSMApplication.getInstance(),getString(R.string.error_key));
        } else {
            ToastTool.showToastShort(CTSMApplication.getInstance(),getString(R.string.error_other)
                    + resultCode);
        }
    }

	/**
	 * Only reverse geocoding is used, so forward results are ignored.
	 */
	@Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 方法必须重写
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Returning null supplies no custom content view.
        return null;
    }

    /**
     * 方法必须重写
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null supplies no custom window view.
        return null;
    }

    /**
     * The detail button is hidden for the own marker. The previous marker is toggled back before
     * the tapped one is toggled, so tapping the same marker twice toggles it off and then on again
     * and leaves it selected. A box fetches its compartment counts, while sites and the own marker
     * only change the icon. Returning false lets the map also apply its default click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.equals(myLocation)) {
            mBtnDetail.setVisibility(View.GONE);
        } else {
            mBtnDetail.setVisibility(View.VISIBLE);
        }

        if (mLastMarkerStatus != null) {
            mLastMarkerStatus.pressStatusToggle();
            setMarkerBasedonStatus(mLastMarkerStatus);
        }

        MarkerStatus stat = null;
        if (marker.getObject() != null) {
            stat = (MarkerStatus) marker.getObject();
        }

        markerChosen(stat);
        mLastMarkerStatus = stat;

        String type = "2";
        String boxId="";

        if(stat!=null){
            mCurrentItem=stat.getCloudItem();
            HashMap<String, String> customfield = mCurrentItem.getCustomfield();
            if(customfield != null){
                type = customfield.get("type");
                if ("0".equals(type)) {
                    mImageViewIcon.setImageResource(R.drawable.box);
                    boxId=mCurrentItem.getID();
                    // Placeholder text shown until getBoxDetail replies.
                    String text = mCurrentItem.getSnippet() + "\n正在加载宝箱数据...";
                    mTextViewAddress.setText(text);
                    getBoxDetail(boxId);

                } else if ("1".equals(type)) {
                    mImageViewIcon.setImageResource(R.drawable.site);
                } else if ("2".equals(type)){
                    mImageViewIcon.setImageResource(R.mipmap.me1);
                }
            }
        }
        return false;
    }

    /**
     * Empty city codes are skipped, and the city is passed on only while attached to the host
     * activity.
     */
    private void setCurrentCity(String cityCode) {
        if(TextUtils.isEmpty(cityCode)){
            return;
        }
        NetStaitSearchActivity activity = (NetStaitSearchActivity) getActivity();
        if(activity != null){
            activity.setCurrentCity(cityCode);
        }
    }

    /**
     * With no items it does nothing. With one item and no fix it centres on that item at zoom 12.
     * Otherwise the bounds cover the fix, if any, plus every item with 10 px padding, so a fix
     * with two items fits all three points. An IllegalStateException from the bounds move is only
     * logged.
     */
    public void moveCameraForMarkers() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (mCloudItems.size() == 0) {
            return;
        }

        if(mCloudItems.size() == 1 && mCenterPoint == null){
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCloudItems.get(0).getLatLonPoint().getLatitude(),
                    mCloudItems.get(0).getLatLonPoint().getLongitude()), 12));
        }else {
            if (mCenterPoint != null) {
                builder.include(new LatLng(mCenterPoint.getLatitude(), mCenterPoint.getLongitude()));
            }

            for (CloudItem cloudItem : mCloudItems) {
                builder.include(new LatLng(cloudItem.getLatLonPoint().getLatitude(), cloudItem.getLatLonPoint().getLongitude()));
            }

            LatLngBounds bounds = builder.build();
            try {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered in setMapListener; does nothing.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMapLoaded() {
    }

    private void ZoomOut() {
        // Animates one zoom level over 300 ms, with no completion callback.
        mAMap.animateCamera(CameraUpdateFactory.zoomOut(), 300, null);
    }

    private void ZoomIn() {
        mAMap.animateCamera(CameraUpdateFactory.zoomIn(), 300, null);
    }

    /**
     * Opens the route screen with the selected item under "cloud_item". Nothing happens when no
     * item is selected or the fragment is detached.
     */
    private void gotoDetailActivity() {
        if (mCurrentItem != null) {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), RouteMapActivity.class);
            intent.putExtra("cloud_item", mCurrentItem);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.minus_layout:
                ZoomOut();
                break;
            case R.id.add_layout:
                ZoomIn();
                break;
           case R.id.poi_detail:
                gotoDetailActivity();
                break;
           // Resets the address placeholder and requests a new fix. An existing client is
           // restarted directly. After a pause the client is gone, so the location source is
           // registered again and the map calls activate. The case then falls into default, which
           // only breaks.
           case R.id.location_status:
                showLoadingLayout();
                myAddress = "正在加载位置信息...";
                mImageViewIcon.setImageResource(R.mipmap.me1);
                if(mLocationClient != null){
                    mLocationClient.startLocation();
                }else {
                    mAMap.setLocationSource(this);
                    mAMap.setMyLocationEnabled(true);
                }
            default:
                break;
        }

    }

    /**
     * Called by the host activity with the searched point. It clears the map, adds the own marker
     * back at the last fix if there is one, centres on the point at zoom 12, and queries the
     * point's surroundings with the search prompt.
     */
    @Override
    public void searchResult(com.amap.api.services.core.LatLonPoint point) {
        showLoadingLayout();
        if (mAMap !=null && mCloudItems != null) {
            mAMap.clear();
            mCloudItems.clear();
            //重新添加我的位置
            if(mCenterPoint != null){
                addMyLocationToMap(mCenterPoint.getLatitude(), mCenterPoint.getLongitude());
            }
            promptMessageTitle = "搜索结果";
            promptMessage = "当前搜索区域暂无网点信息";
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(),point.getLongitude()),12));
            getNearSiteAndBoxList(point.getLongitude() + "", point.getLatitude() + "");
        }
    }

    private void getBoxDetail(String boxId){
        Map<String,Object> data=new HashMap<String,Object>();
        // The request body carries only the box id.
        data.put("boxId",boxId);

        RequestClient<BoxDetail> requestClient=new RequestClient<BoxDetail>(getActivity());
        requestClient.postRequest(AppInterface.stationGetBoxDetailUrl(), BoxDetail.class, data,
                new PostCallBack<BoxDetail>() {
                    @Override
                    public void onFailure(ResponseBody errorBody) {
                        // The panel text is restored to the plain address when the request fails.
                        if (getActivity() == null) {
                            return;
                        }
                        if (mCurrentItem != null) {
                            mTextViewAddress.setText(mCurrentItem.getSnippet());
                        }
                        ToastTool.showToastShort(getActivity(),errorBody.getMsg());
                    }

                    @Override
                    public void onResponse(BoxDetail result) {
                        // Builds empty/total pairs for large, medium and small compartments, with
                        // the empty count in red, and renders them under the address through
                        // Html.fromHtml. For example, 3 empty out of 10 large shows as 大(3 /10)
                        // with the 3 in red. The address comes from whichever item is current when
                        // the reply arrives.
                        if (result != null) {
                            StringBuilder sbrder = new StringBuilder();
                            sbrder.append("空柜/总数 :大(<font color=\"red\" >"+result.getLargeEmptyCount()+" </font>/"+result.getLargeCount()+") ");
                            sbrder.append("中(<font color=\"red\" >"+result.getMediumEmptyCount()+"</font>/"+result.getMediumCount()+") ");
                            sbrder.append("小(<font color=\"red\" >"+result.getSmallEmptyCount()+"</font>/"+result.getSmallCount()+")");
                            String note=mCurrentItem.getSnippet()+"<br>"+sbrder.toString();
                            mTextViewAddress.setText(Html.fromHtml(note));
                        }
                    }
                });
    }

    private void getNearSiteAndBoxList(String siteLongitude,String siteLatitude){
        Map<String,Object> data=new HashMap<String,Object>();
        // Longitude and latitude are sent under site-prefixed keys, even for a searched point.
        data.put("siteLongitude",siteLongitude);
        data.put("siteLatitude",siteLatitude);

        RequestClient<SiteAndBoxBean> requestClient=new RequestClient<SiteAndBoxBean>(getActivity());
        requestClient.postRequest(AppInterface.stationGetNearSiteAndBoxListUrl(), SiteAndBoxBean.class, data,
                new PostCallBack<SiteAndBoxBean>() {
                    @Override
                    public void onFailure(ResponseBody errorBody) {
                        // The loading view is hidden on failure before the attachment check, so it
                        // never stays shown after an error.
                        dismissLoadingLayout();
                        if (getActivity() == null) {
                            return;
                        }
                        ToastTool.showToastShort(getActivity(),errorBody.getMsg());
                    }

                    @Override
                    public void onResponse(SiteAndBoxBean result) {
                        // A non-null result goes to showData, which also hides the loading view.
                        if (result != null) {
                            showData(result);
                        }
                    }
                });
    }
}
