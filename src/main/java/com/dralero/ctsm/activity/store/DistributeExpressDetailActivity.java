/*
 * Shows the detail of a single express item. initViews reads the "expressId" extra and binds the
 * header and field views. Every onResume asks the presenter for that id's detail, and the
 * presenter reports back through executeOnLoadDetail or executeOnLoadDetailError.
 * executeOnLoadDetail fills the text fields and turns the numeric status, pickup-type and
 * check-in-type codes into fixed Chinese labels. The sign-method and sign-time rows are shown only
 * when the pickup type is positive.
 */
package com.dralero.ctsm.activity.store;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.mvp.DistributeExpressDetailPresenter;
import com.dralero.ctsm.activity.store.mvp.DistributeExpressDetailPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.DistributeExpressDetailView;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.StoreExpressDetail;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.util.ExpressMsgSendStatusUtil;

/**
 * 快件派送详情
 */

public class DistributeExpressDetailActivity extends BaseActivity<DistributeExpressDetailView, DistributeExpressDetailPresenter>
        implements DistributeExpressDetailView, View.OnClickListener {


    /**
     * Text and image views bound once in initViews; executeOnLoadDetail rewrites all of them on
     * each load, so a later load fully replaces an earlier one.
     */
    private TextView tvStatusDesc;
    private ImageView ivStatus;
    private TextView tvSiteName;
    private TextView tvCompany;
    private TextView tvExpressCode;
    private TextView tvReceiverPhone;
    private TextView tvLocation;
    private TextView tvExpressStatus;
    private TextView tvInputMethod;
    private TextView tvSignMethod;
    private TextView tvDistributeTime;
    private TextView tvSignTime;
    private TextView tvProxyName;
    /**
     * signTypeLine, lySignType, signTimeLine and lySignTime are always shown or hidden together,
     * driven only by the pickup type.
     */
    private View signTypeLine;
    private View lySignType;
    private View lySignTime;
    private View signTimeLine;
    /**
     * Id of the item to show, read from the intent in initViews and sent unchanged with every
     * detail request; it is null if the extra was not supplied.
     */
    private String mExpressId;
    /**
     * Row holding the customer address; hidden when the address is empty.
     */
    private View lyLocation;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_distribute_express_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getExpressDetail(false);
    }

    @Override
    protected void initViews() {
        // getStringExtra returns null when the key is absent, and that null is what later requests
        // carry.
        this.mExpressId = getIntent().getStringExtra("expressId");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.common_header_title)).setText("运单详情");
        tvStatusDesc = (TextView) findViewById(R.id.tv_express_status_desc);
        ivStatus = (ImageView) findViewById(R.id.img_status);
        tvSiteName = (TextView) findViewById(R.id.tv_site_name);
        tvProxyName = (TextView) findViewById(R.id.tv_proxy_name);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvExpressCode = (TextView) findViewById(R.id.tv_express_code);
        tvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvExpressStatus = (TextView) findViewById(R.id.tv_express_status);
        tvInputMethod = (TextView) findViewById(R.id.tv_input_method);
        tvSignMethod = (TextView) findViewById(R.id.tv_sign_method);
        tvDistributeTime = (TextView) findViewById(R.id.tv_distribute_time);
        tvSignTime = (TextView) findViewById(R.id.tv_sign_time);

        signTypeLine = findViewById(R.id.sign_type_line);
        lySignType = findViewById(R.id.ly_sign_type);
        signTimeLine = findViewById(R.id.sign_time_line);
        lySignTime = findViewById(R.id.ly_sign_time);
        lyLocation = findViewById(R.id.ly_location);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hands the stored id to the presenter; the result arrives through the view callbacks, not as
     * a return value.
     */
    private void getExpressDetail(boolean show) {
        presenter.requestExpressDetail(mExpressId);
    }

    @Override
    protected DistributeExpressDetailPresenter createPresenter() {
        return new DistributeExpressDetailPresenterImpl();
    }

    /**
     * Fills the screen from one loaded detail. Every field and visibility is set on both paths,
     * because the same views are reused on each onResume reload.
     */
    @Override
    public void executeOnLoadDetail(StoreExpressDetail detail) {
        // 用户地址
        lyLocation.setVisibility(TextUtils.isEmpty(detail.getCustomerAddress()) ? View.GONE : View.VISIBLE);
        // 快件信息
        tvSiteName.setText(detail.getSiteName());
        tvProxyName.setText(detail.getProxySiteName());
        tvCompany.setText(detail.getCompanyName());
        tvExpressCode.setText(detail.getExpressCode());
        tvReceiverPhone.setText(detail.getCustomerPhone());
        tvLocation.setText(detail.getCustomerAddress());
        // Codes with no case (6, or 9 to 16, for example) fall to default and show the raw number.
        // A status of 6 becomes "未知(6)".
        switch (detail.getExpressStatus()) {
            case 1: {
                tvExpressStatus.setText("入站");
                break;
            }
            case 2: {
                tvExpressStatus.setText("待小站接收");
                break;
            }
            case 3: {
                tvExpressStatus.setText("小站拒接");
                break;
            }
            case 4: {
                tvExpressStatus.setText("待自提");
                break;
            }
            case 5: {
                tvExpressStatus.setText("已签收");
                break;
            }
            case 7: {
                tvExpressStatus.setText("放弃投递");
                break;
            }
            case 8: {
                tvExpressStatus.setText("待派送");
                break;
            }
            case 17: {
                tvExpressStatus.setText(("小站退件"));
                break;
            }case 18: {
                tvExpressStatus.setText("待入库");
                break;
            }
            default: {
                tvExpressStatus.setText("未知(" + detail.getExpressStatus() + ")");
            }
        }

        // 签收方式
        switch (detail.getPickupType()) {
            case 1: {
                tvSignMethod.setText("取件码核销");
                break;
            }
            case 2: {
                tvSignMethod.setText("手机号核销");
                break;
            }
            case 3: {
                tvSignMethod.setText("微信取件");
                break;
            }
            case 4: {
                tvSignMethod.setText("小站代签");
                break;
            }
            case 5: {
                tvSignMethod.setText("驿站核销");
                break;
            }
            case 6: {
                tvSignMethod.setText("上门签收");
                break;
            }
            case 7: {
                tvSignMethod.setText("拍照核销");
                break;
            }
            case 8: {
                tvSignMethod.setText("出库仪核销");
                break;
            }
            case 9: {
                tvSignMethod.setText("收银台核销");
                break;
            }
            case 10: {
                tvSignMethod.setText("扫单核销");
                break;
            }
            case 11: {
                tvSignMethod.setText("派送员核销");
                break;
            }
            default: {
                tvSignMethod.setText("已签收");
                break;
            }
        }
        // 录入方式
        switch (detail.getCheckinType()) {
            case 1: {
                tvInputMethod.setText("自提件");
                break;
            }
            case 2: {
                tvInputMethod.setText("老板录件");
                break;
            }
            case 3:
            case 4: {
                tvInputMethod.setText("站内录件");
                break;
            }
            default: {
                tvInputMethod.setText("未知(" + detail.getCheckinType() + ")");
            }
        }
        // 短信通知状态
        ExpressMsgSendStatusUtil.setMsgSendStatus(this.ivStatus,detail.getMsgSendStatus());

        tvDistributeTime.setText(detail.getInStoreTime());
        tvSignTime.setText(detail.getQsTime());

        // 已签收状态显示签收信息
        if (detail.getPickupType() <= 0) {
            signTypeLine.setVisibility(View.GONE);
            lySignType.setVisibility(View.GONE);
            signTimeLine.setVisibility(View.GONE);
            lySignTime.setVisibility(View.GONE);
        } else {
            signTypeLine.setVisibility(View.VISIBLE);
            lySignType.setVisibility(View.VISIBLE);
            signTimeLine.setVisibility(View.VISIBLE);
            lySignTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void executeOnLoadDetailError(ErrorResult errorResult) {
    }

    private void resendPickupCode() {
    }
}
