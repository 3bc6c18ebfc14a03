/*
 * Runs the account top-up screen. It reads QR content and optional promotion text from the
 * launching intent and loads the payment channels from the server. When the user confirms, it
 * checks the amount and sends it, by channel type, to one of four flows: WeChat, Alipay, or one of
 * two bank web views. WeChat results come back through onNewIntent into onReq and onResp. Alipay
 * runs on a worker thread and posts its result to mHandler. Both bank flows store their order id
 * in mCCBOrderId, which survives instance-state save and restore, and start a web view with
 * request code 332; when it returns, onActivityResult polls the server for that order's status.
 */
package com.dralero.ctsm.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.pay.CCBPayWebViewActivity;
import com.dralero.ctsm.activity.pay.CMBPayWebViewActivity;
import com.dralero.ctsm.adapter.pay.PayChannelAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.WechatPayBean;
import com.dralero.ctsm.bean.pay.CCBPayBean;
import com.dralero.ctsm.bean.pay.CMBPayBean;
import com.dralero.ctsm.bean.pay.PayChannelEntity;
import com.dralero.ctsm.bean.pay.PayChannelResult;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.pay.PayResult;
import com.dralero.ctsm.util.MoneyValueFilter;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.UiUtil;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.ListNoScrollView;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户充值页面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Value of Message.what that marks an Alipay result posted from the payment thread to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Bundle key for mCCBOrderId, so the status poll in onActivityResult still has an order id if
     * the activity is recreated while a bank web view is open.
     */
    private static final String KEY_CCB_ORDER_ID = "ccbOrderId";
    /**
     * Created empty in initComponent and filled in wechatpay; onReq sends the same instance again.
     */
    private PayReq req;
    /**
     * Stays null until the first WeChat prepay response arrives, which is why onNewIntent and
     * onReq check it before use.
     */
    private IWXAPI msgApi = null;
    private ClearEditText mEtMoney;
    private View tvCallService;
    private ListNoScrollView mPayChannelListView;
    private PayChannelAdapter mPayChannelAdapter;
    private MakePhoneDialog callPhoneDialog;
    private String mQrContent;//用户二维码内容
    /**
     * Written by both ccbPay and cmbPay, so it always holds the latest bank order of either kind.
     */
    private String mCCBOrderId;//建行支付或招行支付返回的订单Id
    private TextView tv_activity_name;
    private TextView tv_activity_detail;

    /**
     * Created when the activity is constructed, so it handles messages on the main thread; the
     * Alipay worker thread reaches the UI only through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    showContent();
                    // msg.obj is the Map returned by PayTask.payV2, which the Alipay runnable puts
                    // there; hence the unchecked cast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastTool.showToast(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT);
                        // The amount is cleared only after a successful payment, so after a
                        // failure the user can retry without typing it again.
                        mEtMoney.setText("");
                    } else {
                        ToastTool.showToast(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (msgApi != null) {
            this.msgApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (msgApi != null) {
            this.msgApi.sendReq(req);
        }
    }

    @Override
    public void initComponent() {
        mEtMoney = (ClearEditText) findViewById(R.id.et_money);
        tvCallService = findViewById(R.id.tv_call_service);
        tv_activity_name = (TextView) findViewById(R.id.tv_activity_name);
        tv_activity_detail = (TextView) findViewById(R.id.tv_activity_detail);
        mPayChannelListView = (ListNoScrollView) findViewById(R.id.lv_pay);
        UiUtil.closeSoftInput(WXPayEntryActivity.this);                         //隐藏软件键盘
        mEtMoney.setFilters(new InputFilter[]{new MoneyValueFilter()});//设置输入过滤器
        mEtMoney.clearFocus();                                                  //不抢占键盘焦点

        // Must exist before wechatpay fills its fields in the network callback.
        req = new PayReq();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_chong_zhi;
    }

    @Override
    public void doNet() {
        setTitle("账户充值");

        //二维码内容
        mQrContent = getIntent().getStringExtra("qrContent");
        String activityName = getIntent().getStringExtra("activityName");
        String activityDetails = getIntent().getStringExtra("activityDetails");

        // The promotion labels are overwritten only when the extras are non-empty, so otherwise
        // the layout's own text stays.
        if (!TextUtils.isEmpty(activityName))
            tv_activity_name.setText(activityName);

        if (!TextUtils.isEmpty(activityDetails))
            tv_activity_detail.setText(activityDetails);

        // Everything else on the screen, including the confirm button listener, is set up only
        // after this request succeeds.
        getPayChannelList();
    }

    @Override
    public void setListener() {
        tvCallService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServicePhone();
            }
        });

        //解决输入框return键，自动光标跳到下一行并换行问题
        mEtMoney.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Enter is consumed on both key-down and key-up by returning true, so the field
                // never receives the newline.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard only if an input method is active; otherwise only focus
                    // and selection are cleared.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mEtMoney.getApplicationWindowToken(), 0);
                    }
                    mEtMoney.clearFocus();
                    mEtMoney.setSelected(false);
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * 进行充值
     *
     * @param channelType
     */
    private void doChongZhi(int channelType) {
        // strMoney, not the parsed Double, is what the payment flows send, so the server receives
        // the text exactly as typed, for example "12.50" rather than 12.5.
        String strMoney = mEtMoney.getText().toString();

        Double money = null;
        try {
            // Empty or non-numeric text throws here and is rejected, for example "" or ".".
            money = Double.valueOf(strMoney);
        } catch (Exception e) {
            ToastTool.showToastShort(this, "请正确输入金额");
            return;
        }

        // Zero and negative values such as "0" or "-3" parse but are rejected here with the same
        // message.
        if (money <= 0) {
            ToastTool.showToastShort(this, "请正确输入金额");
            return;
        }


        // Channel types are 1 for WeChat, 2 for Alipay, 3 for the CCB web view and 4 for the CMB
        // web view; any other value does nothing, and the loading overlay is not shown.
        if (channelType == 2) {
            //支付宝充值
            MobclickAgent.onEvent(this, "chongzhi_rbl_zhifubao");
            alipay(strMoney);

        } else if (channelType == 1) {
            //微信充值
            MobclickAgent.onEvent(this, "chongzhi_rbl_weixin");
            wechatpay(strMoney);
        }

        if (channelType == 3) {
            //建行充值
            ccbPay(strMoney);
        }

        if (channelType == 4) {
            //招行充值
            cmbPay(strMoney);
        }
    }

    /**
     * 微信支付
     */
    private void wechatpay(String money) {
        // The overlay shown here is hidden in every branch of both callbacks.
        setProcessTitle("加载中");
        showLoading();
        Map map = new HashMap<String, Object>();
        // The WeChat, Alipay, CCB and CMB requests all use the same three parameters: courier id,
        // the amount text and the QR content.
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("money", money);
        map.put("qrContent", mQrContent);
        RequestClient<WechatPayBean> client = new RequestClient<WechatPayBean>(WXPayEntryActivity.this);
        client.postRequest(AppInterface.payWechatpayUrl(), WechatPayBean.class, map, new PostCallBack<WechatPayBean>() {
            @Override
            public void onResponse(WechatPayBean response) {
                // The API object is created from the appId in each server response, so msgApi is
                // replaced on every WeChat payment.
                msgApi = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, response.getAppId());
                // 将应用的appId注册到微信
                msgApi.registerApp(response.getAppId());
                // 2、判断支付微信支付版本是否支持
                if (msgApi.getWXAppSupportAPI() >= 0x22000001) {
                    req.appId = response.getAppId();
                    req.partnerId = response.getPartnerId();
                    req.prepayId = response.getPrepayId();
                    req.packageValue = response.getPackege();
                    req.nonceStr = response.getNonceStr();
                    req.timeStamp = response.getTimestamp();
                    req.sign = response.getSign();
                    // WeChat takes over from here; the outcome arrives later in onResp, so the
                    // overlay is hidden right away.
                    msgApi.sendReq(req);
                    showContent();
                } else {
                    showContent();
                    ToastTool.showToastLong(WXPayEntryActivity.this, "未安装微信或当前微信版本不支持支付");
                }
            }

            @Override
            public void onFailure(ResponseBody info) {
                showContent();
                ToastTool.showToastShort(WXPayEntryActivity.this, info.getMsg());
            }
        });
    }

    /**
     * 阿里支付
     */
    private void alipay(String money) {
        setProcessTitle("加载中");

        showLoading();

        Map map = new HashMap<String, Object>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("money", money);
        map.put("qrContent", mQrContent);
        RequestClient<String> client = new RequestClient<String>(WXPayEntryActivity.this);
        // The server returns the signed order string, which is passed unchanged to the Alipay SDK.
        client.postRequest(AppInterface.payAlipayUrl(), String.class, map, new PostCallBack<String>() {
            @Override
            public void onResponse(String response) {
                final String orderInfo = response;   // 订单信息
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // payV2 blocks until the payment finishes, so it runs on its own
                            // thread instead of the UI thread.
                            PayTask alipay = new PayTask(WXPayEntryActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            // If payV2 throws, the exception is only printed and no message is
                            // posted, so mHandler's showContent is not called for that attempt.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(ResponseBody info) {
                showContent();
                ToastTool.showToastShort(WXPayEntryActivity.this, info.getMsg());
            }
        });

    }


    /**
     * 获取充值渠道
     */
    private void getPayChannelList() {
        setProcessTitle("加载中");

        showLoading();

        // Sent with no parameters.
        HashMap map = new HashMap<String, Object>();
        RequestClient<PayChannelResult> client = new RequestClient<PayChannelResult>(WXPayEntryActivity.this);
        client.postRequest(AppInterface.payGetPaymentRule(), (new TypeToken<PayChannelResult>() {
        }).getType(), map, new PostCallBack<PayChannelResult>() {
            @Override
            public void onResponse(PayChannelResult response) {
                showContent();
                // With a null or empty channel list the method returns early, so the list stays
                // empty and the confirm button gets no listener.
                if (response == null || response.getChannelList() == null || response.getChannelList().size() == 0) {
                    return;
                }

                final List<PayChannelEntity> listChannel = response.getChannelList();

                mPayChannelAdapter = new PayChannelAdapter(WXPayEntryActivity.this, listChannel);
                mPayChannelListView.setAdapter(mPayChannelAdapter);
                mPayChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Sets the checked flag on exactly one entity, the tapped one, and clears
                        // it on all the others before the adapter redraws.
                        for (int i = 0; i < listChannel.size(); i++) {
                            if (i == position) {
                                listChannel.get(i).setChecked(true);
                            } else {
                                listChannel.get(i).setChecked(false);
                            }
                        }
                        mPayChannelAdapter.notifyDataSetChanged();
                    }
                });

                // performItemClick needs a view, so one is built from the adapter just for this
                // call; it runs the listener above for position 0, which selects the first channel
                // by default.
                View itemView = mPayChannelAdapter.getView(0, null, null);
                mPayChannelListView.performItemClick(itemView, 0, mPayChannelListView.getItemIdAtPosition(0));
                findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selection is read from the list view's checked position rather than
                        // from the entity flags set in the click listener.
                        int pos = mPayChannelListView.getCheckedItemPosition();
                        PayChannelEntity item = listChannel.get(pos);
                        WXPayEntryActivity.this.doChongZhi(item.getChannelType());
                    }
                });
            }

            @Override
            public void onFailure(ResponseBody info) {
                showContent();
                // The reload action calls this method again, which shows the overlay and
                // re-requests the channels.
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        getPayChannelList();
                    }
                }, info.getMsg());
            }
        });
    }


    /**
     * 建行充值
     *
     * @param money
     */
    private void ccbPay(String money) {
        setProcessTitle("加载中");

        showLoading();

        Map map = new HashMap<String, Object>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("money", money);
        map.put("qrContent", mQrContent);

        RequestClient<CCBPayBean> client = new RequestClient<CCBPayBean>(WXPayEntryActivity.this);
        client.postRequest(AppInterface.payCcbpayUrl(), (new TypeToken<CCBPayBean>() {
        }).getType(), map, new PostCallBack<CCBPayBean>() {
            @Override
            public void onResponse(CCBPayBean response) {
                showContent();

                // A null response or an empty prepay URL ends the flow silently after the overlay
                // is hidden.
                if (response == null) {
                    return;
                }

                String url = response.getPrepayInfo();
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // Stored before the web view is launched, so onActivityResult and a saved instance
                // state both have the id to poll.
                mCCBOrderId = response.getOrderId();

                Intent intent = new Intent(WXPayEntryActivity.this, CCBPayWebViewActivity.class);
                intent.putExtra("loadUrl", url);
                intent.putExtra("orderId", response.getOrderId());
                // Request code 332 is shared with cmbPay; onActivityResult does not tell the two
                // apart.
                startActivityForResult(intent, 332);
            }

            @Override
            public void onFailure(ResponseBody info) {
                showContent();
                ToastTool.showToastShort(WXPayEntryActivity.this, info.getMsg());
            }
        });
    }

    /**
     * 获取订单结果
     *
     * @param orderId
     */
    private void getCcbPayStatus(final String orderId, final int times) {
        // Polls the order status. The replies -1 (failed) and 1 (succeeded) show a toast; 0
        // (pending) schedules another poll.
        final Map map = new HashMap<String, Object>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("orderId", orderId);
        final RequestClient<Integer> client = new RequestClient<>(WXPayEntryActivity.this);
        client.postRequest(AppInterface.payGetStatus(), (new TypeToken<Integer>() {
        }).getType(), map, new PostCallBack<Integer>() {
            @Override
            public void onResponse(Integer response) {
                if (response == null) {
                    return;
                }

                // A null reply, a network failure or any other value ends the polling without a
                // message.
                if (response == -1) {
                    ToastTool.showToastShort(WXPayEntryActivity.this, "支付失败");
                } else if (response == 0) {
                    //去再次获取查询
                    if (times < 3) {
                        // Handler() binds to the current thread's Looper, so the retry runs on the
                        // thread that ran this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getCcbPayStatus(orderId, times + 1);
                            }
                        }, 5000);
                    }

                } else if (response == 1) {
                    ToastTool.showToastShort(WXPayEntryActivity.this, "支付成功");
                }
            }

            @Override
            public void onFailure(ResponseBody info) {

            }
        });
    }

    /**
     * 招行充值
     *
     * @param money
     */
    private void cmbPay(String money) {
        setProcessTitle("加载中");

        showLoading();

        Map map = new HashMap<String, Object>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("money", money);
        map.put("qrContent", mQrContent);
        RequestClient<CMBPayBean> client = new RequestClient<>(WXPayEntryActivity.this);
        client.postRequest(AppInterface.payCmbpayUrl(), (new TypeToken<CMBPayBean>() {
        }).getType(), map, new PostCallBack<CMBPayBean>() {
            @Override
            public void onResponse(CMBPayBean response) {
                showContent();
                // The CMB web view needs both the request data and the request URL; if the
                // response or either value is missing, the flow ends after the overlay is hidden.
                if (response == null) {
                    return;
                }
                String jsonRequestData = response.getJsonRequestData();
                if (TextUtils.isEmpty(jsonRequestData)) {
                    return;
                }
                String jsonRequestUrl = response.getJsonRequestUrl();
                if (TextUtils.isEmpty(jsonRequestUrl)) {
                    return;
                }
                // Uses the same field as the CCB flow, so the common status poll in
                // onActivityResult also handles CMB orders.
                mCCBOrderId = response.getOrderId();
                Intent intent = new Intent(WXPayEntryActivity.this, CMBPayWebViewActivity.class);
                intent.putExtra("jsonRequestData", response.getJsonRequestData());
                intent.putExtra("jsonRequestUrl", response.getJsonRequestUrl());
                intent.putExtra("orderId", mCCBOrderId);
                startActivityForResult(intent, 332);
            }

            @Override
            public void onFailure(ResponseBody info) {
                showContent();
                ToastTool.showToastShort(WXPayEntryActivity.this, info.getMsg());
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so the poll runs whenever a bank web view returns, whether it
        // completed or the user backed out; it needs a non-empty order id.
        if (requestCode == 332 && !TextUtils.isEmpty(mCCBOrderId)) {
            getCcbPayStatus(mCCBOrderId, 0);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Clears any overlay left from the request that started the WeChat payment.
        showContent();
        String result = "";
        // errCode 0 means success and clears the amount, -1 means failure and -2 means the user
        // cancelled; any other code shows an empty toast.
        if (resp.errCode == 0) {
            mEtMoney.setText("");
            result = "支付成功";
        }

        if (resp.errCode == -1) {
            result = "支付失败";
        }
        if (resp.errCode == -2) {
            result = "用户取消支付";
        }
        ToastTool.showToastLong(WXPayEntryActivity.this, result);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the bank order id is saved; the channel list and amount come from the server and
        // the view again.
        outState.putString(KEY_CCB_ORDER_ID, mCCBOrderId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when a saved state exists, so the bundle is non-null here.
        mCCBOrderId = savedInstanceState.getString(KEY_CCB_ORDER_ID);
    }

    /**
     * 获取客服电话
     */
    private void getServicePhone() {
        setProcessTitle("加载中");

        showLoading();

        HashMap map = new HashMap<String, Object>();
        // The customer-service number is looked up by the courier's area id.
        map.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        RequestClient<String> client = new RequestClient<String>(WXPayEntryActivity.this);
        client.postRequest(AppInterface.payGetBDPhone(), (new TypeToken<String>() {
        }).getType(), map, new PostCallBack<String>() {
            @Override
            public void onResponse(String phoneNum) {
                showContent();
                // An empty reply is treated as a failure and no dialog is shown.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastTool.showToastShort(WXPayEntryActivity.this, "获取号码失败");
                } else {
                    showMakePhone(phoneNum);
                }
            }

            @Override
            public void onFailure(ResponseBody info) {
                showContent();
                ToastTool.showToastShort(WXPayEntryActivity.this, info.getMsg());
            }
        });
    }

    /**
     * 提示拨打电话
     */
    public void showMakePhone(String tipMsg) {
        // One dialog instance is kept and reused; later calls only update its number, and an empty
        // number does nothing.
        if (!TextUtils.isEmpty(tipMsg)) {
            if (callPhoneDialog == null) {
                callPhoneDialog = new MakePhoneDialog(this, tipMsg);
            } else {
                callPhoneDialog.setPhoneNum(tipMsg);
            }
            callPhoneDialog.show();
        }
    }
}
