/*
 * Gets the device's current city from the AMap location SDK and reports it to a callback. One
 * eagerly created instance owns one AMapLocationClient at a time. initLocation(context, callBack)
 * destroys any previous client, creates a new one and installs a listener, and then the private
 * initLocation() sets high-accuracy updates with addresses and starts them. The listener stores
 * the result in currentCity and stops its client after the first result.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: MapLocation
 * @Description: 高德定位工具类
 */
public class MapLocation {
    public static String LOCATION_CITY = "location_city";
    public static String LOCATION_CITY_ENTITY = "location_city_entity";
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener;
    public AMapLocationClientOption mLocationOption = null;
    private static MapLocation location = new MapLocation();
    /**
     * Holds the last reported city; it keeps the failure text until a location arrives, and again
     * after any failed attempt.
     */
    public String currentCity = "定位失败";
    public LocationNearByLoad locationNearByLoad;

    public LocationNearByLoad getLocationNearByLoad() {
        return locationNearByLoad;
    }

    public void setLocationNearByLoad(LocationNearByLoad locationNearByLoad) {
        this.locationNearByLoad = locationNearByLoad;
    }

    public static MapLocation getInstance() {
        return location;
    }


    private MapLocation() {

    }


    public void initLocation(Context context, final LocationCallBack callBack) {
        try {
            // Destroying the old client before replacing it keeps its listener from delivering
            // further results.
            if (mLocationClient != null) {
                mLocationClient.onDestroy();
            }
            // Built on the application context, so the client keeps no reference to the Activity
            // passed in.
            final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
            mLocationClient = client;

            //设置定位监听
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // Each of the three branches sets currentCity and, if a callback was given,
                    // passes it on, so the caller hears back whether the fix succeeded, failed
                    // with an error code, or arrived as null.
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            //可在其中解析amapLocation获取相应内容。
                            amapLocation.getLocationType();
                            amapLocation.getAccuracy();
                            //定位完成的时间
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            df.format(new Date(amapLocation.getTime()));
                            amapLocation.getAddress();
                            amapLocation.getCountry();
                            amapLocation.getProvince();
                            amapLocation.getCity();
                            String cityName = amapLocation.getCity();
                            // Drops the last character of the city name, so "杭州市" becomes "杭州"; a
                            // null or empty name reports the failure text instead.
                            currentCity = (cityName == null || cityName.isEmpty()) ? "定位失败"
                                    : cityName.substring(0, cityName.length() - 1);
                            if (callBack != null) {
                                callBack.locationCity(currentCity);
                            }
                            amapLocation.getDistrict();
                            amapLocation.getRoad();
                            amapLocation.getCityCode();
                            amapLocation.getAdCode();
                        } else {
                            //定位失败
                            Log.e("AmapError", "location Error, ErrCode:"
                                    + amapLocation.getErrorCode() + ", errInfo:"
                                    + amapLocation.getErrorInfo());
                            currentCity = "定位失败";
                            if (callBack != null){
                                callBack.locationCity(currentCity);
                            }

                        }

                    }else{
                        currentCity = "定位失败";
                        if (callBack != null){
                            callBack.locationCity(currentCity);
                        }
                    }
                    // Stops the client captured as the local variable, not mLocationClient, so an
                    // old listener never stops a newer client. initLocation() asks for updates
                    // every 2000 ms, so this stop is what normally limits each start to one
                    // report.
                    client.stopLocation();
                }
            });
            // Must come after mLocationClient is assigned, because the private overload configures
            // and starts that field.
            initLocation();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 初始化定位
     *
     */
    private void initLocation() {
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(false);
        // 设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * 停止定位
     *
     */
    public void stopLocation() {
        // 停止定位
        if (mLocationClient != null) {
            // Only stops updates; the client is kept and is destroyed on the next initLocation
            // call.
            mLocationClient.stopLocation();
        }
    }


    public interface LocationCallBack {
        void locationCity(String city);
    }

    public interface LocationNearByLoad {
        void locateInfo(String tude, String mude, String citycode);
    }


}
