/*
 * Declares Retrofit endpoints for delivered parcels: listing and searching them, reading detail
 * and logs, withdrawing, resending notices, changing the phone or company, ignoring, redelivering
 * and following cabinets. It also fetches exception, overdue, empty-compartment, record-count and
 * balance figures. Most mutations come in pairs that take identical parameters, one posting to an
 * expressOrders/ path and one to an exception/ path. Each method returns an Observable, so its
 * request goes out only when a subscriber attaches.
 */
package com.dralero.ctsm.network;

import com.dralero.ctsm.network.response.CheckAccountBalanceResponse;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetCabinetHomeCountResponse;
import com.dralero.ctsm.network.response.GetDeliveryExpressDetailResponse;
import com.dralero.ctsm.network.response.GetDeliveryRecordCountResponse;
import com.dralero.ctsm.network.response.GetDeliveryRecordListResult;
import com.dralero.ctsm.network.response.GetEmptyCabinetListResult;
import com.dralero.ctsm.network.response.GetExceptionCabinetListResult;
import com.dralero.ctsm.network.response.GetExceptionCountResponse;
import com.dralero.ctsm.network.response.GetExceptionDeliveryListResult;
import com.dralero.ctsm.network.response.GetExpressLogListResponse;
import com.dralero.ctsm.network.response.GetOverdueOrderCountResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiServiceV3 {
    // 获取包裹列表
    @GET("expressOrders/list")
    Observable<GetDeliveryRecordListResult> getExpressRecordList(
            @QueryMap Map<String, String> query,
            @Query("type") int type,
            @Query("findTime") int findTime,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );


    // get detail
    @GET("expressOrders/send/detail")
    Observable<GetDeliveryExpressDetailResponse> getExpressOrderDetail(@Query("expressOrderId") String expressOrderId);

    // 退件
    @FormUrlEncoded
    @POST("expressOrders/express/withdraw")
    Observable<ErrorResult> withdrawDeliveryRecord(
            @Field("expressOrderId") String expressOrderId,
            @Field("cabinetId") int cabinetId
    );

    // 退件
    @FormUrlEncoded
    @POST("exception/express/withdraw")
    Observable<ErrorResult> withdrawDelivery(
            @Field("expressOrderId") String expressOrderId,
            @Field("cabinetId") int cabinetId
    );

    // 包裹重新发送通知
    @FormUrlEncoded
    @POST("expressOrders/msg/resend")
    Observable<ErrorResult> resendDeliveryRecord(@Field("expressOrderIds") String[] expressOrder);

    // 包裹重新发送通知
    @FormUrlEncoded
    @POST("exception/msg/resend")
    Observable<ErrorResult> resendDelivery(@Field("expressOrderIds") String[] expressOrder);

    // 包裹重新推送
    @FormUrlEncoded
    @POST("exception/channel/resend")
    Observable<ErrorResult> repushDelivery(@Field("expressOrderIds") String[] expressOrder);

    // 修改包裹电话号码
    @FormUrlEncoded
    @POST("expressOrders/update/phone")
    Observable<ErrorResult> editDeliveryRecordPhone(
            @Field("expressOrderId") String expressOrderId,
            @Field("phone") String phone
    );

    // 修改包裹电话号码
    @FormUrlEncoded
    @POST("exception/msg/update/phone")
    Observable<ErrorResult> editDeliveryPhone(
            @Field("expressOrderId") String expressOrderId,
            @Field("phone") String phone
    );

    // 修改包裹快递信息
    @FormUrlEncoded
    @POST("exception/update/com")
    Observable<ErrorResult> editDelivery(
            @Field("expressOrderId") String expressOrderId,
            @Field("comId") String comId,
            @Field("expressId") String expressId
    );

    // 关注柜子
    @POST("collected-cabinet")
    Observable<ErrorResult> favoriteCabinet(@Body RequestBody requestBody);

    // 取消关注柜子
    @DELETE("collected-cabinet")
    Observable<ErrorResult> unfavoriteCabinet(@Query("cabinetId") int cabinetId);

    // 逾期包裹数量
    @GET("express/order/overdue/count")
    Observable<GetOverdueOrderCountResult> getOverdueCount(
            @Query("cabinetId") int cabinetId
    );

    // 获取空格口列表
    @GET("cabinet/empty")
    Observable<GetEmptyCabinetListResult> getEmptyCabinetList(@QueryMap Map<String, String> query,
                                                                               @Query("pageNum") int pageNum,
                                                                               @Query("pageSize") int pageSize);

    // 获取空格口列表V2
    @GET("v1.0.1/cabinet/empty")
    Observable<GetEmptyCabinetListResult> getEmptyCabinetListV2(@QueryMap Map<String, String> query,
                                                                                 @Query("pageNum") int pageNum,
                                                                                 @Query("pageSize") int pageSize);



    // 包裹日志
    @GET("expressOrders/{id}/log/list")
    Observable<GetExpressLogListResponse> getExpressOrderLogList(@Path("id") String id);

    // 获取异常包裹列表
    @GET("exception/list")
    Observable<GetExceptionDeliveryListResult> getExceptionOrderList(
            @QueryMap Map<String, String> query,
            @Query("type") int type,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    // 全部包裹列表
    @GET("expressOrders/findAll/list")
    Observable<GetDeliveryRecordListResult> searchAllExpress(
            @Query("vague") String term,
            @Query("type") int type,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize
    );

    // 异常柜子统计
    @POST("exception/get/cabinet")
    Observable<GetExceptionCabinetListResult> loadExceptionCabinet();

    // 忽略包裹
    @FormUrlEncoded
    @POST("exception/ignore")
    Observable<ErrorResult> ignoreDelivery(@Field("expressOrderIds") String[] expressOrderIds);

    // 忽略提示
    @FormUrlEncoded
    @POST("exception/notice/ignore")
    Observable<ErrorResult> ignoreNotice(@Field("expressOrderIds") String[] expressOrderIds);


    // 异常包裹统计
    @GET("exception/getCount")
    Observable<GetCabinetHomeCountResponse> getExceptionCounts(@QueryMap Map<String, String> query);

    // 异常包裹数量
    @GET("exception/count")
    Observable<GetExceptionCountResponse> getExceptionCount(@QueryMap Map<String, String> query);

    // 发重定码
    @GET("expressOrders/regain/deliver/sms")
    Observable<ErrorResult> getCodeForRedelivery();

    // 重定
    @FormUrlEncoded
    @POST("expressOrders/regain/deliver")
    Observable<ErrorResult> redeliveryRecord(@Field("expressOrderIds") String[] expressOrderIds,
                                                               @Field("code") String code);

    // 包裹统计
    @GET("expressOrders/count")
    Observable<GetDeliveryRecordCountResponse> getDeliveryRecordCount(@QueryMap Map<String, String> query);

    // 账户余额查询
    @GET("courier/acct/balanceCheck")
    Observable<CheckAccountBalanceResponse> getAccountInfo(@QueryMap Map<String, String> query);

}
