/*
 * Declares the courier-facing Retrofit API: SMS code request and check, registration, login,
 * password reset and change, area lookup, courier companies, cabinet and box queries, pricing,
 * whitelist, delivered counts and the account journal. Relative paths resolve against the base URL
 * of whichever Retrofit instance creates the interface. The area, sending-company and barcode
 * lookups carry absolute URLs that override that base, so those calls always reach fixed hosts. A
 * request goes out when the returned Observable or Flowable is subscribed. Some endpoints are
 * declared twice, once returning Observable and once Flowable, and both forms issue the same
 * request.
 */
package com.dralero.ctsm.network;

import com.dralero.ctsm.bean.AccountInfoBeanResponse;
import com.dralero.ctsm.bean.Area;
import com.dralero.ctsm.network.response.CheckAccountResult;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetAccountJourInfoListResponse;
import com.dralero.ctsm.network.response.GetBoxInfoResult;
import com.dralero.ctsm.network.response.GetBoxPriceInfoResult;
import com.dralero.ctsm.network.response.GetBoxPriceInfoResultV2;
import com.dralero.ctsm.network.response.GetCabinetBoxResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResultV2;
import com.dralero.ctsm.network.response.GetCabinetInfoResult;
import com.dralero.ctsm.network.response.GetCabinetListResult;
import com.dralero.ctsm.network.response.GetDeliveryBatchIdResult;
import com.dralero.ctsm.network.response.GetExpressCompanyListResult;
import com.dralero.ctsm.network.response.GetExpressCompanyResult;
import com.dralero.ctsm.network.response.GetPhoneByBarCodeResult;
import com.dralero.ctsm.network.response.GetQuickDeliveryCountResult;
import com.dralero.ctsm.network.response.GetWhiteListInfoResult;
import com.dralero.ctsm.network.response.LoginResult;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiServiceV2 {

    // 获取注册手机验证码
    @POST("v1.0/sms/code")
    Observable<ErrorResult> getRegisterCode(@Body RequestBody requestBody);


    // 校验验证码
    @POST("v1.0/sms/verify")
    Observable<ErrorResult> verifyRegisterCode(@Body RequestBody requestBody);


    // 快递员注册
    @POST("v1.0/courier")
    Observable<ErrorResult> getRegister(@Body RequestBody requestBody);


    // 快递员登录
    @POST("v1.0/courier/login")
    Observable<LoginResult> login(@Body RequestBody requestBody);


    // 快递员忘记密码重置密码
    @PUT("v1.0/courier/forget/password")
    Observable<ErrorResult> resetPwd(@Body RequestBody requestBody);


    // 修改密码
    @PUT("v1.0/courier/{id}/password")
    Observable<ErrorResult> modifyPassword(@Path("id") String id,
                                           @Body RequestBody requestBody);


    // 查询省
    @GET("http://api.courier-service.example/basics//v1.0/area/province/list")
    Observable<List<Area>> getProvinceList();


    // 查询市
    @GET("http://api.courier-service.example/basics//v1.0/area/city/{pid}/list")
    Observable<List<Area>> getCityList(@Path("pid") int id);


    // 查询区
    @GET("http://api.courier-service.example/basics//v1.0/area/area/{pid}/list")
    Observable<List<Area>> getAreaList(@Path("pid") int id);


    // 获取快递公司
    @GET("express/com/list")
    Observable<GetExpressCompanyResult> getExpressCompany();


    // 获取用户信息
    @GET("courier/acct/info")
    Observable<AccountInfoBeanResponse> getAccountInfo(@Query("accountId") String accountId);


    // 获取寄件快递公司列表
    @GET("https://api.courier-service.example/channel/express/company/list")
    Observable<GetExpressCompanyListResult> getExpressCompanyList();


    // 获取寄件快递公司列表
    @GET("https://api.courier-service.example/channel/express/company/list")
    Flowable<GetExpressCompanyListResult> getExpressCompanyListV2();


    // 收件人电话
    @GET("http://203.0.113.10:13001/channel/express/info")
    Observable<GetPhoneByBarCodeResult> getInfoByBarCode(@Query("expressCode") String expressCode,
                                                                           @Query("siteId") long siteId,
                                                                           @Query("organizationId") long organizationId,
                                                                           @Query("operatorMobile") String operatorMobile);


    // 收件人电话
    @GET("http://203.0.113.10:13001/channel/express/info")
    Flowable<GetPhoneByBarCodeResult> getInfoByBarCodeV2(@Query("expressCode") String expressCode,
                                                                                       @Query("siteId") long siteId,
                                                                                       @Query("organizationId") long organizationId,
                                                                                       @Query("operatorMobile") String operatorMobile);


    // 收件人电话
    @GET("http://203.0.113.11:13001/channel/express/info")
    Flowable<GetPhoneByBarCodeResult> getInfoByBarCodeV2Debug(@Query("expressCode") String expressCode,
                                                                                       @Query("siteId") long siteId,
                                                                                       @Query("organizationId") long organizationId,
                                                                                       @Query("operatorMobile") String operatorMobile);

    // 当前用户可使用的快递柜
    @GET("express/cabinet/cabinet/option/list")
    Observable<GetCabinetListResult> getCabinetListNearBy(
            @QueryMap Map<String, String> query,
            @Query("pageNum") int page,
            @Query("pageSize") int pageSize
    );

    // 获取快递柜 V2
    @GET("cabinet/deliverable")
    Observable<GetCabinetListResult> getCabinetListNearByV2(@QueryMap Map<String, String> query,
                                                                               @Query("pageNum") int page,
                                                                               @Query("pageSize") int pageSize);

    // 最近使用
    @GET("express/cabinet/cabinet/option/recent/list")
    Observable<GetCabinetListResult> getCabinetListRecently(
            @QueryMap Map<String, String> query,
            @Query("pageNum") int page,
            @Query("pageSize") int pageSize
    );

    // 快递柜详细信息
    @GET("express/cabinet/cabinet/option/item/{id}")
    Observable<GetCabinetInfoResult> getCabinetInfoById(
            @Path("id") int id
    );

    // 查询快递盒规格
    @GET("express/cabinet/box/list")
    Observable<GetCabinetBoxResult> getCabinetBoxList(
            @Query("cabinetId") long cabinetId
    );

    // 查询快递盒规格V2
    @GET("cabinet/{cabinetId}/box/data")
    Observable<GetCabinetBoxResultV2> getCabinetBoxListV2(
            @Path("cabinetId") long cabinetId
    );

    // 查询收费
    @GET("cabinet/{cabinetId}/box/info")
    Observable<GetBoxPriceInfoResult> getBoxPriceInfo(@Path("cabinetId") int cabinetId,
                                                                        @Query("delivererId") String delivererId);

    // 查询收费V2
    @GET("cabinet/{id}/box/info")
    Observable<GetBoxPriceInfoResultV2> getBoxPriceInfoV2(
            @Path("id") long id,
            @Query("courierId") String courierId
    );

    // 查询快递盒是否可以开取
    @GET("express/box/info")
    Observable<GetBoxInfoResult> getBoxInfoByCode(
            @QueryMap Map<String,String> map,
            @Query("cabinetId") int cabinetId
    );


    // 获取派件批次ID
    @GET("express/order/batch/id")
    Observable<GetDeliveryBatchIdResult> getDeliveryBatchId();


    // 查询已投递数量
    @GET("express/order/delivered/count")
    Observable<GetQuickDeliveryCountResult> getQuickDeliveryCount(
            @Query("expressMemberId") String expressMemberId,
            @Query("statsDate") String statsDate
    );

    // 查询白名单
    @GET("cabinet/prices/whitelist/")
    Observable<GetWhiteListInfoResult> getWhiteListInfo(
            @Query("cabinetId") int cabinetId,
            @Query("courierId") String courierId
    );


    // 账号是否存在
    @GET("v1.0/courier/exist")
    Observable<CheckAccountResult> isAccountExit(
            @Query("mobile") String mobile
    );

    /**
     * Fetches a page of account journal entries. accountId, count and page are appended first,
     * then every entry of requestDataBody in the map's iteration order. A map key that repeats
     * count or page does not replace the explicit value; it is added as a second parameter. For
     * example, count=20 plus a map entry count=10 puts both pairs in the query string.
     */
    @GET("courier/acct/jour/list")
    Observable<GetAccountJourInfoListResponse> getAccountJourInfo(@Query("accountId") String accountId,
                                                                                    @Query("count") int count,
                                                                                    @Query("page") int page,
                                                                                    @QueryMap Map<String, String> requestDataBody);

}
