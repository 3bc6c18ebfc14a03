package com.dralero.ctsm.repo;

import com.dralero.ctsm.bean.AccountInfoBeanResponse;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import com.dralero.ctsm.bean.RegisterData;
import com.dralero.ctsm.network.http.BaseCallback;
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

import io.reactivex.Observer;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * User, account and courier operations. Like CabinetRepo, it mixes Observer, DisposableSubscriber
 * and BaseCallback results, and each method fixes its own style.
 */
public interface UserRepo {

    /**
     * 用户登录
     */
    void login(String mobile, String password, String sms, int wayType, Observer<LoginResult> observer);

    /**
     * 注册
     */
    void register(RegisterData registerData, BaseCallback<ErrorResult> callback);

    /**
     * 获取快递公司列表
     */
    void loadExpressCompanyList(int areaId, DisposableSubscriber<GetExpressCompanyListResult> subscriber);

    /**
     * Answers through a BaseCallback, while the registration-code methods answer through an
     * Observer.
     */
    void checkMobile(String phone,BaseCallback<CheckAccountResult> callback);

    void loadExpressDetailById(String id,BaseCallback<GetStoreExpressDetailResponse> callback);

    /**
     * 校验注册验证码
     */
    void verifyRegCode(String phone, String authCode, Observer<ErrorResult> observer);

    /**
     * 重置密码
     */
    void resetPassword(String mobile, String smsCode, String newPassword, BaseCallback<ErrorResult> callback);

    /**
     * 修改密码
     */
    void modifyPassword(String smsCode, String oldPassword, String newPassword, BaseCallback<ErrorResult> callback);

    /**
     * Two overloads share this name but return different types. This form takes a cabinet id and a
     * box amount and yields CheckAccountBalanceResponse; the account-id-only form yields
     * AccountInfoBeanResponse.
     */
    void getAccountInfo(String accountId,long cabinetId,String amount,String mpPhone, BaseCallback<CheckAccountBalanceResponse> callback);
    void getAccountInfo(String accountId,BaseCallback<AccountInfoBeanResponse> callback);

    void loadCabinetOrderInfo(String orderNo,BaseCallback<GetAccountJourOrderDetailResponse> callback);

    void loadSiteBatchInfo(String batchNo,BaseCallback<GetAccountJourBatchResponse> callback);

    void loadSiteOrderInfo(String orderNo,BaseCallback<GetAccountJourSiteOrderDetailResponse> callback);

    /**
     * userId is an int here; the other arguments are passed as plain strings.
     */
    void getMsgType(String siteId,int userId,String expressCode,String organizationId,BaseCallback<GetMsgTypeResponse> callback);

    /**
     * 获取验证码
     */
    void getRegCode(String mobile, Observer<ErrorResult> observer);

    /**
     * 获取notice
     */
    void getNotice(BaseCallback<GetNoticeResponse> callback);
    /**
     * 判断是不是特殊Code
     */
    void checkSpecialExpressCode(String expressCode, String comId, String site, String phone, int codeType, BaseCallback<CheckSpecialExpressCodeResponse> callback);

    /**
     * 获取隐藏手机号精确结果
     */
    void getPhoneByExpressCode(String expressCode, String siteId, Observer<GetCustomerPhoneByCodeResponseV2> observer);
    /**
     * Takes the express code before the site id, as getPhoneByExpressCode does.
     */
    void getComByExpressCode(String expressCode,String siteId,BaseCallback<GetComByExpressCodeResponse> callback);

    /**
     * 获取正则
     */
    void getComRegexList(BaseCallback<GetComRegexListResponse> callback);

    /**
     * 获取配送员信息
     */
    void getCourierInfo(String courierId, BaseCallback<GetCourierInfoResult> callback);

    /**
     * 更新配送员信息
     */
    void updateCourierInfo(GetCourierInfoResult data, BaseCallback<ErrorResult> callback);

    /**
     * cabinetId is a String here, unlike the int cabinet ids of CabinetRepo.
     */
    void getCabinetNoticeConfig(String cabinetId, BaseCallback<GetCabinetNoticeConfigResponse> callback);

    /**
     * All fields, including expressCompanyId and tagCode, are passed as strings.
     */
    void modifyExpress(String customerAdress, String customerPhone, String expressCode,String expressCompanyId,String expressId,String tagCode, BaseCallback<ErrorResult> callback);

    void deleteExpress(String id, BaseCallback<ErrorResult> callback);

    /**
     * eventId and groupId are passed as separate strings.
     */
    void loadAccountDetailInfo(String eventId,String groupId,BaseCallback<GetAccountJourInfoDetailResponse> callback);

    /**
     * Takes the same id and returns the same response type as loadExpressDetailById, so
     * callers must choose the version explicitly.
     */
    void loadExpressDetailByIdV3(String id, BaseCallback<GetStoreExpressDetailResponse> callback);

    /*
    获取账户流水
     * */
    void getAccountJourInfo(String accountId,int changeCategory,int changeType,int page,int pageSize,BaseCallback<GetAccountJourInfoListResponse> callback);

    /**
     * Returns the same type as CabinetRepo.getSiteConfig for a site id.
     */
    void getSiteNoticeConfig(String siteId, BaseCallback<GetSiteNoticeConfigResponse> callback);
}
