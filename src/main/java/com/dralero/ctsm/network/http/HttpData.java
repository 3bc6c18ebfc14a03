/*
 * Builds one Retrofit proxy for each pairing of base URL, RetrofitUtils factory and API interface,
 * keeps them in static final fields, and hands them out through a singleton's getters. All proxies
 * are created when the class initializes, so the Const URL getters are read once and later changes
 * to them do not reach these services. An exception in any factory call fails class initialization
 * and every later access. setSubscribe and setSubscribeV2 then run a service's Observable or
 * Flowable off the main thread and deliver results on the Android main thread, for example to
 * BaseCallback or BaseCallbackV2.
 */
package com.dralero.ctsm.network.http;

import com.dralero.ctsm.network.ApiServiceBusiness;
import com.dralero.ctsm.network.ApiServiceCabinet;
import com.dralero.ctsm.network.ApiServiceCabinetV2;
import com.dralero.ctsm.network.ApiServiceConfig;
import com.dralero.ctsm.network.ApiServiceEBox;
import com.dralero.ctsm.network.ApiServiceIDelivery;
import com.dralero.ctsm.network.ApiServiceRoot;
import com.dralero.ctsm.network.ApiServiceSiteBusiness;
import com.dralero.ctsm.network.ApiServiceV2;
import com.dralero.ctsm.network.ApiServiceV3;
import com.dralero.ctsm.util.constant.Const;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 数据提供者相关依赖接口
 *
 */
public class HttpData extends RetrofitUtils {

    /**
     * The default ApiServiceV2 proxy on Const.getBaseUrl(), returned by getApiService.
     */
    protected static final ApiServiceV2 service = getRetrofit(Const.getBaseUrl()).create(ApiServiceV2.class);
    /**
     * Uses the same interface and base URL as service but is built by getRetrofitShort, so callers
     * choose the transport setup by choosing the getter.
     */
    protected static final ApiServiceV2 serviceShort = getRetrofitShort(Const.getBaseUrl()).create(ApiServiceV2.class);

    protected static final ApiServiceV3 serviceV3 = getRetrofit(Const.getBaseUrlV3()).create(ApiServiceV3.class);

    protected static final ApiServiceCabinet serviceCabinet = getRetrofit(Const.getCabinetBaseUrl()).create(ApiServiceCabinet.class);

    protected static final ApiServiceCabinetV2 serviceCabinetV2 = getRetrofit(Const.getBaseUrlCabinet()).create(ApiServiceCabinetV2.class);

    protected static final ApiServiceIDelivery serviceIDelivery = getRetrofit(Const.getIDeliveryBaseUrl()).create(ApiServiceIDelivery.class);

    protected static final ApiServiceBusiness businessService = getRetrofit(Const.getBusinessBaseUrl()).create(ApiServiceBusiness.class);

    protected static final ApiServiceSiteBusiness siteBusinessService = getRetrofit(Const.getSiteBusinessBaseUrl()).create(ApiServiceSiteBusiness.class);

    /**
     * Uses the same interface and URL as siteBusinessService, but is built by getRetrofitBase64.
     */
    protected static final ApiServiceSiteBusiness siteBusinessServiceBase64 = getRetrofitBase64(Const.getSiteBusinessBaseUrl()).create(ApiServiceSiteBusiness.class);

    protected static final ApiServiceRoot rootApiService = getRetrofit(Const.getRootUrl()).create(ApiServiceRoot.class);
    /**
     * The getRetrofitBase64 counterpart of rootApiService, on the same root URL.
     */
    protected static final ApiServiceRoot rootApiServiceBase64 = getRetrofitBase64(Const.getRootUrl()).create(ApiServiceRoot.class);

    protected static final ApiServiceEBox eboxService = getRetrofit(Const.getEBoxBaseUrl()).create(ApiServiceEBox.class);

    /**
     * These four factory calls take no URL argument, so their base URLs are set inside
     * RetrofitUtils.
     */
    protected static final ApiServiceV2 ucService = getUCRetrofit().create(ApiServiceV2.class);
    protected static final ApiServiceV2 uacctService = getUacctRetrofit().create(ApiServiceV2.class);
    protected static final ApiServiceV2 serviceBase64 = getRetrofitBase64().create(ApiServiceV2.class);
    protected static final ApiServiceV2 longService = getRetrofitLong().create(ApiServiceV2.class);
    protected static final ApiServiceConfig configApiService = getRetrofit(Const.getConfigUrl()).create(ApiServiceConfig.class);

    /**
     * Holder idiom: INSTANCE is created on the first call, and class initialization guarantees one
     * instance even when several threads make that first call at once.
     */
    public static HttpData getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final HttpData INSTANCE = new HttpData();
    }

    /**
     * Returns uacctService, the proxy built by getUacctRetrofit().
     */
    public ApiServiceV2 getUacctServiceBase64() {
        return uacctService;
    }

    /**
     * Returns the proxy built by getRetrofitBase64() with no URL argument.
     */
    public ApiServiceV2 getApiServiceBase64(){
        return serviceBase64;
    }
    public ApiServiceRoot getRootApiService(){
        return rootApiService;
    }

    public ApiServiceConfig getConfigApiService(){
        return configApiService;
    }

    public ApiServiceRoot getRootApiServiceBase64(){
        return rootApiServiceBase64;
    }

    public ApiServiceV2 getUCApiService(){
        return ucService;
    }
    public ApiServiceV2 getApiService() {
        return service;
    }

    public ApiServiceV2 getApiServiceShort() {
        return serviceShort;
    }

    public ApiServiceV2 getApiServiceLong() {
        return longService;
    }

    public ApiServiceV3 getApiServiceV3(){
        return serviceV3;
    }

    public ApiServiceCabinetV2 getApiServiceCabinetV2() {
        return serviceCabinetV2;
    }

    public ApiServiceSiteBusiness getSiteBusinessApiService(){
        return siteBusinessService;
    }
    public ApiServiceSiteBusiness getSiteBusinessApiServiceBase64(){
        return siteBusinessServiceBase64;
    }

    public ApiServiceBusiness getBusinessApiService(){
        return businessService;
    }

    public ApiServiceEBox getEBoxApiService(){
        return eboxService;
    }

    public ApiServiceCabinet getCabinetApiService(){
        return serviceCabinet;
    }

    public ApiServiceIDelivery getIDeliveryApiService(){
        return serviceIDelivery;
    }


    /*****
     * 设置线程订阅
     *
     ****/
    public static <T> void setSubscribe(Observable<T> observable, Observer<T> observer) {
        // Upstream work is subscribed on the io scheduler, and every observer callback is posted
        // to the Android main thread, so observers may touch views. Nothing is returned, so any
        // cancelling must use the Disposable the observer gets in onSubscribe.
        observable
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The same scheduling for a Flowable. subscribeWith returns the subscriber, but the value is
     * discarded here, so callers keep their own reference and call dispose() on it to cancel.
     */
    public static <T> void setSubscribeV2(Flowable<T> flowable, DisposableSubscriber<T> subscriber) {
        flowable
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }
}
