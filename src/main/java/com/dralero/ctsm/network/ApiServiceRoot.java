/*
 * Retrofit interface whose methods each return an RxJava Observable that sends its request only on
 * subscription. The calls cover message records, express code recognition, registration, upload
 * tokens, express exceptions, distribution, and courier info. Paths without a leading slash extend
 * the base URL's path, while those with one resolve from its host root, and one config call gives
 * a full URL that ignores the base. Several methods share an endpoint and differ only in body or
 * reply type, such as the three calls to the express push path. POST calls take a caller-built
 * RequestBody, whose content type the caller sets.
 */
package com.dralero.ctsm.network;

import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import com.dralero.ctsm.network.response.CheckAccountResult;
import com.dralero.ctsm.network.response.CheckSpecialExpressCodeResponse;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetAccountJourBatchResponse;
import com.dralero.ctsm.network.response.GetAccountJourOrderDetailResponse;
import com.dralero.ctsm.network.response.GetAccountJourSiteOrderDetailResponse;
import com.dralero.ctsm.network.response.GetCabinetNoticeConfigResponse;
import com.dralero.ctsm.network.response.GetComByExpressCodeResponse;
import com.dralero.ctsm.network.response.GetComRegexListResponse;
import com.dralero.ctsm.network.response.GetCourierInfoResult;
import com.dralero.ctsm.network.response.GetDistributeExpressListResponse;
import com.dralero.ctsm.network.response.GetDistributeRecordListResponse;
import com.dralero.ctsm.network.response.GetMessagePriceResponse;
import com.dralero.ctsm.network.response.GetMsgTypeResponse;
import com.dralero.ctsm.network.response.GetNoticeResponse;
import com.dralero.ctsm.network.response.GetNotifyExceptionListResult;
import com.dralero.ctsm.network.response.GetReportExceptionListResult;
import com.dralero.ctsm.network.response.GetSiteNoticeConfigResponse;
import com.dralero.ctsm.network.response.GetStoreExpressDetailResponse;
import com.dralero.ctsm.network.response.GetStoreTopCountResponse;
import com.dralero.ctsm.network.response.MsgAgentRecordBean;
import com.dralero.ctsm.network.response.MsgRecordBean;
import com.dralero.ctsm.service.qiniuupload.bean.QiNiuTokenBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**mc 短信记录查询接口
 * */
public interface ApiServiceRoot {

    /**
     * 获取消息详情
     * @param searchStr 要搜索的key
     * @param pageNum 目标页码
     * @param pageSize 每页大小
     * */
    @GET("mc/v2/msg/agentList")
    Observable<MsgAgentRecordBean> getAgentMsgRecordList(@Query("outSmsNo") String searchStr,
                                                    @Query("pageNum") int pageNum,
                                                    @Query("pageSize") int pageSize);

    /**
     * 获取通知
     * */
    @GET("basics/v1.0/notice/enableNotice")
    Observable<GetNoticeResponse> getNotice();

    /**
     * 获取消息详情
     * @param expressOrderId thirdpart ee记录id
     * */
    @GET("site/business/courier/express/order/{expressOrderId}")
    Observable<GetAccountJourSiteOrderDetailResponse> getSiteOrderInfo(@Path("expressOrderId") String expressOrderId);

    /**
     * 获取消息详情
     * @param expressOrderId 快递单号
     *
     * */
    @GET("courier/express/order/{expressOrderId}")
    Observable<GetAccountJourOrderDetailResponse> getCabinetOrderInfo(@Path("expressOrderId") String expressOrderId);

    /**
     * 获取消息详情
     * @param batchId 批次id
     *
     * */
    @GET("site/business/courier/express/order/batch/{batchId}")
    Observable<GetAccountJourBatchResponse> getSiteBatchOrderInfo(@Path("batchId") String batchId);

    /**
     * 获取消息详情
     * @param searchId 要搜索的关键词
     * @param pageNum 目标页码
     * @param pageSize 每页大小
     * */
    @GET("mc/msg/list")
    Observable<MsgRecordBean> getMsgRecordList(@Query("outSmsNo") long searchId,
                                               @Query("pageNum") int pageNum,
                                               @Query("pageSize") int pageSize);

