/*
 * Builds the full request address for each endpoint of the main business API as a plain string. A
 * root, API_URL, is computed once at class load from AppInterfaceConfig.isProduction(): a host
 * picked by getBaseUrl plus a path that depends on the mode. Each endpoint method appends its own
 * relative path to getApiUrl() at call time. A mode change takes effect only after refreshApiUrl()
 * rebuilds that cached root, which AppInterfaceConfig.switchProduction does. The last few methods
 * build on Const roots or a fixed literal instead of API_URL.
 */
package com.dralero.ctsm.network;

import com.dralero.ctsm.util.constant.Const;

public class AppInterface {

    private static final String BASE_URL_TEST = "https://express.parcel-station.example";
    private static final String BASE_URL_PRODUCTION = "https://express.parcel-station.example";

    /**
     * Returns BASE_URL_PRODUCTION when isProduction() is true, otherwise BASE_URL_TEST. The host
     * has no trailing slash, so getNewApiUrl must start its path with '/'.
     */
    private static String getBaseUrl() {
        if (AppInterfaceConfig.isProduction()) {
            return BASE_URL_PRODUCTION;
        }
        return BASE_URL_TEST;
    }

    /**
     * Set during class initialization by calling getNewApiUrl(). The host constants above are
     * compile-time constants, so they are already available at that point. The field is not final
     * because refreshApiUrl() replaces it after a mode switch.
     */
    private static String API_URL = getNewApiUrl();  //状态切换 变更接口地址

    /**
     * Recomputes the cached root from the current mode. Strings already returned by endpoint
     * methods keep the old root; only later calls see the new one.
     */
    public static void refreshApiUrl() {
        API_URL = getNewApiUrl();
    }

    /**
     * The root always ends with '/', so endpoint methods append paths without a leading slash. In
     * production mode it is host + '/express_business_app/steward/'; otherwise it is host +
     * '/site/business/steward/'.
     */
    private static String getNewApiUrl() {
        if (AppInterfaceConfig.isProduction()) {
            return getBaseUrl() + "/express_business_app/steward/";
        }
        return getBaseUrl() + "/site/business/steward/";
    }

    /**
     * 获取当前请求根地址
     *
     * @return 请求根地址
     */
    public static String getApiUrl() {
        // Returns the cached value without checking the mode again, so it reflects the last class
        // initialization or refreshApiUrl() call.
        return API_URL;
    }

    //登录接口
    public static String loginUrl() {
        // In production mode this yields host + '/express_business_app/steward/login'. Every
        // API_URL-based endpoint below is composed the same way from its own relative path.
        return getApiUrl() + "login";
    }

    //判断用户是否存在
    public static String loginForgetCheckUrl() {
        return getApiUrl() + "login/forgetCheck";
    }

    //忘记密码发送短信验证码
    public static String loginSendCodeUrl() {
        return getApiUrl() + "login/sendCode";
    }

    //检查验证码是否正确
    public static String checkCodeUrl() {
        // Sits directly under the root, with no login/ or regist/ segment.
        return getApiUrl() + "checkCode";
    }

    //重置密码
    public static String loginResetPasswordUrl() {
        return getApiUrl() + "login/resetPassword";
    }

    //获取子区域
    public static String registGetAreaListUrl() {
        return getApiUrl() + "regist/getAreaList";
    }

    //注册获取短信验证码
    public static String registSendCodeUrl() {
        return getApiUrl() + "regist/sendCode";
    }

    //验证注册验证码
    public static String registCheckCodeUrl() {
        // Returns the same 'checkCode' address as checkCodeUrl, so both methods reach one
        // endpoint.
        return getApiUrl() + "checkCode";
    }

    //获取快递公司列表
    public static String registGetExpressCompanyListUrl() {
        return getApiUrl() + "regist/getExpressCompanyList";
    }

    //上传图片
    public static String registUploadImageUrl() {
        return getApiUrl() + "regist/uploadImage";
    }

