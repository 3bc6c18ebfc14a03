package com.dralero.ctsm.network;

import com.dralero.ctsm.network.response.ErrorResult;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**massage delivery
 * */
public interface ApiServiceIDelivery {

    /**
     * 收藏快递柜
     * */
    @FormUrlEncoded
    @POST("setcabinets")
    Observable<ErrorResult> favoriteCabinetOrNot(@Field("token") String token,
                                                       @Field("cabId") int cabId,
                                                       @Field("type") int opType);


}
