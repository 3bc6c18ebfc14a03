/*
 * Full-screen, title-less activity that starts a WeChat recharge for the amount passed in its
 * intent. initComponent registers with the WeChat API and sends a recharge package through
 * NetmonitorManager, with this activity as listener. A successful reply of type TYPE_PAY_WEIXIN is
 * decoded by parseBackData into a PayReq, which is handed to WeChat before the activity closes. A
 * failed reply of that type just closes the activity. The req field is created in initComponent
 * and filled in parseBackData, so a reply must only be handled after initComponent has run.
 */
package com.dralero.ctsm.pay.weixin;

import android.os.Bundle;
import android.view.WindowManager;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.contanst.Contains;
import com.dralero.ctsm.pay.PayWeChatSender;
import com.dralero.ctsm.pay.ZhiFuParameterData;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信
 */
public class PayActivity extends BaseActivity implements NetWorkListener {

    /**
     * Created during field initialization with the activity itself as the context, before onCreate
     * runs.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Holds the payment request that parseBackData fills and sends; it is null until initComponent
     * creates it.
     */
    PayReq req;
    Map<String, String> resultunifiedorder;
    StringBuffer sb;
    private double mymoney;
    private String money = "0";
    private int moneyInt;
    private PayWeChatSender weChatSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hiddenTitle();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.pay_weixin_main;
    }

    @Override
    public void initComponent() {
        // Falls back to 0 when the intent carries no "money" extra.
        mymoney = getIntent().getDoubleExtra("money", 0);
        req = new PayReq();
        sb = new StringBuffer();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        String moneyInfo = StringUtil.getStringValueByDouble(mymoney);
        // Uses the static CTSMApplication.loginBeans, so a user must already be logged in or this
        // call fails.
        doWeinXinSubmit("CUP3", CTSMApplication.loginBeans.userId, CTSMApplication.loginBeans.name, "3", moneyInfo, "YOUR_WECHAT_APP_ID");


    }

    /**
     * 网络请求-充值（获取预支付ID）
     *
     * @param messageType
     * @param useID
     * @param userNmae
     * @param chongzhiType
     * @param meney
     * @param appid
     */
    public void doWeinXinSubmit(final String messageType, final String useID, final String userNmae, final String chongzhiType, final String meney, final String appid) {
        // An exception while building or queueing the package is printed and swallowed, so the
        // activity then stays open with no request sent.
        try {
            BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_PAY_WEIXIN, true) {
                @Override
                protected void parsingData(byte[] bytes) {
                }
            };
            // The chongzhiType argument is not passed into the package; only messageType, user id,
            // name, amount and appid go in.
            reqBean.setRequest(PackageUtil.buildChongZhiPackage(messageType, useID, userNmae, meney, appid));
            NetmonitorManager.doNewWork(reqBean, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doNet() {
    }

    @Override
    public void setListener() {

    }

    /**
     * 解析索要提交给微信的参数
     *
     * @param responseInfo
     */
    public void parseBackData(BaseResponse responseInfo) {
        // Reads fixed-width text fields from the byte array returned by getRequest(). Each field
        // starts where the previous one ends, e.g. APPID at 69 with length 20 ends at 89, where
        // NONCESTR begins. The last field, orderNO, covers bytes 207 to 236, so the array needs at
        // least 237 bytes.
        byte[] response = responseInfo.getRequest();
        // APPID
        String APPID = PackageUtil.readField(69, 20, response);
        // NONCESTR 16
        String NONCESTR = PackageUtil.readField(89, 16, response);
        // PACKAGE 10
        String PACKAGE = PackageUtil.readField(105, 10, response);
        // PARTNERID
        String PARTNERID = PackageUtil.readField(115, 10, response);
        // PREPAYID
        String PREPAYID = PackageUtil.readField(125, 40, response);
        // TIMESTAMP
        String TIMESTAMP = PackageUtil.readField(165, 10, response);
        // SIGN
        String SIGN = PackageUtil.readField(175, 32, response);

        String orderNO = PackageUtil.readField(207, 30, response);
        ZhiFuParameterData data = new ZhiFuParameterData();
        data.setAPPID(APPID);
        data.setNONCESTR(NONCESTR);
        data.setPACKAGE(PACKAGE);
        data.setPARTNERID(PARTNERID);
        data.setPREPAYID(PREPAYID);
        data.setTIMESTAMP(TIMESTAMP);
        data.setSIGN(SIGN);
        data.setOrderNO(orderNO);
        // appId and packageValue are set to constants, while partnerId, prepayId, nonceStr,
        // timeStamp and sign come from the parsed reply.
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = data.getPARTNERID();
        req.prepayId = data.getPREPAYID();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.getNONCESTR();
        req.timeStamp = data.getTIMESTAMP();
        req.sign = data.getSIGN();
        // Stores the order number in a static field so that code outside this activity can match
        // the later payment result to this recharge.
        Contains.chongzhiOrder = data.getOrderNO();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
        // Closes the activity right after handing the request to WeChat; the payment itself
        // continues inside WeChat.
        finish();
    }

    @Override
    public void doSuccess(BaseResponse response) {
        // Only replies of the WeChat pay type are handled; replies of any other type are ignored.
        if (NetmonitorManager.TYPE_PAY_WEIXIN == response.getRequestType()) {
            parseBackData(response);
        }
    }

    @Override
    public void doError(BaseResponse response) {
        if (NetmonitorManager.TYPE_PAY_WEIXIN == response.getRequestType()) {
            finish();
        }
    }

}