    //注册
    public static String registRegistCourierUrl() {
        return getApiUrl() + "regist/registCourier";
    }


    public static String registGetAreaCodeListUrl() {
        return getApiUrl() + "regist/getAreaCodeList";
    }

    public static String homeGetCourierInfoUrl() {
        return getApiUrl() + "home/getCourierInfo";
    }

    //获取包裹统计
    public static String homeGetHomeExpressCountUrl() {
        return getApiUrl() + "home/getHomeExpressCount";
    }

    //认证
    public static String homeAuthUrl() {
        return getApiUrl() + "home/auth";
    }

    //获取认证信息
    public static String homeGetAuthInfoUrl() {
        return getApiUrl() + "home/getAuthInfo";
    }

    //获取审核状态
    public static String homeGetAuthStatusUrl() {
        return getApiUrl() + "home/getAuthStatus";
    }

    //同步派件客户数据表
    public static String homeSyncCourierCustomerUrl() {
        return getApiUrl() + "home/syncCourierCustomer";
    }

    //获取活动列表
    public static String homeGetOperActivityUrl() {
        return getApiUrl() + "home/getOperActivity";
    }

    public static String homeGetCustomerCount() {
        return getApiUrl() + "home/getCustomerCount";
    }

    public static String syncCustomerAddress() {
        return getApiUrl() + "home/syncCustomerAddress";
    }

    //获取用户中心
    public static String centerGetUserCenterInfoUrl() {
        return getApiUrl() + "center/getUserCenterInfo";
    }

    //获取账户信息
    public static String centerGetAccountInfoUrl() {
        return getApiUrl() + "center/getAccountInfo";
    }

    //获取账户流水
    public static String centerGetAccountBillUrl() {
        return getApiUrl() + "center/getAccountBill";
    }

    //获取消息类型列表
    public static String centerGetMsgTypeListUrl() {
        return getApiUrl() + "center/getMsgTypeList";
    }

    //获取快递员授权驿站列表
    public static String centerGetCourierGrantSiteListGUrl() {
        return getApiUrl() + "center/getCourierGrantSiteList";
    }


    /**
     * 驿站隐私保护（路由）
     */
    public static String centerGetCourierGrantSiteListGUrlV2() {
        // Uses a resource-style path under the same root, where the method above uses the
        // action-named 'center/getCourierGrantSiteList'.
        return getApiUrl() + "center/courier/authorized/site";
    }

    //保存快递员授权的驿站
    public static String centerSaveCourierSiteUrl() {
        return getApiUrl() + "center/saveCourierGrantSite";
    }

    //修改密码
    public static String centerChangePasswordUrl() {
        return getApiUrl() + "center/changePassword";
    }

    //意见反馈
    public static String centerFeedbackUrl() {
        return getApiUrl() + "center/feedback";
    }

    //注销
    public static String centerLogoutUrl() {
        return getApiUrl() + "center/logout";
    }

    //检车APP版本号
    public static String centerCheckAppVersionUrl() {
        return getApiUrl() + "center/checkAppVersion";
    }

    //检查新活动
    public static String centerGetNewActivityUrl() {
        return getApiUrl() + "center/getNewActivity";
    }

    //修改头像
    public static String centerChangeHeadImageUrl() {
        return getApiUrl() + "center/changeHeadImage";
    }


    //获取消息列表
    public static String centerGetMsgListUrl() {
        return getApiUrl() + "center/getMsgList";
    }

    //获取最近从事的驿站
    public static String centerGetRecentSitesUrl() {
        return getApiUrl() + "center/getRecentSites";
    }

    //变更资料
    public static String centerChangeInfoUrl() {
        return getApiUrl() + "center/changeInfo";
    }

    //获取热门活跃度活动列表
    public static String centerGetFieryTemperActivityListUrl() {
        return getApiUrl() + "center/getFieryTemperActivityList";
    }

    public static String centerGetUpdateDayUrl() {
        return getApiUrl() + "center/getUpdateDay";
    }