    /**
     * 获取普通检查信息
     * @param body 要识别的快递code
     * */
    @POST("/channel/express/recognitionExpress")
    Observable<GetComByExpressCodeResponse> getComByExpressCode(@Body RequestBody body);

    /**
     * 获取特殊检查信息
     * @param body 要识别的快递code
     * <li>pass 以{@link CheckSpecialExpressCodeResponse#isSpecial()}是否特殊</li>
     * */
    @POST("/channel/express/v2/special")
    Observable<CheckSpecialExpressCodeResponse> checkSpecialExpressCode(@Body RequestBody body);

    /**
     * 获取codeligen 数据
     * 获取快递单号规则
     * */
    @POST("/channel/regular/database/getList")
    Observable<GetComRegexListResponse> getComRegexList(@Body RequestBody body);

    /**
     * 获取用户信息
     * @param courierId 输入语音助手语音转换过的手机号
     * */
    @GET("site/business/courier/{courierId}/info")
    Observable<GetCourierInfoResult> getCourierInfo(@Path("courierId") String courierId);

    /**
     * 获取账户是否存在
     * @param nickname 要检测的用户名
     * */
    @GET("unified-auth/v1.0/courier/exist")
    Observable<CheckAccountResult> isAccountExitV2(@Query("mobile") String nickname);

    /**
     * 获取验证码
     * @param body 请求参数
     * */
    @POST("unified-auth/v1.0/sms/code")
    Observable<ErrorResult> getRegisterCodeV2(@Body RequestBody body);

    /**
     * 注册账户
     * @param body 请求参数
     * */
    @POST("unified-auth/v1.0/courier")
    Observable<ErrorResult> getRegisterV2(@Body RequestBody body);

    /**
     * 获取七牛云token
     * @param params 请求参数
     * */
    @GET("/basics/v1.0/qiniu/token")
    Observable<QiNiuTokenBean> getQiNiuToken(@QueryMap Map<String, Object> params);

    /**
     * 获取快件详情
     * @param body 传入的参数
     * */
    @POST("/site/business/v1/site/express/detail")
    Observable<GetStoreExpressDetailResponse> getExpressDetailById(@Body RequestBody body);

    /**
     * 获取门店top count
     * @param body 传入的参数
     * */
    @POST("/site/business/steward/home/getAbnormalCount")
    Observable<GetStoreTopCountResponse> loadStoreTopCounts(@Body RequestBody body);

    /**
     * 停止通知异常件
     * @param body 传入的参数
     * */
    @POST("/site/business/v1/site/express/push")
    Observable<ErrorResult> batchIgnoreNotifyException(@Body RequestBody body);

    /**
     * 重新通知异常件
     * @param body 传入的参数
     * */
    @POST("/site/business/steward/dispatch/batch/resendPickupCode")
    Observable<ErrorResult> batchResendNotifyException(@Body RequestBody body);

    /**
     * 获取异常件
     * @param body 传入的参数
     * */
    @POST("/site/business/v2/site/express/search/list")
    Observable<GetReportExceptionListResult> getReportExceptionList(@Body RequestBody body);

    /**
     * 停止异常上报
     * @param body 传入的参数
     * */
    @POST("/site/business/v1/site/express/push")
    Observable<ErrorResult> batchIgnoreReportException(@Body RequestBody body);

    /**
     * 重新上报异常
     * @param body 传入的参数
     * */
    @POST("/site/business/v1/site/express/push")
    Observable<ErrorResult> batchResendReportException(@Body RequestBody body);

    /**
     * 获取通知异常件
     * @param body 传入的参数
     * */
    @POST("/site/business/v2/site/express/search/list")
    Observable<GetNotifyExceptionListResult> getNotifyExceptionList(@Body RequestBody body);

    /**
     * 获取临时费率
     * @param timestamp 时间戳
     * */
    @GET("/site/business/v1/site/unified/msg/fee/{timestamp}")
    Observable<GetMessagePriceResponse> getMsgPrice(@Path("timestamp") long timestamp);

    /**
     * 获取配置
     * @param siteId 门店id
     * */
    @GET("/site/business/site/express/notice/config")
    Observable<GetSiteNoticeConfigResponse> getSiteNoticeConfig(@Query("siteId") String siteId);

