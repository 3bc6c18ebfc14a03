/*
 * Retrofit interface with one call that fetches a site's cabinet notice config. The leading slash
 * makes its path resolve from the base URL's host root.
 */
package com.dralero.ctsm.network;

import com.dralero.ctsm.network.response.GetCabinetNoticeConfigResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiServiceConfig {

    /**
     * 获取门店快递柜信息配置
     * */
    @GET("/merchant/merchant/function/switch/express/channel/sms/cabinet")
    Observable<GetCabinetNoticeConfigResponse> getCabinetNoticeConfig(@Query("siteId") String siteId);

}
