/*
 * Declares operations on cabinets and their boxes, delivery records, notification and report
 * exceptions, distribution, withdrawal and notice settings, and member logistics orders, with
 * results typed by the network response classes. Results come back in three ways: an Observer or
 * DisposableSubscriber passed in, a BaseCallback passed in, or an Observable returned to the
 * caller. The six Observable methods are paged list queries, five of them taking a
 * Map<String,String> of filters plus an index and a size. Every other method returns void, so its
 * result can only be handled asynchronously, never read from the return value.
 */
package com.dralero.ctsm.repo;

import com.dralero.ctsm.bean.Area;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryDigitalLogistics;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsDetail;
import com.dralero.ctsm.bean.cabinetdelivery.EmptyCabinet;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.network.GetCourierInfoResponse;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetBoxInfoResult;
import com.dralero.ctsm.network.response.GetBoxPriceInfoResult;
import com.dralero.ctsm.network.response.GetBoxPriceInfoResultV2;
import com.dralero.ctsm.network.response.GetCabinetBoxResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResultV2;
import com.dralero.ctsm.network.response.GetCabinetHomeCountResponse;
import com.dralero.ctsm.network.response.GetCabinetInfoByCodeResponse;
import com.dralero.ctsm.network.response.GetCabinetInfoResult;
import com.dralero.ctsm.network.response.GetCabinetListResult;
import com.dralero.ctsm.network.response.GetDeliveryBatchIdResult;
import com.dralero.ctsm.network.response.GetDeliveryExpressDetailResponse;
import com.dralero.ctsm.network.response.GetDeliveryLogisticsListResponse;
import com.dralero.ctsm.network.response.GetDeliveryLogisticsOrderCountResponse;
import com.dralero.ctsm.network.response.GetDeliveryRecordCountResponse;
import com.dralero.ctsm.network.response.GetDeliveryRecordListResult;
import com.dralero.ctsm.network.response.GetDistributeExpressListResponse;
import com.dralero.ctsm.network.response.GetDistributeRecordListResponse;
import com.dralero.ctsm.network.response.GetEmptyCabinetListResult;
import com.dralero.ctsm.network.response.GetExceptionCabinetListResult;
import com.dralero.ctsm.network.response.GetExceptionCountResponse;
import com.dralero.ctsm.network.response.GetExceptionDeliveryListResult;
import com.dralero.ctsm.network.response.GetExpressCompanyResult;
import com.dralero.ctsm.network.response.GetExpressLogListResponse;
import com.dralero.ctsm.network.response.GetMessagePriceResponse;
import com.dralero.ctsm.network.response.GetNotifyExceptionListResult;
import com.dralero.ctsm.network.response.GetOverdueOrderCountResult;
import com.dralero.ctsm.network.response.GetPhoneByBarCodeResult;
import com.dralero.ctsm.network.response.GetQuickDeliveryCountResult;
import com.dralero.ctsm.network.response.GetReportExceptionListResult;
import com.dralero.ctsm.network.response.GetSiteNoticeConfigResponse;
import com.dralero.ctsm.network.response.GetStoreExpressDetailResponse;
import com.dralero.ctsm.network.response.GetStoreTopCountResponse;
import com.dralero.ctsm.network.response.GetWhiteListInfoResult;
import com.dralero.ctsm.network.response.GetWithdrawConfigResponse;
import com.dralero.ctsm.network.response.MsgAgentRecordBean;
import com.dralero.ctsm.network.response.MsgRecordBean;
import com.dralero.ctsm.service.qiniuupload.bean.QiNiuTokenBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;
import java.util.Map;

public interface CabinetRepo {

    /**
     * The three area lookups share one List<Area> result type, so the level returned depends only
     * on which method is called; getCitys and getAreas each take an int pId.
     */
    void getProvinces(Observer<List<Area>> observer);

    void getCitys(int pId, Observer<List<Area>> observer);

    void getAreas(int pId, Observer<List<Area>> observer);

    /**
     * loadCabinetBox and loadCabinetBoxV2 take the same cabinetId but emit different result
     * classes, so an Observer is tied to one version and cannot serve the other.
     */
    void loadCabinetBox(int cabinetId, Observer<GetCabinetBoxResult> observer);

    void loadCabinetBoxV2(int cabinetId,Observer<GetCabinetBoxResultV2> observer);

    /**
     * The search term is a String, while the cabinet methods around it take an int cabinetId.
     */
    void searchAllExpress(String expressNoOrPhoneNumber, int pageNum, int pageSize, BaseCallback<GetDeliveryRecordListResult> callback);

