/*
 * Implements UserRepo by turning each call into one HTTP request through the services that the
 * HttpData singleton exposes. The request goes out together with the caller's observer or callback
 * through HttpData.setSubscribe, or through setSubscribeV2 for the single Flowable call. Request
 * data takes one of three forms. It is a JSONObject serialized as an application/json body, or the
 * Base64 of that JSON for the services whose names end in Base64, or plain arguments and query
 * maps. The class holds no fields. The only outside state it reads is the capital account id and
 * courier id from the CTSMApplication singleton, read at the moment of the call.
 */
package com.dralero.ctsm.repo.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.AccountInfoBeanResponse;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import com.dralero.ctsm.bean.RegisterData;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.http.HttpData;
import com.dralero.ctsm.network.response.CheckAccountBalanceResponse;
import com.dralero.ctsm.network.response.CheckAccountResult;
import com.dralero.ctsm.network.response.CheckSpecialExpressCodeResponse;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetAccountJourBatchResponse;
import com.dralero.ctsm.network.response.GetAccountJourInfoDetailResponse;
import com.dralero.ctsm.network.response.GetAccountJourInfoListResponse;
import com.dralero.ctsm.network.response.GetAccountJourOrderDetailResponse;
import com.dralero.ctsm.network.response.GetAccountJourSiteOrderDetailResponse;
import com.dralero.ctsm.network.response.GetCabinetNoticeConfigResponse;
import com.dralero.ctsm.network.response.GetComByExpressCodeResponse;
import com.dralero.ctsm.network.response.GetComRegexListResponse;
import com.dralero.ctsm.network.response.GetCourierInfoResult;
import com.dralero.ctsm.network.response.GetExpressCompanyListResult;
import com.dralero.ctsm.network.response.GetMsgTypeResponse;
import com.dralero.ctsm.network.response.GetNoticeResponse;
import com.dralero.ctsm.network.response.GetSiteNoticeConfigResponse;
import com.dralero.ctsm.network.response.GetStoreExpressDetailResponse;
import com.dralero.ctsm.network.response.LoginResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.util.MD5Util;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method returns void, so results and errors reach the caller only through the observer or
 * callback it passes in.
 */
public class UserRepoImpl implements UserRepo {

