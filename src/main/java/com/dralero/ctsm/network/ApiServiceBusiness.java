package com.dralero.ctsm.network;

import com.dralero.ctsm.bean.cabinetdelivery.DeliveryDigitalLogistics;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsDetail;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDeliveryLogisticsListResponse;
import com.dralero.ctsm.network.response.GetDeliveryLogisticsOrderCountResponse;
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
public interface ApiServiceBusiness {

    /**
     * 记录送件查询
     * */
    @GET("api/customer/orders/wait/list")
    Observable<GetDeliveryLogisticsListResponse> getDeliveryLogisticsOrderPageList(@Query("lanShouState") int lanShouState,
                                                                                   @Query("memberId") String memberId,
                                                                                   @Query("pageNum") int pageNum,
                                                                                   @Query("pageSize") int pageSize);

    /**
     * 记录送件查询 - 详情
     * */
    @GET("api/customer/orders/{id}/member/detail")
    Observable<DeliveryLogisticsDetail> getDeliveryLogisticsDetail(@Path("id") String orderId,
                                                                     @Query("memberId") String memberId);

    /**
     * 记录送件查询 - 数字单
     * */
    @GET("api/customer/orders/{id}/member/waybill")
    Observable<DeliveryDigitalLogistics> getDeliveryDigitalLogisticsDetail(@Path("id") String orderId,
                                                                           @Query("memberId") String memberId);

    /**
     * 记录送件查询 - 统计信息数量
     * */
    @GET("api/customer/orders/count")
    Observable<GetDeliveryLogisticsOrderCountResponse> getDeliveryLogisticsOrderCount(@Query("memberId") String memberId);

    /**
     * 记录送件取消
     * */
    @POST("api/customer/orders/{id}/refuse")
    Observable<ErrorResult> cancelDeliveryLogistics(@Path("id") String orderId,
                                                     @Body RequestBody body);

    /**
     * 记录送件发件
     * */
    @POST("api/customer/orders/{id}/send")
    Observable<ErrorResult> sendDeliveryLogistics(@Path("id") String orderId,
                                                     @Body RequestBody body);

    /**
     * 获取撤件开启配置
     * */
    @GET("api/express/member/revoke/notice/config/info")
    Observable<GetWithdrawConfigResponse> getWithdrawConfig(@Query("memberId") String memberId);

    /**
     * 设置撤件开启配置
     * */
    @POST("api/express/member/revoke/notice/config/set")
    Observable<ErrorResult> setWithdrawConfig(@Body RequestBody body);
}