    /**
     * 针对fmcg(常温快递事业部)的接口
     */
    public static String centerGetGrantSiteByName() {
        return getApiUrl() + "center/getGrantSiteByName";
    }

    //查询退回批次列表
    public static String expressGetRefuseBatchListUrl() {
        return getApiUrl() + "express/getRefuseBatchList";
    }

    //查询批次的投件包裹
    public static String expressGetBatchExpressListUrl() {
        // The path segment is getBatchExpressInfoList, which differs from the method name.
        return getApiUrl() + "express/getBatchExpressInfoList";
    }

    //查询驿站计费信息
    public static String expressGetSiteFeeUrl() {
        return getApiUrl() + "express/getSiteFee";
    }

    //扫描投件
    public static String expressGetBatchNumUrl() {
        return getApiUrl() + "express/getBatchNum";
    }

    //下单前账户检查
    public static String expressCheckAccountUrl() {
        return getApiUrl() + "express/checkAccount";
    }

    //投件
    public static String expressAddExpressListUrl() {
        // The path this returns is express/immediatelyDelivery, whatever the method name suggests.
        return getApiUrl() + "express/immediatelyDelivery";
    }

    //取消批次
    public static String expressCancelBatchUrl() {
        return getApiUrl() + "express/cancelBatch";
    }

    //获取最近的和最接近的地址
    public static String expressGetRecentAndNearSitesUrl() {
        return getApiUrl() + "express/getRecentAndNearSites";
    }

    //云下载驿站
    public static String expressSynchroSitesUrl() {
        return getApiUrl() + "express/synchroSites";
    }

    //地址关键字搜索
    public static String expressGetSitesByNameUrl() {
        return getApiUrl() + "express/getSitesByName";
    }

    //地址关键字搜索 针对fmcg
    public static String expressGetSiteAdjustInfoUrl() {
        // The path returned is express/getSiteAdjustInfo.
        return getApiUrl() + "express/getSiteAdjustInfo";
    }

    //快直投
    public static String expressAddFastExpressList() {
        // The path is express/fastAddExpressList under the cached root.
        return getApiUrl() + "express/fastAddExpressList";
    }

    //获取驿站包裹数量
    public static String expressGetSiteExpressCount() {
        return getApiUrl() + "express/getSiteExpressCount";
    }


    //中通接口封装
    public static String expressGetCustomerPhoneByCode() {
        return getApiUrl() + "express/getCustomerPhoneByCode";
    }


    //特殊单号查询
    public static String checkSpecialExpressCode() {
        // Built under the cached root. getCheckSpecialExpressCode further down builds a
        // 'channel/express/v2/special' path on Const.getRootUrl() instead.
        return getApiUrl() + "v2/special";
    }


    //派件
    //获取批次列表
    public static String dispatchGetCourierBatchListUrl() {
        return getApiUrl() + "dispatch/getCourierBatchList";
    }

    //获取批次成功任务列表
    public static String dispatchGetBatchExpressListUrl() {
        return getApiUrl() + "dispatch/getBatchExpressList";
    }

    //获取任务详情
    public static String dispatchGetExpressDetailUrl() {
        return getApiUrl() + "dispatch/getExpressDetail";
    }

    //回写签收状态
    public static String dispatchUpdateExpressUrl() {
        return getApiUrl() + "dispatch/updateExpress";
    }

    //获取当前派件员的批次列表
    public static String dispatchGetCourierExpressListUrl() {
        return getApiUrl() + "dispatch/getCourierExpressList";
    }

    //获取当前派件员的已存放的箱子列表
    public static String dispatchGetUsedSiteAndBoxListUrl() {
        return getApiUrl() + "dispatch/getUsedSiteAndBoxList";
    }

    //重发取件码
    public static String dispatchResendPickupCodeUrl() {
        return getApiUrl() + "dispatch/resendPickupCode";
    }

    //回收批次
    public static String dispatchRetractBatchUrl() {
        return getApiUrl() + "dispatch/retractBatch";
    }


