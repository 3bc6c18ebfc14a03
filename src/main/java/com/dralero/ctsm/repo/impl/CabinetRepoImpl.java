/*
 * Builds and sends the app's cabinet, delivery, exception, store and message requests for a
 * courier. Each method shapes its arguments into one of three forms: query values or maps, a plain
 * JSON body, or a JSON body encoded in Base64. It then picks one of the service instances held by
 * HttpData. Most methods hand the resulting Observable and the caller's callback to
 * HttpData.setSubscribe, and the one Flowable goes to setSubscribeV2. The paged list methods
 * instead return the Observable unsubscribed, so the caller decides when it runs. The class keeps
 * no state of its own; the courier id comes from CTSMApplication and one stored phone value from
 * ShareManager, both read at call time.
 */
package com.dralero.ctsm.repo.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Area;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryDigitalLogistics;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsDetail;
import com.dralero.ctsm.bean.cabinetdelivery.EmptyCabinet;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.network.GetCourierInfoResponse;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.http.HttpData;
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
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.service.qiniuupload.bean.QiNiuTokenBean;
import com.dralero.ctsm.util.ShareManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so nothing carries over between calls. Each method's result depends only on its
 * arguments and on the values read from CTSMApplication or ShareManager at the moment of the call.
 */
public class CabinetRepoImpl implements CabinetRepo {

