/*
 * Wraps an AMap location client so that each start() yields one position fix, optionally followed
 * by a reverse-geocode lookup. init() must run first: it stores the callback and flag, configures
 * the client and registers both listeners, and start() does nothing while the client is null. The
 * location listener stops the client on its first result and reports either the coordinates or the
 * error code. When the flag is set, it also sends a query whose answer arrives later in the
 * geocode listener, which derives two shorter codes from the returned adCode. stop() halts and
 * destroys the client.
 */
package com.dralero.ctsm.activity.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.XLogger;
import com.tencent.mars.xlog.Log;

public class LocationHelper {

    private static final String TAG = "Location";
    /**
     * Created in init; it stays null until then, or if its constructor throws, and in that case
     * start and stop do nothing.
     */
    private AMapLocationClient mLocationClient;

    /**
     * Receives every result; each use is null-checked, so a null callback just silences reports.
     */
    private OnLocationCallback mCallback;

    /**
     * 逆地理编码
     */
    private GeocodeSearch geocoderSearch;
    /**
     * When true, every successful fix also sends a reverse-geocode query.
     */
    private boolean geoSearch;


    public LocationHelper(){

    }

    /**
     * Exceptions thrown during setup are caught and printed, not rethrown, so a failed init shows
     * up to the caller only as start() doing nothing when the client was never created.
     */
    public void init(Context context, boolean needGeoSearch, OnLocationCallback callback){
        mCallback = callback;
        geoSearch = needGeoSearch;
        try {
            mLocationClient = new AMapLocationClient(context);

            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            // Continuous mode is configured, yet the listener below stops the client after its
            // first callback, so each start() call produces a single result.
            mLocationOption.setOnceLocation(false);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Logger.e(TAG, "定位结果:"+aMapLocation.getErrorCode()+"/"+aMapLocation.getErrorInfo()+"/"+aMapLocation.getLatitude()+"/"+aMapLocation.getLongitude()+" / "+aMapLocation.getAddress()+" / " + aMapLocation.getLocationDetail());
                    // Stopping here, before the error check, ends locating for failures as well as
                    // successes.
                    mLocationClient.stopLocation();
                    if(aMapLocation.getErrorCode() == 0) {
                        double longitude = aMapLocation.getLongitude();
                        double latitude = aMapLocation.getLatitude();
                        if(mCallback!=null){
                            // Reported before any geocoding is requested, so onGeoSuccess, if it
                            // comes, follows this call.
                            mCallback.onLocationSuccess(latitude, longitude, aMapLocation.getAddress());
                        }

                        if(geoSearch){
                            //逆地理编码(经纬度转换成地址)
                            // 第一个参数表示一个Latlng（经纬度），第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP);
                            // Relies on init having created geocoderSearch further down before
                            // start() was called.
                            geocoderSearch.getFromLocationAsyn(query);
                        }
                    }else {
                        XLogger.error(TAG, "定位失败Code："+aMapLocation.getErrorCode());
                        if(mCallback!=null){
                            // The numeric error code is passed as its decimal string, e.g. 12
                            // becomes "12".
                            mCallback.onLocationError(""+aMapLocation.getErrorCode());
                        }
                    }
                }
            });

            geocoderSearch = new GeocodeSearch(context);
            //地址逆编码监听
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int i) {
                    // A missing result or address only logs the status code i; no callback fires,
                    // so callers get no signal that geocoding failed.
                    if(result == null || result.getRegeocodeAddress() == null){
                        Log.d(TAG, "onRegeocodeSearched:"+i);
                        return;
                    }
                    Log.d(TAG, "onGeocodeSearched:"+result.getRegeocodeAddress().getCity()+"/"+result.getRegeocodeAddress().getCityCode()+"/"+result.getRegeocodeAddress().getProvince()+"/"+result.getRegeocodeAddress().getCountry()+"/"+result.getRegeocodeAddress().getCountryCode()+"/"+result.getRegeocodeAddress().getTowncode()+"/"+result.getRegeocodeAddress().getDistrict()+"/"+result.getRegeocodeAddress().getTownship()+"/"+result.getRegeocodeAddress().getAdCode()+"/");
                    // AdCode：居住地国标编码，例如上海徐汇的为：310104
                    if(mCallback!=null && result.getRegeocodeAddress()!=null) {
                        String adCode = result.getRegeocodeAddress().getAdCode();
                        // Codes shorter than six characters are dropped silently, which also keeps
                        // the substring calls below in range.
                        if(!TextUtils.isEmpty(adCode) && adCode.length()>=6){
                            // For an adCode of "123456", cityCode becomes "123400" and areaCode
                            // becomes "120000".
                            String cityCode = adCode.substring(0,4)+"00";
                            String areaCode = adCode.substring(0,2)+"0000";
                            mCallback.onGeoSuccess(adCode,result.getRegeocodeAddress().getDistrict(),cityCode,result.getRegeocodeAddress().getCity(),areaCode,result.getRegeocodeAddress().getProvince());
                        }
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    // Forward geocoding is never requested by this class, so this only logs.
                    Log.d(TAG, "onGeocodeSearched:"+geocodeResult);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void start(){
        if(mLocationClient!=null){
            Logger.e(TAG, "开始定位");
            mLocationClient.startLocation();
        }
    }


    /**
     * The client is destroyed after stopping, so locating again needs a fresh init().
     */
    public void stop(){
        if(mLocationClient!=null){
            mLocationClient.stopLocation();
        }
        if(mLocationClient!=null){
            mLocationClient.onDestroy();
        }
    }



    /**
     * One start() leads to either onLocationError or onLocationSuccess, then to onGeoSuccess only
     * when geocoding was enabled and returned a usable adCode.
     */
    public interface OnLocationCallback{
        void onLocationError(String errorDetail);
        void onLocationSuccess(double lat, double lng, String address);
        void onGeoSuccess(String code, String county, String cityCode, String city, String areaCode, String area);
    }


}
