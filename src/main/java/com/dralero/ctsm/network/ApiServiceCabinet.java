package com.dralero.ctsm.network;

import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetCabinetInfoByCodeResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**quick delivery
 * */
public interface ApiServiceCabinet {
    /**
     * 获取柜子配置信息，以便下一步开锁
     * V1
     * */
    @GET("/quick/delivery/cabinet/info")
    Observable<GetCabinetInfoByCodeResponse> getCabinetInfoByCode(@Query("cabinetId") int cabinetId,
                                                                  @Query("code") String code,
                                                                  @Query("courierId") String courierId);

    /**
     * 获取柜子配置信息，以便下一步开锁
     * 对cabinetId加密处理
     * */
    @GET("/quick/delivery/cabinet/info")
    Observable<GetCabinetInfoByCodeResponse> getCabinetInfoByCodeV2(@Query("cabinetIdEnc") String cabinetIdEnc,
                                                                    @Query("courierId") String courierId);

    /**
     * POST with no body: all four values go in the URL query and are URL-encoded.
     */
    @POST("express/order/resource/upload")
    Observable<ErrorResult> uploadInStorePhoto(@Query("orderid") String orderId,
                                                         @Query("code") String expressCode,
                                                         @Query("comid") String expressCompanyId,
                                                         @Query("resource") String photoUrl);
}