    // A search string takes precedence over the distance filter
    @Override
    public void loadCabinetListNearBy(String courierId, int range, double latitude, double longitude, int pageNo,
                                      int pageSize, String searchStr, Observer<GetCabinetListResult> callback) {

        // Holds query values for the nearby search. For example, an empty searchStr with range
        // 3000 sends distance "3000". An empty searchStr with range 0 sends no distance key at
        // all. searchStr "A1" with range 3000 sends only search "A1".
        Map<String,String> map = new HashMap<>();
        if (TextUtils.isEmpty(searchStr)) {
            if (range > 0) {
                map.put("distance",range+"");
            }
        }else {
            map.put("search",searchStr);
        }
        // latitude+"" goes through Double.toString, so 30.25 becomes "30.25". A coordinate smaller
        // than 0.001 in magnitude would be written in exponent form, such as "1.0E-4", and passed
        // on as-is.
        map.put("latitude",latitude+"");
        map.put("longitude",longitude+"");
        map.put("courierId",courierId);

        // Paging travels as separate arguments beside the map, so pageNo and pageSize are never
        // inside the query map.
        Observable<GetCabinetListResult> observable =  HttpData.getInstance().getApiService().getCabinetListNearByV2(map,pageNo,pageSize);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * Sends the same three values as the nearby search but never adds distance or search, so the
     * result is not filtered by range or text.
     */
    @Override
    public void loadCabinetListRecently(String courierId, double latitude, double longitude, Observer<GetCabinetListResult> callback) {
        Map<String,String> map = new HashMap<>();
        map.put("latitude",latitude+"");
        map.put("longitude",longitude+"");
        map.put("courierId",courierId);

        // Both paging arguments are fixed at 0 here; callers cannot choose a page for this list.
        Observable<GetCabinetListResult> observable =  HttpData.getInstance().getApiService().getCabinetListRecently(map,0,0);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * This method and loadCabinetBoxV2 take the same cabinetId. They differ only in the endpoint
     * on getApiService and in the result type delivered to the observer.
     */
    @Override
    public void loadCabinetBox(int cabinetId, Observer<GetCabinetBoxResult> callback) {
        Observable<GetCabinetBoxResult> observable = HttpData.getInstance().getApiService()
                .getCabinetBoxList(cabinetId);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void loadCabinetBoxV2(int cabinetId, Observer<GetCabinetBoxResultV2> callback) {
        Observable<GetCabinetBoxResultV2> observable = HttpData.getInstance().getApiService()
                .getCabinetBoxListV2(cabinetId);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * Takes no parameters; the whole company list comes back through the observer.
     */
    @Override
    public void loadExpressCompany(Observer<GetExpressCompanyResult> callback) {
        Observable<GetExpressCompanyResult> observable = HttpData.getInstance().getApiService().getExpressCompany();
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * The only method built on a Flowable and a DisposableSubscriber, and the only one using
     * getApiServiceShort.
     */
    @Override
    public void loadInfoByBarCode(String barCode, long siteId, long organizationId,
                                  DisposableSubscriber<GetPhoneByBarCodeResult> callback) {
        // The fourth argument is the value stored by ShareManager under
        // Constant.APPTHREE_USER_PHONE, read fresh on each call. A change to that stored value
        // affects the next lookup without any reset.
        Flowable<GetPhoneByBarCodeResult> flowable = HttpData
                .getInstance().getApiServiceShort().getInfoByBarCodeV2(barCode, siteId, organizationId,
                        ShareManager.getValue(CTSMApplication.getInstance(), Constant.APPTHREE_USER_PHONE));

        // setSubscribeV2 is used because the request is a Flowable; the Observable helper used
        // elsewhere in this class does not take it.
        HttpData.setSubscribeV2(flowable, callback);
    }

    @Override
    public void getBoxInfoByCode(int cabinetId, String code, String mac, Observer<GetBoxInfoResult> callback) {
        // Only one identifier is sent. A non-empty code wins, so code "B07" with any mac sends
        // only boxCode. mac is used only when code is empty. When both are empty the map stays
        // empty and the request goes out with just cabinetId.
        Map<String,String> map = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            map.put("boxCode",code);
        }else if (!TextUtils.isEmpty(mac)) {
            map.put("boxMac",mac);
        }
        Observable<GetBoxInfoResult> observable = HttpData.getInstance().getApiService()
                .getBoxInfoByCode(map,cabinetId);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * Takes no input. The batch id is produced by the server and returned through the callback.
     */
    @Override
    public void getDeliveryBatchId(BaseCallback<GetDeliveryBatchIdResult> callback) {
        Observable<GetDeliveryBatchIdResult> observable = HttpData.getInstance().getApiService()
                .getDeliveryBatchId();
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * statsDate is passed through as a string with no parsing or format check, so its format must
     * match what the endpoint expects.
     */
    @Override
    public void loadQuickDeliveryCount(String courierId, String statsDate,
                                       Observer<GetQuickDeliveryCountResult> callback) {
        Observable<GetQuickDeliveryCountResult> observable = HttpData.getInstance().getApiService()
                .getQuickDeliveryCount(courierId,statsDate);

        HttpData.setSubscribe(observable,callback);
    }

    /**
     * Both cabinetId and courierId are sent, so the answer is scoped to that cabinet and courier
     * pair.
     */
    @Override
    public void getWhiteListInfo(int cabinetId,String courierId, BaseCallback<GetWhiteListInfoResult> callback) {
        Observable<GetWhiteListInfoResult> observable = HttpData.getInstance().getApiService()
                .getWhiteListInfo(cabinetId,courierId);

        HttpData.setSubscribe(observable,callback);
    }

    /**
     * Returned without subscribing. map, type and paging go to the V3 service unchanged.
     */
    @Override
    public Observable<GetExceptionDeliveryListResult> getExceptionList(Map<String, String> map, int type, int pageNo,
                                                             int pageSize) {
        return HttpData.getInstance().getApiServiceV3()
                .getExceptionOrderList(map,type,pageNo,pageSize);
    }

    /**
     * From here on the delivery edits, resends and lookups go to getApiServiceV3. The phone string
     * is sent unchanged, with no length or format check.
     */
    @Override
    public void editDeliveryPhone(String deliveryId, String phone, BaseCallback<ErrorResult> callback) {

        Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3()
                .editDeliveryPhone(deliveryId,phone);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void editDelivery(String deliveryId, long comId, String newCode ,BaseCallback<ErrorResult> callback) {
        // comId is turned into text, so 15 becomes "15". A value of 0 is still sent as "0", unlike
        // getExceptionCount, which drops company ids that are not positive.
        Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3()
                .editDelivery(deliveryId, comId+"", newCode);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * The whole array goes in one request, so resending five deliveries is one call rather than
     * five. repushDelivery, ignoreDelivery and ignoreNotice follow the same single-request
     * pattern.
     */
    @Override
    public void resendDelivery(String[] deliveryIds, BaseCallback<ErrorResult> callback) {
        Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3()
                .resendDelivery(deliveryIds);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void repushDelivery(String[] deliveryIds, BaseCallback<ErrorResult> callback) {
        Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3()
                .repushDelivery(deliveryIds);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * Besides the delivery id, the cabinetId must be supplied. It goes through as an int with no
     * range check.
     */
    @Override
    public void withdrawDelivery(String deliveryId,int cabinetId ,BaseCallback<ErrorResult> callback) {
        Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3()
                .withdrawDelivery(deliveryId, cabinetId);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void ignoreDelivery(String[] deliveryIds, BaseCallback<ErrorResult> callback) {
        Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3()
                .ignoreDelivery(deliveryIds);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void ignoreNotice(String[] deliveryIds, BaseCallback<ErrorResult> callback) {
        Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3()
                .ignoreNotice(deliveryIds);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * loadExpressDetail and loadExpressLogs both key on the same deliveryId but reach different
     * endpoints. A screen showing both needs two calls.
     */
    @Override
    public void loadExpressDetail(String deliveryId, BaseCallback<GetDeliveryExpressDetailResponse> callback) {
        Observable<GetDeliveryExpressDetailResponse> observable = HttpData.getInstance().getApiServiceV3()
                .getExpressOrderDetail(deliveryId);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void loadExpressLogs(String deliveryId, BaseCallback<GetExpressLogListResponse> callback) {
        Observable<GetExpressLogListResponse> observable = HttpData.getInstance().getApiServiceV3()
                .getExpressOrderLogList(deliveryId);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void getExceptionCount(String searchKey, ExpressCompanyV2 company, Cabinet cabinet ,BaseCallback<GetExceptionCountResponse> callback) {

        // Builds optional filters. For example, searchKey "138", a company with comId 4 and a null
        // cabinet give vague "138" and comId "4", with no cabinetId. A company or cabinet whose id
        // is 0 or less is skipped the same way as null.
        Map<String,String> map = new HashMap<>();
        if (!TextUtils.isEmpty(searchKey)){
            map.put("vague",searchKey);
        }
        if (company != null && company.getComId()>0) {
            map.put("comId",company.getComId()+"");
        }
        if (cabinet != null && cabinet.getCabinetId()>0) {
            map.put("cabinetId",cabinet.getCabinetId()+"");
        }
        Observable<GetExceptionCountResponse> observable = HttpData.getInstance().getApiServiceV3()
                .getExceptionCount(map);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * The record list is returned unsubscribed. param, type, findTime and paging are forwarded
     * without changes or defaults.
     */
    @Override
    public Observable<GetDeliveryRecordListResult> getExpressRecordList(Map<String,String> param, int type, int findTime, int pageNo, int pageSize) {


        return HttpData.getInstance().getApiServiceV3().getExpressRecordList(param, type, findTime, pageNo, pageSize);
    }

    /**
     * The record-side edits below use their own V3 endpoints, separate from the delivery-side
     * editDeliveryPhone, resendDelivery and withdrawDelivery above. Picking the wrong family
     * reaches a different endpoint.
     */
    @Override
    public void editDeliveryRecordPhone(String deliveryId, String phone, BaseCallback<ErrorResult> callback) {
        Observable<ErrorResult> observable =  HttpData.getInstance().getApiServiceV3().editDeliveryRecordPhone(deliveryId, phone);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void resendDeliveryRecord(String[] idArr, BaseCallback<ErrorResult> callback) {
        Observable<ErrorResult> observable =  HttpData.getInstance().getApiServiceV3().resendDeliveryRecord(idArr);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void withdrawDeliveryRecord(String deliveryId, int cabinetId,BaseCallback<ErrorResult> callback) {
        Observable<ErrorResult> observable =  HttpData.getInstance().getApiServiceV3().withdrawDeliveryRecord(deliveryId, cabinetId);
        HttpData.setSubscribe(observable, callback);

    }

    @Override
    public void redeliveryRecord(String[] deliveryIds,String code, BaseCallback<ErrorResult> callback) {
        // The same code string accompanies every id in the array, all in one request.
        Observable<ErrorResult> observable =  HttpData.getInstance().getApiServiceV3().redeliveryRecord(deliveryIds, code);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getDeliveryRecordCount(String searchKey, BaseCallback<GetDeliveryRecordCountResponse> callback) {
        // Only the text filter is supported here. An empty or null searchKey sends an empty map,
        // so the count is unfiltered.
        Map<String,String> map = new HashMap<>();
        if (!TextUtils.isEmpty(searchKey)){
            map.put("vague",searchKey);
        }
        Observable<GetDeliveryRecordCountResponse> observable =  HttpData.getInstance().getApiServiceV3().getDeliveryRecordCount(map);
        HttpData.setSubscribe(observable, callback);
    }

    /**
     * Takes no arguments. Whatever the server returns arrives as an ErrorResult through the
     * callback.
     */
    @Override
    public void getCodeForRedelivery( BaseCallback<ErrorResult> callback) {
        Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3().getCodeForRedelivery();
        HttpData.setSubscribe(observable, callback);
    }

    /**
     * Takes no filters; the exception cabinet list is requested as a whole.
     */
    @Override
    public void loadExceptionCabinet( BaseCallback<GetExceptionCabinetListResult> callback) {
        Observable<GetExceptionCabinetListResult> observable = HttpData.getInstance().getApiServiceV3().loadExceptionCabinet();
        HttpData.setSubscribe(observable, callback);
    }

    /**
     * Returned unsubscribed, like the other paged lists. The map goes to getEmptyCabinetListV2
     * unchanged.
     */
    @Override
    public Observable<GetEmptyCabinetListResult> getEmptyCabinetList(Map<String, String> map, int pageNo, int pageSize) {
        return HttpData.getInstance().getApiServiceV3().getEmptyCabinetListV2(map, pageNo, pageSize);
    }

    /**
     * Reads the setting from getEBoxApiService, the same service setWithdrawSetting writes to. A
     * read after a write therefore hits the same backend.
     */
    @Override
    public void loadWithdrawSetting(String courierId, BaseCallback<GetWithdrawConfigResponse> callback) {
        Observable<GetWithdrawConfigResponse> observable = HttpData.getInstance()
                .getEBoxApiService().getWithdrawConfig(courierId);
        HttpData.setSubscribe(observable, callback);

    }

    @Override
    public void setWithdrawSetting(String courierId, int type, BaseCallback<ErrorResult> callback) {
        // The body is plain JSON here, not Base64, unlike the getRootApiServiceBase64 requests
        // further down. If a put fails, the stack trace is printed and the request is still sent
        // with whatever fields were already set.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("courierRevokeNoticeConfigType",type);
            jsonObject.put("memberId", courierId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is sent as-is under the application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        Observable<ErrorResult> observable = HttpData.getInstance()
                .getEBoxApiService().setWithdrawConfig(body);
        HttpData.setSubscribe(observable, callback);

    }

    /**
     * Returned without subscribing; status, memberId and paging are passed unchanged.
     */
    @Override
    public Observable<GetDeliveryLogisticsListResponse> getDeliveryLogisticsOrderPage(int status, String memberId, int pageno, int pagesize) {
        return HttpData.getInstance().getApiServiceCabinetV2().getDeliveryLogisticsOrderPageList(status, memberId, pageno, pagesize);

    }

    /**
     * The count comes from getBusinessApiService while the page list comes from
     * getApiServiceCabinetV2. Count and list can therefore come from different services.
     */
    @Override
    public void getDeliveryLogisticsOrderCount(String memberId, BaseCallback<GetDeliveryLogisticsOrderCountResponse> callback) {
        Observable<GetDeliveryLogisticsOrderCountResponse> observable = HttpData.getInstance()
                .getBusinessApiService().getDeliveryLogisticsOrderCount(memberId);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getDeliveryLogisticsDetailInfo(String memberId,String requestId, BaseCallback<DeliveryLogisticsDetail> callback) {
        // The service method takes requestId first and memberId second, the reverse of this
        // method's parameter order. The same swap appears in loadDeliveryDigitalLogisticsDetail.
        Observable<DeliveryLogisticsDetail> observable = HttpData.getInstance()
                .getEBoxApiService().getDeliveryLogisticsDetail(requestId,memberId);

        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void loadDeliveryDigitalLogisticsDetail(String memberId, String requestId, BaseCallback<DeliveryDigitalLogistics> callback) {
        Observable<DeliveryDigitalLogistics> observable = HttpData.getInstance()
                .getEBoxApiService().getDeliveryDigitalLogisticsDetail(requestId,memberId);

        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void sendDeliveryLogistics(String memberId, String requestId, BaseCallback<ErrorResult> callback) {

        // Only memberId goes in the JSON body; requestId travels as a separate argument to
        // sendDeliveryLogistics.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId",memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());

        Observable<ErrorResult> observable = HttpData.getInstance()
                .getApiServiceCabinetV2().sendDeliveryLogistics(requestId,body);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void cancelDeliveryLogistics(String memberId, String requestId, int refuseReason, BaseCallback<ErrorResult> callback) {
        // refuseReason is copied into the body as the caller's int, unchanged and unchecked, next
        // to memberId; requestId again goes separately.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId",memberId);
            jsonObject.put("refuseReason",refuseReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());

        Observable<ErrorResult> observable = HttpData.getInstance()
                .getApiServiceCabinetV2().cancelDeliveryLogistics(requestId,body);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * This overload sends the encoded cabinet id string and the courier id to
     * getCabinetInfoByCodeV2 on getCabinetApiService.
     */
    @Override
    public void checkCabinetInfo(String cabinetIdEnc, String courierId, BaseCallback<GetCabinetInfoByCodeResponse> callback) {

        Observable<GetCabinetInfoByCodeResponse> observable = HttpData.getInstance()
                .getCabinetApiService().getCabinetInfoByCodeV2(cabinetIdEnc,courierId);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * This overload passes a cabinet id to getCabinetInfoByCode. The one above calls
     * getCabinetInfoByCodeV2 with only the encoded cabinet id and the courier id.
     */
    @Override
    public void checkCabinetInfo(int cabinetId, String cabinetCode, String courierId, BaseCallback<GetCabinetInfoByCodeResponse> callback) {
        Observable<GetCabinetInfoByCodeResponse> observable = HttpData.getInstance()
                .getCabinetApiService().getCabinetInfoByCode(cabinetId,cabinetCode,courierId);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * loadBoxPriceInfo and loadBoxPriceInfoV2 send the same cabinetId and courierId. They differ
     * only in endpoint and result type.
     */
    @Override
    public void loadBoxPriceInfo(int cabinetId, String courierId, BaseCallback<GetBoxPriceInfoResult> callback) {
        Observable<GetBoxPriceInfoResult> observable = HttpData.getInstance()
                .getApiService().getBoxPriceInfo(cabinetId,courierId);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void loadBoxPriceInfoV2(int cabinetId, String courierId, BaseCallback<GetBoxPriceInfoResultV2> callback) {
        Observable<GetBoxPriceInfoResultV2> observable = HttpData.getInstance()
                .getApiService().getBoxPriceInfoV2(cabinetId,courierId);
        HttpData.setSubscribe(observable,callback);
    }

    /**
     * The area lookups narrow step by step. getProvinces takes nothing, getCitys takes a province
     * code, and getAreas takes a city code, each passed unchanged to getApiService.
     */
    @Override
    public void getProvinces(Observer<List<Area>> callback) {
        Observable<List<Area>> observable = HttpData.getInstance()
                .getApiService().getProvinceList();
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void getCitys(int provinceCode, Observer<List<Area>> callback) {
        Observable<List<Area>> observable = HttpData.getInstance()
                .getApiService().getCityList(provinceCode);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void getAreas(int cityCode, Observer<List<Area>> callback) {
        Observable<List<Area>> observable = HttpData.getInstance()
                .getApiService().getAreaList(cityCode);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void favoriteCabinetOrNot(EmptyCabinet cabinet, BaseCallback<ErrorResult> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cabinetId", cabinet.getCabinetId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The cabinet's current isIsCollected flag picks the request. A collected cabinet is
        // unfavorited by id, and an uncollected one is favorited with a JSON body holding its
        // cabinetId. The EmptyCabinet object is not changed here, so the caller must update its
        // own flag after the callback.
        if (cabinet.isIsCollected()) {
            Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3().unfavoriteCabinet(cabinet.getCabinetId());
            HttpData.setSubscribe(observable, callback);
        } else {
            Observable<ErrorResult> observable = HttpData.getInstance().getApiServiceV3().favoriteCabinet(body);
            HttpData.setSubscribe(observable, callback);
        }
    }

    /**
     * The request is keyed by cabinetId on getApiServiceV3.
     */
    @Override
    public void getOverDueOrders(int cabinetId, String courierId, BaseCallback<GetOverdueOrderCountResult> callback) {

        Observable<GetOverdueOrderCountResult> observable = HttpData.getInstance()
                .getApiServiceV3().getOverdueCount(cabinetId);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getDistributeList( int type, int orderIdx,String searchKey, int startIdx, int pageSize, BaseCallback<GetDistributeRecordListResponse> callback) {
        // Negative type or orderIdx leaves that key out. For example, type -1, orderIdx 2 and an
        // empty searchKey produce a body with orderType 2, courierId, pageNum and pageSize, but no
        // seqType or searchKey. startIdx is sent under pageNum.
        JSONObject jsonObject = new JSONObject();
        try {
            if (type >= 0) {
                jsonObject.put("seqType", type);
            }
            if (!TextUtils.isEmpty(searchKey)){
                jsonObject.put("searchKey",searchKey);
            }
            if (orderIdx >= 0) {
                jsonObject.put("orderType", orderIdx);
            }
            jsonObject.put("courierId",CTSMApplication.getInstance().getCourierId());
            jsonObject.put("pageNum", startIdx);
            jsonObject.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is turned into bytes with the platform default charset and then
        // Base64-encoded with Base64.DEFAULT, which wraps long output and ends it with a newline.
        // For example, {"a":1} becomes eyJhIjoxfQ== plus a newline. That encoded text is the body,
        // labelled application/json, and the other getRootApiServiceBase64 calls build their
        // bodies the same way.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<GetDistributeRecordListResponse> observable = HttpData.getInstance().getRootApiServiceBase64().getWaitDistributionList(body);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getDistributeExpressList(String searchKey, String expressSeq, int checkType, int expressStatus, int orderType, int startIdx, int pageSize, BaseCallback<GetDistributeExpressListResponse> callback) {

        // courierId is always set from CTSMApplication. Each int filter is sent only when it is 0
        // or more, and each string filter only when it is non-empty. So expressStatus -1 with
        // checkType 0 sends checkType 0 but no expressStatus.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierId", CTSMApplication.getInstance().getCourierId());
            if (expressStatus >= 0) {
                jsonObject.put("expressStatus", expressStatus);
            }
            if (!TextUtils.isEmpty(expressSeq)) {
                jsonObject.put("expressSeq", expressSeq);
            }
            if (!TextUtils.isEmpty(searchKey)) {
                jsonObject.put("searchKey", searchKey);
            }
            if (checkType >= 0) {
                jsonObject.put("checkType", checkType);
            }
            if (orderType >= 0) {
                jsonObject.put("orderType", orderType);
            }

            jsonObject.put("pageNum", startIdx);
            jsonObject.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<GetDistributeExpressListResponse> observable = HttpData.getInstance().getRootApiServiceBase64().getWaitDistributionExpressList(body);
        HttpData.setSubscribe(observable, callback);
    }

    /**
     * Reads the courier record through getCourierInfo, while setDeliveryNotificationSetting writes
     * through changeCourierInfo. Both use Base64 bodies that carry only courierId plus, for the
     * write, the single flag.
     */
    @Override
    public void loadDeliveryNotificationSetting(String courierId, BaseCallback<GetCourierInfoResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierId", courierId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<GetCourierInfoResponse> observable = HttpData.getInstance().getRootApiServiceBase64().getCourierInfo(body);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void setDeliveryNotificationSetting(String courierId, boolean isAuto, BaseCallback<ErrorResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierId", courierId);
            // The boolean is sent as a number: true gives 1 and false gives 0.
            jsonObject.put("autoSendDistributionMsg", isAuto?1:0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiServiceBase64().changeCourierInfo(body);
        HttpData.setSubscribe(observable, callback);

    }

    @Override
    public void getExpressDetail(String id, BaseCallback<GetStoreExpressDetailResponse> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Only the given id is sent, under the key expressId.
            jsonObject.put("expressId", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<GetStoreExpressDetailResponse> observable = HttpData.getInstance().getRootApiServiceBase64().getExpressDetailById(body);
        HttpData.setSubscribe(observable, callback);

    }

    @Override
    public void confirmDistributeRecord(DistributeRecord record,BaseCallback<ErrorResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The record's getExpressSeq value is sent under the key distributionSeq, so the JSON
            // key name differs from the getter name.
            jsonObject.put("distributionSeq", record.getExpressSeq());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiServiceBase64().confirmDistributeRecord(body);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getMsgPrice(BaseCallback<GetMessagePriceResponse> callback) {

        JSONObject jsonObject = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The time goes as whole seconds: 12,345,678 milliseconds divided by 1000 gives 12,345,
        // with the remainder dropped by long division.
        Observable<GetMessagePriceResponse> observable = HttpData.getInstance().getRootApiService().getMsgPrice(System.currentTimeMillis() / 1000);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public Observable<GetNotifyExceptionListResult> getNotifyExceptionList(Map<String, String> map, int startIdx, int pageSize) {
        // Copies siteId only when the map holds that key. abnormalType 1, orderType 4, expressType
        // 0 and expressStatus 0 are fixed values, and the courierId comes from CTSMApplication.
        JSONObject jsonObject = new JSONObject();
        try {
            if (map.containsKey("siteId")) {
                jsonObject.put("siteId", map.get("siteId"));
            }
            jsonObject.put("abnormalType", 1);
            // searchType is copied only together with searchKey. If the map has searchKey but no
            // searchType, map.get returns null and org.json's put with a null value leaves that
            // key out.
            if (map.containsKey("searchKey")) {
                jsonObject.put("searchKey", map.get("searchKey"));
                jsonObject.put("searchType",map.get("searchType"));
            }

            jsonObject.put("courierId",CTSMApplication.getInstance().getCourierId());
            jsonObject.put("orderType",4);
            jsonObject.put("expressType",0);
            jsonObject.put("expressStatus",0);
            jsonObject.put("pageNum", startIdx);
            jsonObject.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        return HttpData.getInstance().getRootApiServiceBase64().getNotifyExceptionList(body);
    }

    @Override
    public void requestResendNotifyException(List<String> expressIdList, BaseCallback<ErrorResult> callback) {

        // The same courier id fills both siteUserId and courierId. operatorType and sendSource are
        // fixed at 2.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("siteUserId", CTSMApplication.getInstance().getCourierId());
            jsonObject.put("courierId",CTSMApplication.getInstance().getCourierId());
            jsonObject.put("operatorType",2);
            jsonObject.put("sendSource",2);

            JSONArray jsonArray = new JSONArray();
            // Ids are added in list order, and an empty list sends an empty expressIds array. A
            // null list throws a NullPointerException here that the JSONException catch does not
            // handle, so the list must not be null.
            for (String id :expressIdList) {
                jsonArray.put(id);
            }
            jsonObject.put("expressIds",jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiServiceBase64().batchResendNotifyException(body);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void requestIgnoreNotifyException(List<String> expressIdList, BaseCallback<ErrorResult> callback) {

        // Sends courierId, handlePushType 3 and the ids. The report-side resend and ignore below
        // use handlePushType 1 and 2 with their own endpoints.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierId",CTSMApplication.getInstance().getCourierId());
            jsonObject.put("handlePushType",3);

            JSONArray jsonArray = new JSONArray();
            for (String id :expressIdList) {
                jsonArray.put(id);
            }
            jsonObject.put("expressIds",jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiServiceBase64().batchIgnoreNotifyException(body);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public Observable<GetReportExceptionListResult> getReportExceptionList(Map<String, String> map, int pushStage, int startIdx, int pageSize) {
        // Sends abnormalType 2, where getNotifyExceptionList sends 1, and the same searchKey and
        // searchType rule. The result is returned unsubscribed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierId", CTSMApplication.getInstance().getCourierId());
            jsonObject.put("abnormalType",2);
            jsonObject.put("orderType",4);
            if (map.containsKey("searchKey")) {
                jsonObject.put("searchKey", map.get("searchKey"));
                jsonObject.put("searchType",map.get("searchType"));
            }
            jsonObject.put("orderType", 4);
            jsonObject.put("expressType", 0);
            // pushStage is sent unchanged as expressPushStage, the same key the resend and ignore
            // report calls use.
            jsonObject.put("expressPushStage", pushStage);
            jsonObject.put("pageNum", startIdx);
            jsonObject.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        return HttpData.getInstance().getRootApiServiceBase64().getReportExceptionList(body);
    }

    @Override
    public void resendReportException(List<String> expressIdList,int pushStage,BaseCallback<ErrorResult> callback) {

        // handlePushType 1 and the caller's pushStage go with the ids. The list must be non-null
        // for the loop below, as in the notify variant.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierId",CTSMApplication.getInstance().getCourierId());
            jsonObject.put("handlePushType",1);
            jsonObject.put("expressPushStage",pushStage);

            JSONArray jsonArray = new JSONArray();
            for (String id :expressIdList) {
                jsonArray.put(id);
            }
            jsonObject.put("expressIds",jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiServiceBase64().batchResendReportException(body);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void ignoreReportException(List<String> expressIdList, int pushStage,BaseCallback<ErrorResult> callback) {
        // Uses handlePushType 2 and the given pushStage, plus a cityCode entry. The ids are added
        // in list order, as in the other batch calls.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierId",CTSMApplication.getInstance().getCourierId());
            jsonObject.put("handlePushType",2);
            jsonObject.put("expressPushStage",pushStage);
            jsonObject.put("cityCode","");

            JSONArray jsonArray = new JSONArray();
            for (String id :expressIdList) {
                jsonArray.put(id);
            }
            jsonObject.put("expressIds",jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiServiceBase64().batchIgnoreReportException(body);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void loadTopCounts( BaseCallback<GetStoreTopCountResponse> callback) {

        // Only courierId and a fixed terminalType of 1 are sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierId",CTSMApplication.getInstance().getCourierId());
            jsonObject.put("terminalType",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<GetStoreTopCountResponse> observable = HttpData.getInstance().getRootApiServiceBase64().loadStoreTopCounts(body);
        HttpData.setSubscribe(observable, callback);
    }

    /**
     * siteId goes as a plain argument to getRootApiService, with no JSON or Base64 body.
     */
    @Override
    public void getSiteConfig(String siteId, BaseCallback<GetSiteNoticeConfigResponse> callback) {
        Observable<GetSiteNoticeConfigResponse> observable = HttpData.getInstance().getRootApiService()
                .getSiteConfig(siteId);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void updateExpressInStoreImage(String siteId, RefuseExpress express, BaseCallback<ErrorResult> callback) {
        // Each field is read from the RefuseExpress at call time, and instorePhotoType is fixed at
        // 0. A null express throws before the try's catch can help, since only JSONException is
        // caught.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("instorePhotoUrl", express.getExpressImageUrl());
            jsonObject.put("expressCode",express.getExpressCode());
            jsonObject.put("siteId",siteId);
            jsonObject.put("instorePhotoType", 0);
            jsonObject.put("expressCompanyId", express.getExpressCompanyId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiServiceBase64().updateExpressInStoreImage(body);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void outExpress(String siteId, String expressId, BaseCallback<ErrorResult> callback) {

        // signExpressInfoList always holds exactly one object with the single expressId.
        // pickupType is fixed at 11, and siteUserId is the courier id from CTSMApplication.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject subObject = new JSONObject();
            subObject.put("expressId", expressId);
            jsonArray.put(subObject);

            jsonObject.put("pickupType", 11);
            jsonObject.put("signExpressInfoList", jsonArray);
            jsonObject.put("siteId", siteId);
            jsonObject.put("siteUserId", CTSMApplication.getInstance().getCourierId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),  Base64.encode(jsonObject.toString().getBytes(),Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiServiceBase64().outExpress(body);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void searchAllExpress(String expressNoOrPhoneNumber, int pageNum, int pageSize,  BaseCallback<GetDeliveryRecordListResult> callback) {
        // The second argument is fixed at 0. Only the search text and paging come from the caller,
        // and the text may be an express number or a phone number.
        Observable<GetDeliveryRecordListResult> observable =  HttpData.getInstance().getApiServiceV3().searchAllExpress(expressNoOrPhoneNumber, 0, pageNum, pageSize);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getQiNiuToken(Map<String, Object> map, BaseCallback<QiNiuTokenBean> callback) {
        // The map is forwarded unchanged, so the caller fills in every token parameter.
        Observable<QiNiuTokenBean> observable = HttpData.getInstance().getRootApiService().getQiNiuToken(map);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void uploadInStorePhoto(String expressId, String expressCode, String expressCompanyId, String photoUrl, BaseCallback<ErrorResult> callback) {
        // Sends the photo details as plain arguments on getCabinetApiService.
        // updateExpressInStoreImage instead uses a Base64 body on getRootApiServiceBase64.
        Observable<ErrorResult> observable = HttpData.getInstance().getCabinetApiService().uploadInStorePhoto(expressId, expressCode, expressCompanyId, photoUrl);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getAgentMsgRecordList(String outSmsNo, int pageNum, int pageSize, BaseCallback<MsgAgentRecordBean> callback) {
        // Takes outSmsNo as a String, while getMsgRecordList below takes a long; each goes to its
        // own endpoint with the same paging arguments.
        Observable<MsgAgentRecordBean> observable = HttpData.getInstance().getRootApiService().getAgentMsgRecordList(outSmsNo, pageNum, pageSize);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getMsgRecordList(long outSmsNo, int pageNum, int pageSize, BaseCallback<MsgRecordBean> callback) {
        Observable<MsgRecordBean> observable = HttpData.getInstance().getRootApiService().getMsgRecordList(outSmsNo, pageNum, pageSize);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getCabinetInfo(int cabinetId, BaseCallback<GetCabinetInfoResult> callback) {
        // The cabinet is looked up by id on getApiService.
        Observable<GetCabinetInfoResult> observable = HttpData.getInstance().getApiService().getCabinetInfoById(cabinetId);
        HttpData.setSubscribe(observable,callback);
    }

    @Override
    public void loadExceptionCounts( BaseCallback<GetCabinetHomeCountResponse> callback) {
        // An empty map is sent, so the counts are requested with no filters.
        Map<String,String> map = new HashMap<>();
        Observable<GetCabinetHomeCountResponse> observable = HttpData.getInstance().getApiServiceV3().getExceptionCounts(map);
        HttpData.setSubscribe(observable,callback);
    }

}