    @Override
    public void login(String mobile, String password, String sms, int wayType, Observer<LoginResult> observer) {
        JSONObject orgObject = new JSONObject();
        // A JSONException here is only printed. The body then holds whatever keys were put before
        // the failure, and the request is still sent; the same pattern holds in every method
        // below.
        try {
            orgObject.put("mobile", mobile);
            orgObject.put("type", wayType + "");
            if (wayType == 0) {
                orgObject.put("smsCode", sms);
            } else {
                orgObject.put("password", MD5Util.MD5(password).toLowerCase());
            }
            orgObject.put("terminalType", "1");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        String dataObj = orgObject.toString();
        // The JSON text is the raw body, not Base64, and it goes to the UC service's login
        // endpoint.
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), dataObj);
        Observable<LoginResult> observable = HttpData.getInstance().getUCApiService()
                .login(src);
        HttpData.setSubscribe(observable, observer);
    }

    @Override
    public void getRegCode(String mobile, Observer<ErrorResult> observer) {


        JSONObject jsonObject = new JSONObject();
        try {
            // The clock is read once and used for both sign and timestamp. Reading it twice could
            // put two different values into the signed string and the timestamp field.
            long currentTimeMillis = System.currentTimeMillis();
            jsonObject.put("check", 0);
            jsonObject.put("mobile", mobile);
            jsonObject.put("sign", MD5Util.MD5(mobile + currentTimeMillis + "SIGN_SECRET_PLACEHOLDER").toLowerCase());
            jsonObject.put("smsTemplateType ", "0");
            jsonObject.put("timestamp", currentTimeMillis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String logobj = jsonObject.toString();
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), logobj);
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiService().getRegisterCodeV2(requestBody);
        HttpData.setSubscribe(observable, observer);
    }

    @Override
    public void verifyRegCode(String mobile, String authCode, Observer<ErrorResult> observer) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("code", authCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String logobj = jsonObject.toString();
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), logobj);
        Observable<ErrorResult> observable = HttpData.getInstance().getUCApiService().verifyRegisterCode(requestBody);
        HttpData.setSubscribe(observable, observer);
    }

    @Override
    public void loadExpressCompanyList(int areaId, DisposableSubscriber<GetExpressCompanyListResult> observer) {
        Flowable<GetExpressCompanyListResult> flowable = HttpData.getInstance().getApiService().getExpressCompanyListV2();
        HttpData.setSubscribeV2(flowable, observer);
    }

    @Override
    public void register(RegisterData data, BaseCallback<ErrorResult> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", data.getPhone());
            jsonObject.put("password", data.getUserPwd());
            jsonObject.put("realName", data.getRealName());
            jsonObject.put("sex", data.getSex());
            jsonObject.put("idCardNo", data.getIdCardNum());
            jsonObject.put("expressCompanyId", data.getExpressCompanyId());
            jsonObject.put("areaId", data.getAreaId());
            jsonObject.put("area", data.getArea());
            jsonObject.put("province", data.getProvince());
            jsonObject.put("provinceId", data.getProvinceId());
            jsonObject.put("city", data.getCity());
            jsonObject.put("cityId", data.getCityId());
            jsonObject.put("mobileSmsVerifyCode", data.getMobileSmsVerifyCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), postData);
        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiService().getRegisterV2(src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void checkMobile(String moble, BaseCallback<CheckAccountResult> callback) {
        Observable<CheckAccountResult> observable = HttpData.getInstance().getRootApiService().isAccountExitV2(moble);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void resetPassword(String mobile, String smsCode, String newPassword, BaseCallback<ErrorResult> callback) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("newPassword", newPassword);
            jsonObject.put("smsVerificationCode", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), postData);
        Observable<ErrorResult> observable = HttpData.getInstance().getUCApiService().resetPwd(src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void modifyPassword(String smsCode, String oldPassword, String newPassword, BaseCallback<ErrorResult> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("newPassword", newPassword);
            jsonObject.put("oldPassword", oldPassword);
            jsonObject.put("smsVerificationCode", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), postData);
        Observable<ErrorResult> observable = HttpData.getInstance().getUCApiService().modifyPassword(CTSMApplication.getInstance().getCapitalAccountId(), src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void loadAccountDetailInfo(String eventId, String groupId, BaseCallback<GetAccountJourInfoDetailResponse> callback) {
        Map<String, String> options = new HashMap<String, String>();
        if (!TextUtils.isEmpty(eventId)) {
            options.put("eventId", eventId);
        }
        if (!TextUtils.isEmpty(groupId)) {
            options.put("eventGroupId", groupId);
        }

        Observable<GetAccountJourInfoDetailResponse> observable = HttpData.getInstance().getSiteBusinessApiService().getAccountJourDetailItems(options);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getCourierInfo(String courierId, BaseCallback<GetCourierInfoResult> callback) {
        Observable<GetCourierInfoResult> observable = HttpData.getInstance().getRootApiService().getCourierInfo(courierId);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void updateCourierInfo(GetCourierInfoResult data, BaseCallback<ErrorResult> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area", data.getAreaName());
            jsonObject.put("areaId", data.getAreaId());
            jsonObject.put("city", data.getCityName());
            jsonObject.put("cityId", data.getCityId());
            jsonObject.put("province", data.getProvinceName());
            jsonObject.put("provinceId", data.getProvinceId());
            jsonObject.put("realName", data.getRealName());
            jsonObject.put("sex", data.getSex());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), postData);

        Observable<ErrorResult> observable = HttpData.getInstance().getRootApiService().updateCourierInfo(data.getAccountId(), src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void loadSiteBatchInfo(String batchNo, BaseCallback<GetAccountJourBatchResponse> callback) {
        Observable<GetAccountJourBatchResponse> observable = HttpData.getInstance().getRootApiService().getSiteBatchOrderInfo(batchNo);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void loadSiteOrderInfo(String orderNo, BaseCallback<GetAccountJourSiteOrderDetailResponse> callback) {
        Observable<GetAccountJourSiteOrderDetailResponse> observable = HttpData.getInstance().getRootApiService().getSiteOrderInfo(orderNo);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void loadCabinetOrderInfo(String orderNo, BaseCallback<GetAccountJourOrderDetailResponse> callback) {
        Observable<GetAccountJourOrderDetailResponse> observable = HttpData.getInstance().getRootApiService().getCabinetOrderInfo(orderNo);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void loadExpressDetailById(String id, BaseCallback<GetStoreExpressDetailResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("expressId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String text = jsonObject.toString();
        // getBytes uses the platform default charset, which is UTF-8 on Android. Base64.DEFAULT
        // pads the output and wraps its lines at 76 characters, so longer JSON produces a body
        // containing line breaks.
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), Base64.encode(text.getBytes(), Base64.DEFAULT));
        Observable<GetStoreExpressDetailResponse> observable = HttpData.getInstance().getSiteBusinessApiServiceBase64().getExpressDetailById(src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void loadExpressDetailByIdV3(String id, BaseCallback<GetStoreExpressDetailResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("expressId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String text = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), Base64.encode(text.getBytes(), Base64.DEFAULT));
        Observable<GetStoreExpressDetailResponse> observable = HttpData.getInstance().getSiteBusinessApiServiceBase64().getExpressDetailByIdV3(src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getAccountInfo(String accountId, BaseCallback<AccountInfoBeanResponse> callback) {
        Observable<AccountInfoBeanResponse> observable = HttpData.getInstance().getUacctServiceBase64().getAccountInfo(accountId);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getAccountInfo(String accountId, long cabinetId, String amount, String mpPhone, BaseCallback<CheckAccountBalanceResponse> callback) {
        Map<String, String> options = new HashMap<>();
        options.put("accountId", accountId);
        options.put("cabinetId", cabinetId + "");
        options.put("boxAmount", amount);
        options.put("mpPhone", mpPhone);
        Observable<CheckAccountBalanceResponse> observable = HttpData.getInstance().getApiServiceV3().getAccountInfo(options);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getAccountJourInfo(String accountId, int changeCategory, int changeType, int page, int size, BaseCallback<GetAccountJourInfoListResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierId", accountId);
            jsonObject.put("changeCategory", changeCategory);
            jsonObject.put("changeType", changeType);
            jsonObject.put("page", page);
            jsonObject.put("count", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only filters that are zero or above go into the options map. A negative value such as -1
        // leaves that filter out, while 0 is sent as "0". accountId, size and page travel as
        // separate arguments, with size before page.
        Map<String, String> options = new HashMap<>();
        if (changeCategory >= 0) {
            options.put("changeCategory", changeCategory + "");
        }
        if (changeType >= 0) {
            options.put("changeType", changeType + "");
        }

        Observable<GetAccountJourInfoListResponse> observable = HttpData.getInstance().getUacctServiceBase64().getAccountJourInfo(accountId, size, page, options);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void modifyExpress(String customerAdress, String customerPhone, String expressCode, String expressCompanyId, String expressId, String tagCode, BaseCallback<ErrorResult> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerAddress", customerAdress);
            jsonObject.put("customerPhone", customerPhone);
            jsonObject.put("expressCode", expressCode);
            jsonObject.put("expressCompanyId", expressCompanyId);
            jsonObject.put("tagCode", tagCode);
            jsonObject.put("expressId", expressId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), Base64.encode(content.getBytes(), Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getSiteBusinessApiServiceBase64().modifyExpress(src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void deleteExpress(String expressId, BaseCallback<ErrorResult> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(expressId);
            jsonObject.put("courierId", CTSMApplication.getInstance().getCourierId());
            jsonObject.put("expressIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), Base64.encode(content.getBytes(), Base64.DEFAULT));
        Observable<ErrorResult> observable = HttpData.getInstance().getSiteBusinessApiServiceBase64().deleteExpress(src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getNotice(BaseCallback<GetNoticeResponse> callback) {
        Observable<GetNoticeResponse> observable = HttpData.getInstance().getRootApiService().getNotice();
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getComRegexList(BaseCallback<GetComRegexListResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        String content = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), content);
        Observable<GetComRegexListResponse> observable = HttpData.getInstance().getRootApiService().getComRegexList(src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getComByExpressCode(String expressCode, String siteId, BaseCallback<GetComByExpressCodeResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("expressCode", expressCode);
            jsonObject.put("siteId", siteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), content);
        Observable<GetComByExpressCodeResponse> observable = HttpData.getInstance().getRootApiService().getComByExpressCode(src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getSiteNoticeConfig(String siteId, BaseCallback<GetSiteNoticeConfigResponse> callback) {
        Observable<GetSiteNoticeConfigResponse> observable = HttpData.getInstance().getRootApiService().getSiteNoticeConfig(siteId);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getMsgType(String siteId, int originType, String expressCode, String organizationId, BaseCallback<GetMsgTypeResponse> callback) {
        Observable<GetMsgTypeResponse> observable = HttpData.getInstance().getRootApiService().
                getSmsForwardSendMsgType(siteId, originType + "", expressCode, organizationId);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void checkSpecialExpressCode(String expressCode, String comId, String site, String phone, int codeType, BaseCallback<CheckSpecialExpressCodeResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("expressCode", expressCode);
            jsonObject.put("comId", comId);
            jsonObject.put("phone", phone);
            jsonObject.put("source", codeType);
            jsonObject.put("siteId", site);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        final RequestBody src = RequestBody.create(MediaType.parse("application/json"), content);
        Observable<CheckSpecialExpressCodeResponse> observable = HttpData.getInstance().getRootApiService().checkSpecialExpressCode(src);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getPhoneByExpressCode(String expressCode, String siteId, Observer<GetCustomerPhoneByCodeResponseV2> callback) {
        Observable<GetCustomerPhoneByCodeResponseV2> observable = HttpData.getInstance().getRootApiService().getPhoneByExpressCode(siteId, expressCode);
        HttpData.setSubscribe(observable, callback);
    }

    @Override
    public void getCabinetNoticeConfig(String cabinetId, BaseCallback<GetCabinetNoticeConfigResponse> callback) {
        Observable<GetCabinetNoticeConfigResponse> observable = HttpData.getInstance().getConfigApiService().getCabinetNoticeConfig(cabinetId);
        HttpData.setSubscribe(observable, callback);
    }


}
