package com.dralero.ctsm.network;

import com.dralero.ctsm.bean.cabinetdelivery.DeliveryDigitalLogistics;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsDetail;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetWithdrawConfigResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**quick delivery
 * */
public interface ApiServiceEBox {

    /**
     * 记录送件查询 - 详情
     * */
    @GET("customer/orders/{id}/member/detail")
    Observable<DeliveryLogisticsDetail> getDeliveryLogisticsDetail(@Path("id") String orderId,
                                                                     @Query("memberId") String memberId);

    /**
     * 记录送件查询 - 数字单
     * */
    @GET("customer/orders/{id}/member/waybill")
    Observable<DeliveryDigitalLogistics> getDeliveryDigitalLogisticsDetail(@Path("id") String orderId,
                                                                           @Query("memberId") String memberId);

    /**
     * 获取撤件开启配置
     * */
    @GET("express/member/revoke/notice/config/info")
    Observable<GetWithdrawConfigResponse> getWithdrawConfig(@Query("memberId") String memberId);

    /**
     * 设置撤件开启配置
     * */
    @POST("express/member/revoke/notice/config/set")
    Observable<ErrorResult> setWithdrawConfig(@Body RequestBody body);


}
