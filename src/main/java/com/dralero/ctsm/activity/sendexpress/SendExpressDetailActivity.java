/*
 * Shows the details of one real-name registered parcel, looked up by the expressId passed in the
 * Intent. doNet posts that id to the detail endpoint, and a successful reply fills the text views
 * and stores the site and sender phone numbers. The click listeners for the three buttons are
 * attached only inside that success callback, so the buttons do nothing until the data has loaded.
 * The call buttons open a shared phone dialog, and the track button starts
 * SendExpressStreamDetailActivity with the same expressId.
 */
package com.dralero.ctsm.activity.sendexpress;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.sendexpress.SendExpressDetailBean;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名登记详情
 */
public class SendExpressDetailActivity extends BaseActivity {

    /**
     * Created on the first call request and then reused, with only its number swapped on later
     * calls.
     */
    private MakePhoneDialog callPhoneDialog;

    private TextView tvExpressCode;
    private TextView tvUserName;
    private TextView tvSiteName;
    private TextView tvContactPhone;
    private TextView tvGoodsName;
    private TextView tvToCityName;
    private TextView tvToAddress;
    private TextView tvSendTime;
    private View btnCallSite;
    private View btnCallCustomer;
    private View btnGetStream;

    /**
     * Read once in initComponent and reused for the detail request, the reload and the track
     * screen.
     */
    private String mExpressId;
    private String mSitePhone;
    private String mCustomerPhone;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_send_express_detail;
    }

    @Override
    public void initComponent() {
        setTitle("实名登记单号详情");
        tvExpressCode = (TextView) findViewById(R.id.tv_express_code);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvSiteName = (TextView) findViewById(R.id.tv_site_name);
        tvContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvToCityName = (TextView) findViewById(R.id.tv_to_city_name);
        tvToAddress = (TextView) findViewById(R.id.tv_to_address);
        tvSendTime = (TextView) findViewById(R.id.tv_send_time);

        btnCallSite = findViewById(R.id.btn_call_site);
        btnCallCustomer = findViewById(R.id.btn_call_customer);
        btnGetStream = findViewById(R.id.btn_get_stream);

        // The id is read here, so it is already set when doNet sends the request.
        mExpressId = getIntent().getStringExtra("expressId");
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doNet() {
        getSendExpressDetail();
    }

    private void getSendExpressDetail() {
        showLoading();
        Map<String, Object> param = new HashMap<>();
        param.put("expressId", mExpressId);
        // The reply type is given as a Gson TypeToken rather than a Class object.
        new RequestClient<SendExpressDetailBean>(this).postRequest(AppInterface.sendGetSendExpressDetail(),
                new TypeToken<SendExpressDetailBean>() {
                }.getType(), param, new PostCallBack<SendExpressDetailBean>() {
            @Override
            public void onResponse(SendExpressDetailBean object) {
                showContent();
                if (object == null) {
                    return;
                }
                tvExpressCode.setText(object.getExpressCode());
                tvUserName.setText(object.getSendExpressUserName());
                tvSiteName.setText(object.getSiteName());
                tvContactPhone.setText(object.getContactPhone());
                tvGoodsName.setText(object.getExpressGoodsName());
                tvToCityName.setText(object.getToCityName());
                tvToAddress.setText(object.getToAddress());
                tvSendTime.setText(object.getSendTime());

                // These numbers are set only by a successful reply; before that they are null, and
                // showMakePhone ignores them.
                mSitePhone = object.getContactPhone();
                mCustomerPhone = object.getSendExpressUserPhone();

                // Listeners are attached here instead of in setListener, so no button can act on
                // data that has not loaded.
                btnCallSite.setOnClickListener(SendExpressDetailActivity.this);
                btnCallCustomer.setOnClickListener(SendExpressDetailActivity.this);
                btnGetStream.setOnClickListener(SendExpressDetailActivity.this);
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                showContent();
                // The reload repeats the same request with the stored expressId; the server
                // message is passed through without conversion.
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        getSendExpressDetail();
                    }
                }, responseBody.getMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_call_site:
                showMakePhone(mSitePhone);
                break;

            case R.id.btn_call_customer:
                showMakePhone(mCustomerPhone);
                break;

            case R.id.btn_get_stream:
                // The track screen gets the same expressId that was used for this detail request.
                Intent intent = new Intent(this, SendExpressStreamDetailActivity.class);
                intent.putExtra("expressId", mExpressId);
                startActivity(intent);
                break;
        }
    }

    public void showMakePhone(String contactPhone) {
        // A null or empty number does nothing, so a missing phone field opens no dialog.
        if (!TextUtils.isEmpty(contactPhone)) {
            // The first call builds the dialog with the number, and later calls only update the
            // number on the same dialog before showing it.
            if (null == callPhoneDialog) {
                callPhoneDialog = new MakePhoneDialog(this, contactPhone);
            } else {
                callPhoneDialog.setPhoneNum(contactPhone);
            }

            callPhoneDialog.show();
        }
    }
}