    /**
     * Acts on one order named together with its cabinet, whereas the repush, resend and ignore
     * calls below accept several order ids at once.
     */
    void withdrawDelivery(String orderId, int cabinetId, BaseCallback<ErrorResult> callback);

    /**
     * The repush, resend and ignore methods take String arrays, while the notify-exception methods
     * further down take List<String> for express ids.
     */
    void repushDelivery(String[] orderIds, BaseCallback<ErrorResult> callback);

    void resendDelivery(String[] orderIds, BaseCallback<ErrorResult> callback);

    void ignoreDelivery(String[] orderIds, BaseCallback<ErrorResult> callback);

    /**
     * Has exactly the same parameter list as ignoreDelivery, so the compiler cannot catch a call
     * to the wrong one; the method name alone decides.
     */
    void ignoreNotice(String[] orderIds, BaseCallback<ErrorResult> callback);

    /**
     * Paged nearby search in which latitude precedes longitude; swapping the two doubles still
     * compiles but queries a different point, and searchStr comes after the paging arguments.
     */
    void loadCabinetListNearBy(String courierId, int range, double latitude, double longitude, int pageNo, int pageSize, String searchStr, Observer<GetCabinetListResult> observer);

    /**
     * Uses the same courier and coordinate order as the nearby search but has no range, paging or
     * search text, and reports through the same GetCabinetListResult type.
     */
    void loadCabinetListRecently(String courierId, double latitude, double longitude, Observer<GetCabinetListResult> observer);

    /**
     * 收藏柜机或取消收藏
     */
    void favoriteCabinetOrNot(EmptyCabinet cabinet,BaseCallback<ErrorResult> callback);

    /**
     * 查询是否需要验证码
     */
    void getCodeForRedelivery(BaseCallback<ErrorResult> callback);

    /**
     * 获取短信通知列表
     */
    void getMsgRecordList(long outSmsNo, int page, int pageSize, BaseCallback<MsgRecordBean> callback);

    /**
     * outSmsNo is a String here but a long in getMsgRecordList above.
     */
    void getAgentMsgRecordList(String outSmsNo, int pageNum, int pageSize, BaseCallback<MsgAgentRecordBean> callback);

    void getMsgPrice(BaseCallback<GetMessagePriceResponse> callback);

    /**
     * Looks up by int cabinetId alone, while checkCabinetInfo below needs courier data as well and
     * returns a different response class.
     */
    void getCabinetInfo(int cabinetId,BaseCallback<GetCabinetInfoResult> callback);

    /**
     * 获取异常柜机数量
     */
    void loadExceptionCounts(BaseCallback<GetCabinetHomeCountResponse> callback);

    /**
     * 获取异常柜机列表
     */
    void loadExceptionCabinet(BaseCallback<GetExceptionCabinetListResult> callback);

    /**
     * 检查柜机信息
     */
    void checkCabinetInfo(String cabinetIdEnc, String courierId, BaseCallback<GetCabinetInfoByCodeResponse> callback);

    /**
     * This overload names the cabinet by int id plus code instead of the single String of the
     * first overload, yet both yield GetCabinetInfoByCodeResponse, so one callback type handles
     * either lookup.
     */
    void checkCabinetInfo(int cabinetId, String cabinetCode, String courierId, BaseCallback<GetCabinetInfoByCodeResponse> callback);

    /**
     * 扫动态码获取手机号
     */
    void loadInfoByBarCode(String barCode, long siteId, long organizationId, DisposableSubscriber<GetPhoneByBarCodeResult> subscriber);

    /**
     * 获取格口信息
     */
    void getBoxInfoByCode(int cabinetId, String code,String mac, Observer<GetBoxInfoResult> observer);

    /**
     * 获取格口价格
     */
    void loadBoxPriceInfo(int cabinetId, String courierId, BaseCallback<GetBoxPriceInfoResult> callback);

    /**
     * Takes the same cabinet and courier arguments as loadBoxPriceInfo; only the result class
     * differs, so the callback's type parameter picks the version.
     */
    void loadBoxPriceInfoV2(int cabinetId, String courierId, BaseCallback<GetBoxPriceInfoResultV2> callback);

    /**
     * storeId comes before expressId; both are Strings, so swapping them compiles unnoticed.
     */
    void outExpress(String storeId, String expressId, BaseCallback<ErrorResult> callback);

