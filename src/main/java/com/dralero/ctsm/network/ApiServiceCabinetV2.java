package com.dralero.ctsm.network;

import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDeliveryLogisticsListResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**qH5模式快递柜标准版快件信息
 * */
public interface ApiServiceCabinetV2 {

    /**
     * 记录送件查询
     * */
    @GET("send/express/list")
    Observable<GetDeliveryLogisticsListResponse> getDeliveryLogisticsOrderPageList(@Query("lanShouState") int lanShouState,
                                                                                   @Query("memberId") String memberId,
                                                                                   @Query("pageNum") int pageNum,
                                                                                   @Query("pageSize") int pageSize);


    /**
     * 记录送件取消
     * */
    @POST("send/express/{id}/refuse")
    Observable<ErrorResult> cancelDeliveryLogistics(@Path("id") String orderId,
                                                    @Body RequestBody body);

    /**
     * 记录送件发件
     * */
    @POST("send/express/{id}/send")
    Observable<ErrorResult> sendDeliveryLogistics(@Path("id") String orderId,
                                                     @Body RequestBody body);
}