    /**
     * 出件
     * @param body 请求参数
     * */
    @POST("/site/business/merchant/express/info/sign")
    Observable<ErrorResult> outExpress(@Body RequestBody body);

    /**
     * 获取等待出件发件快递列表
     * @param body 请求参数
     * */
    @POST("/site/business/v1/site/distribution/seq/filter")
    Observable<GetDistributeRecordListResponse> getWaitDistributionList(@Body RequestBody body);

    /**
     * 确认收件
     * @param body 请求参数
     * */
    @POST("/site/business/v1/site/express/distribution/arr")
    Observable<ErrorResult> confirmDistributeRecord(@Body RequestBody body);

    /**
     * 获取等待发件快递列表
     * @param body 请求参数
     * */
    @POST("/site/business/v1/site/express/filter")
    Observable<GetDistributeExpressListResponse> getWaitDistributionExpressList(@Body RequestBody body);

    /**
     * 修改快递员信息
     * @param body 请求参数
     * */
    @POST("/site/business/steward/center/changeInfo")
    Observable<ErrorResult> changeCourierInfo(@Body RequestBody body);

    /**
     * 获取配置
     * @param siteId 门店id
     * */
    @GET("/site/business/site/express/notice/config")
    Observable<GetSiteNoticeConfigResponse> getSiteConfig(@Query("siteId") String siteId);

    /**
     * 获取配置
     * @param siteId 门店id
     * */
    @GET("http://203.0.113.10:14001/merchant/merchant/function/switch/express/channel/sms/cabinet")
    Observable<GetCabinetNoticeConfigResponse> getCabinetNoticeConfig(@Query("siteId") String siteId);

    /**
     * 获取配置
     * @param smsContent 传入的短信内容
     * */
    @GET("/channel/express/getPhone")
    Observable<GetCustomerPhoneByCodeResponseV2> getPhoneByExpressCode(@Query("siteId") String siteId,
                                                                       @Query("expressCode") String smsContent);

    /**
     * 获取服务费详情
     * @param operatorMobile 传入的手机号
     * */
    @GET("/channel/express/smsForwardSend")
    Observable<GetMsgTypeResponse> getSmsForwardSendMsgType(@Query("siteId") String siteId,
                                                            @Query("operatorMobile") String operatorMobile,
                                                            @Query("expressCode") String expressCode,
                                                            @Query("organizationId") String organizationId);

    /**
     * Overloads the path-based getCourierInfo. Java picks the method by argument type, so a String
     * courier id reaches the GET above and a RequestBody reaches this POST, and Retrofit builds
     * each from its own annotations. The reply is parsed into GetCourierInfoResponse, not the
     * GetCourierInfoResult of the GET, so callers of the two must handle different types. The path
     * starts with a slash, so it resolves from the host root whatever path the base URL carries;
     * for a base of host/api/ the request goes to host/site/business/steward/home/getCourierInfo.
     */
    @POST("/site/business/steward/home/getCourierInfo")
    Observable<GetCourierInfoResponse> getCourierInfo(@Body RequestBody body);

    /**
     * Posts the caller-built body to the in-photo upload path and parses the reply as ErrorResult,
     * like the other write calls here. Only the body is sent, so any express id and photo
     * reference must already be inside it. No multipart part is declared, so this call does not
     * upload a photo file itself. As with the other Observable calls, nothing is sent until
     * subscription, and network or HTTP errors arrive through onError.
     */
    @POST("/site/business/v1/site/express/uploadInPhoto")
    Observable<ErrorResult> updateExpressInStoreImage(@Body RequestBody body);

    /**
     * Sends a PUT, the only one in this interface, to a path without a leading slash, so the path
     * is appended to the base URL's own path. For a base of host/gw/ and id 42 the request goes to
     * host/gw/unified-auth/v1.0/courier/42/info. The courier id is not marked encoded, so Retrofit
     * percent-encodes it, and an id such as a/b becomes a%2Fb within one segment instead of adding
     * a segment. A null id makes the request fail before anything is sent, since Retrofit requires
     * path values.
     */
    @PUT("unified-auth/v1.0/courier/{courierId}/info")
    Observable<ErrorResult> updateCourierInfo(@Path("courierId") String courierId,
                                              @Body RequestBody body);

}
