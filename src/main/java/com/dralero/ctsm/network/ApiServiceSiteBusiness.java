/*
 * Declares Retrofit endpoints for site-side parcel work: batch deletion, modification and detail
 * lookup of parcels, plus account journal detail. Every method returns an RxJava Observable, so
 * its HTTP request is sent only when a caller subscribes.
 */
package com.dralero.ctsm.network;

import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetAccountJourInfoDetailResponse;
import com.dralero.ctsm.network.response.GetStoreExpressDetailResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface ApiServiceSiteBusiness {
    // 删除包裹
    @HTTP(method = "DELETE", path = "steward/express/del/express/batch", hasBody = true)
    Observable<ErrorResult> deleteExpress(@Body RequestBody requestBody);

    // 修改包裹
    @PUT("v2/site/receive/modifyExpress")
    Observable<ErrorResult> modifyExpress(@Body RequestBody requestBody);

    // 获取账户流水详情
    @GET("courier/account/journal/detail")
    Observable<GetAccountJourInfoDetailResponse> getAccountJourDetailItems(@QueryMap Map<String, String> requestDataBody);

    // 包裹详情
    @POST("v1/site/express/detail")
    Observable<GetStoreExpressDetailResponse> getExpressDetailById(@Body RequestBody requestBody);

    // 包裹详情
    @POST("v3/site/express/detail")
    Observable<GetStoreExpressDetailResponse> getExpressDetailByIdV3(@Body RequestBody requestBody);
}