    //寄存 (仓储)
    //获取附近ment仓的空箱子
    public static String stationGetNearSiteAndBoxListUrl() {
        return getApiUrl() + "station/getNearSiteAndBoxList";
    }

    //查询箱子详情
    public static String stationGetBoxDetailUrl() {
        return getApiUrl() + "station/getBoxDetail";
    }

    //获取当前快递员的已使用箱子列表
    public static String stationGetUsedSiteAndBoxDetailListUrl() {
        return getApiUrl() + "station/getUsedSiteAndBoxDetailList";
    }

    //充值
    //支付宝
    public static String payAlipayUrl() {
        return getApiUrl() + "pay/alipay";
    }

    //微信
    public static String payWechatpayUrl() {
        return getApiUrl() + "pay/wechatpay";
    }

    //建行
    public static String payCcbpayUrl() {
        return getApiUrl() + "pay/ccbpay";
    }


    //获取账户充值规则配置列表
    public static String payGetPaymentRule() {
        return getApiUrl() + "pay/getPaymentRule";
    }

    //简化充值方式
    public static String payGetStatus() {
        return getApiUrl() + "pay/getStatus";
    }


    //招行
    public static String payCmbpayUrl() {
        return getApiUrl() + "pay/cmbpay";
    }

    //获取业务员电话号码
    public static String payGetBDPhone() {
        return getApiUrl() + "pay/getBDPhone";
    }

    //获取收款二维码
    public static String payGetQRActivity() {
        return getApiUrl() + "pay/getQRActivity";
    }


    //其他接口
    //新云下载接口
    public static String otherSynchroSiteBlackUrl() {
        return getApiUrl() + "other/synchroSiteBlack";
    }


    /**
     * 寄件相关接口
     */


    //获取待揽件快递列表
    public static String sendGetSendExpressBatchList() {
        return getApiUrl() + "send/getSendExpressBatchList";
    }

    //查询揽件多货箱的数量
    public static String sendGetBatchDetailList() {
        return getApiUrl() + "send/getBatchDetailList";
    }

    //拒收
    public static String sendRefuseReceive() {
        return getApiUrl() + "send/refuseReceive";
    }

    //获取揽件任务的完结状态列表
    public static String sendGetSendExpressRecordList() {
        return getApiUrl() + "send/getSendExpressRecordList";
    }

    //获取快递详情
    public static String sendGetSendExpressDetail() {
        return getApiUrl() + "send/getSendExpressDetail";
    }

    //获取快递的操作流水
    public static String sendGetExpressStreamDetail() {
        return getApiUrl() + "send/getExpressStreamDetail";
    }

    //搜索已揽件的快递
    public static String sendGetSearchSendExpressList() {
        return getApiUrl() + "send/getSearchSendExpressList";
    }


    //中通
    public static String expressGetCustomerPhoneByCodeV2() {
        // Does not use API_URL. The prefix comes from Const.getRootUrl() on each call, so
        // refreshApiUrl() has no effect on it.
        return Const.getRootUrl() + "/channel/express/getPhone";
    }

    //中增

    public static String getCheckSpecialExpressCode() {
        // Also prefixed by Const.getRootUrl() rather than the cached API_URL.
        return Const.getRootUrl() + "channel/express/v2/special";
    }

    /**
     * 快递.驿站-推广通讯录
     */
    public static String SyncSiteCustomerUrl() {
        // Built from Const.getSiteBusinessBaseUrl(), a root different from every other method
        // here, followed by a 'site/other/' path.
        return Const.getSiteBusinessBaseUrl() + "site/other/syncSiteCustomer";
    }


    //派件 （跟换取件码）
    public static String dispatchUpdateExpressUrlV2() {
        // Returns a fixed absolute address; neither the mode nor refreshApiUrl() changes it.
        return "https://api.parcel-station.example//site/business/steward/dispatch/v2/updateExpress";
    }
}