    /**
     * The public modifier is already implied for interface members; refuseReason is an int whose
     * range is not constrained by this declaration.
     */
    public void cancelDeliveryLogistics(String memberId, String requestId, int refuseReason, BaseCallback<ErrorResult> callback);
    /**
     * 修改入柜手机号
     */
    void editDelivery(String deliveryId, long comId, String newCode, BaseCallback<ErrorResult> callback);

    /**
     * 修改手机号
     */
    void editDeliveryPhone(String deliveryId, String phone, BaseCallback<ErrorResult> callback);

    /**
     * 批量修改手机号
     * @param deliveryId
     * @param phone
     * @param callback
     */
    void editDeliveryRecordPhone(String deliveryId,String phone, BaseCallback<ErrorResult> callback);

    /**
     * 重投快递(从老订单拿)
     */
    void redeliveryRecord(String[] orderIds, String code, BaseCallback<ErrorResult> callback);

    /**
     * 重新推送快递
     */
    void resendDeliveryRecord(String[] orderIds, BaseCallback<ErrorResult> callback);

    /**
     * 退件
     */
    void withdrawDeliveryRecord(String orderId, int cabinetId, BaseCallback<ErrorResult> callback);

    /**
     * 确认分发到前端
     */
    void confirmDistributeRecord(DistributeRecord record, BaseCallback<ErrorResult> callback);

    /**
     * The upload-token request takes an open Map<String,Object>, so keys and value types are not
     * checked by the compiler and must match what the implementation reads.
     */
    void getQiNiuToken(Map<String, Object> params, BaseCallback<QiNiuTokenBean> callback);
    /**
     * Express ids are a List here, unlike the String arrays of order ids used by the earlier
     * resend and ignore calls.
     */
    void requestResendNotifyException(List<String> expressIdList,BaseCallback<ErrorResult> callback);
    /**
     * Same List<String> signature as requestResendNotifyException, so choosing ignore over resend
     * rests on the method name alone.
     */
    void requestIgnoreNotifyException(List<String> expressIdList, BaseCallback<ErrorResult> callback);
    /**
     * statsDate is a String, so its format is not enforced by the type.
     */
    void loadQuickDeliveryCount(String courierId,String statsDate,Observer<GetQuickDeliveryCountResult> observer);
    /**
     * Four adjacent ints follow the filter map, type, findTime, pageIndex and pageSize, so their
     * order must match this declaration exactly or the query silently changes.
     */
    Observable<GetDeliveryRecordListResult> getExpressRecordList(Map<String,String> params,int type,int findTime,int pageIndex,int pageSize);
    /**
     * The count for these records takes a single String filter instead of the params map the list
     * query uses.
     */
    void getDeliveryRecordCount(String filter, BaseCallback<GetDeliveryRecordCountResponse> callback);
    /**
     * Answers with GetStoreExpressDetailResponse, the same type returned by the express-detail
     * loaders in UserRepo.
     */
    void getExpressDetail(String id,BaseCallback<GetStoreExpressDetailResponse> callback);
    /**
     * Four adjacent String parameters mean a swapped argument still compiles; pass them in
     * declared order.
     */
    void uploadInStorePhoto(String expressId,String expressCode, String expressCompanyId, String photoUrl,BaseCallback<ErrorResult> callback);
    /**
     * Takes a whole RefuseExpress object rather than separate fields, unlike uploadInStorePhoto
     * just above.
     */
    void updateExpressInStoreImage(String storeId, RefuseExpress refuseExpress, BaseCallback<ErrorResult> callback);
    /**
     * Unlike the record list above, this query takes no type or find-time arguments.
     */
    Observable<GetEmptyCabinetListResult> getEmptyCabinetList(Map<String,String> params,int pageNo,int pageSize);
    /**
     * Takes no filter arguments and answers through an Observer rather than a callback.
     */
    void loadExpressCompany(Observer<GetExpressCompanyResult> observer);

    void loadTopCounts(BaseCallback<GetStoreTopCountResponse> callback);
    /**
     * Takes a String siteId and answers with GetSiteNoticeConfigResponse, the same pairing as
     * UserRepo.getSiteNoticeConfig.
     */
    void getSiteConfig(String siteId, BaseCallback<GetSiteNoticeConfigResponse> callback);

    /**
     * The setting is written as an int withdrawConfig and read back as GetWithdrawConfigResponse
     * through the loader below.
     */
    void setWithdrawSetting(String courierId, int withdrawConfig, BaseCallback<ErrorResult> callback);
    void loadWithdrawSetting(String courierId, BaseCallback<GetWithdrawConfigResponse> callback);

