/*
 * Retrofit calls that post a map body to a caller-chosen path along with device headers. All three
 * methods add a fixed terminalType header of 1.
 */
package com.dralero.ctsm.network;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**快递管家接口 网络api
 * */
public interface ApiService {

    /**
     * POST 请求接口
     * */
    @Headers({"terminalType:1"})
    @POST("{path}")
    Call<ResponseBody> post(
            @Header("systemVersion") String systemVersion,
            @Header("terminalVersion") String terminalVersion,
            @Header("imei") String imei,
            @Body Map<String,Object> map,
            @Path(value = "path",encoded = true) String path);

    /**
     * Sends an HTTP POST just like post. Because the path is marked encoded, a value such as
     * user/info keeps its slash rather than becoming user%2Finfo.
     */
    @Headers({"terminalType:1"})
    @POST("{path}")
    Call<ResponseBody> get(
            @Header("systemVersion") String systemVersion,
            @Header("terminalVersion") String terminalVersion,
            @Header("imei") String imei,
            @Body Map<String,Object> map,
            @Path(value = "path",encoded = true) String path);


    /**
     * The part name splices a filename into the form-data header, so the server sees the field
     * imageFile with the file name image.jpg. The int type is sent as its decimal text.
     */
    @Headers({"terminalType:1"})
    @Multipart
    @POST("regist/uploadImage")
    Call<ResponseBody> uploadImage(
            @Header("type") int type,
            @Part("imageFile\"; filename=\"image.jpg") okhttp3.RequestBody imageFile);

}