    /**
     * Written as a boolean but read back through GetCourierInfoResponse, a courier-info type
     * rather than a dedicated setting response.
     */
    void setDeliveryNotificationSetting(String courierId, boolean isAuto, BaseCallback<ErrorResult> callback);
    void loadDeliveryNotificationSetting(String courierId, BaseCallback<GetCourierInfoResponse> callback);

    /*
    获取过期订单数量
    * */
    void getOverDueOrders(int cabinetId,String courierId,BaseCallback<GetOverdueOrderCountResult> callback);
    /*
    获取异常件数量
    * */
    void getExceptionCount(String filter, ExpressCompanyV2 expressCompanyV2, Cabinet cabinetBean, BaseCallback<GetExceptionCountResponse> callback);
    /*
   获取异常件列表
   * */
    Observable<GetExceptionDeliveryListResult> getExceptionList(Map<String,String> params,int type,int pageNo, int pageSize);

    /**
     * Takes no int argument before the paging, unlike getExceptionList and getReportExceptionList
     * on either side.
     */
    Observable<GetNotifyExceptionListResult> getNotifyExceptionList(Map<String,String> params,int startIdx,int pageSize);

    /**
     * pushStage sits between the filter map and startIdx; the same int pushStage parameter also
     * appears on resendReportException and ignoreReportException.
     */
    Observable<GetReportExceptionListResult> getReportExceptionList(Map<String,String> params,int pushStage,int startIdx,int pageSize);

    /*
    获取配送日志
    * */
    void loadExpressLogs(String orderId,BaseCallback<GetExpressLogListResponse> callback);

    /**
     * Takes a deliveryId, whereas loadExpressLogs above takes an orderId.
     */
    void loadExpressDetail(String deliveryId, BaseCallback<GetDeliveryExpressDetailResponse> callback);

    /**
     * Uses the same cabinetId and courierId pair as loadBoxPriceInfo and getOverDueOrders.
     */
    void getWhiteListInfo(int cabinetId, String courierId, BaseCallback<GetWhiteListInfoResult> callback);

    /**
     * Resend and ignore for report exceptions share this exact signature, a List of express ids
     * plus pushStage, so only the name separates them.
     */
    void resendReportException(List<String> expressIdList, int pushStage, BaseCallback<ErrorResult> errorResultBaseCallback);

    void ignoreReportException(List<String> expressIdList, int pushStage, BaseCallback<ErrorResult> errorResultBaseCallback);

    /**
     * 智能派件
     */
    void getDeliveryBatchId(BaseCallback<GetDeliveryBatchIdResult> callback);

    /**
     * memberId is passed as a String by all the logistics methods below.
     */
    void getDeliveryLogisticsDetailInfo(String memberId, String requestId, BaseCallback<DeliveryLogisticsDetail> callback);

    /**
     * Paged stream for a member; the other logistics methods take the same memberId but answer
     * through a callback.
     */
    Observable<GetDeliveryLogisticsListResponse> getDeliveryLogisticsOrderPage(int status, String memberId, int pageIndex, int pageSize);

    /**
     * Returns a total for the member through a callback, separate from the paged Observable above
     * that also takes a status.
     */
    void getDeliveryLogisticsOrderCount(String memberId, BaseCallback<GetDeliveryLogisticsOrderCountResponse> callback);

    /**
     * Same memberId and requestId pair as getDeliveryLogisticsDetailInfo, but yields
     * DeliveryDigitalLogistics instead of DeliveryLogisticsDetail.
     */
    void loadDeliveryDigitalLogisticsDetail(String memberId, String requestId, BaseCallback<DeliveryDigitalLogistics> callback);

    /**
     * Same memberId and requestId pair; cancelDeliveryLogistics earlier additionally takes an int
     * refuseReason.
     */
    void sendDeliveryLogistics(String memberId, String requestId, BaseCallback<ErrorResult> callback);

    /**
     * checkType, expressStatus and orderType are adjacent int parameters, so
     * arguments must be passed in exactly this order.
     */
    void getDistributeExpressList(String searchKey,String expressSeq,int checkType,int expressStatus,int orderType,int startIdx,int pageSize, BaseCallback<GetDistributeExpressListResponse> callback);

    /**
     * type and orderIdx come before searchKey here, and the paging comes last.
     */
    void getDistributeList(int type,int orderIdx,String searchKey, int startIdx,int pageSize, BaseCallback<GetDistributeRecordListResponse> callback);

}
