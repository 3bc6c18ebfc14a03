/*
 * Shows one logistics order with its route, parties, price, status and flow records. The order id
 * arrives as an intent extra and is handed to the presenter, which loads the order and calls
 * executeOnLoadDetail to fill the views. executeOnLoadDetail also keeps the loaded detail, which
 * handleCancel needs for its price text, so cancelling does nothing until the order has loaded.
 * Cancel and send each ask for confirmation in a dialog before calling the presenter. The bottom
 * area is shown for one status only.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.adpater.LogisticsRecordListAdapter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryLogisticsDetailPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryLogisticsDetailPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryLogisticsDetailView;
import com.dralero.ctsm.activity.cabinetdelivery.view.CancelDeliveryLogisticsDialog;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsDetail;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.util.ImageUtils;
import com.dralero.ctsm.util.PriceUtils;

public class DeliveryLogisticsDetailActivity
        extends BaseActivity<DeliveryLogisticsDetailView, DeliveryLogisticsDetailPresenter>
        implements DeliveryLogisticsDetailView, View.OnClickListener {

    /**
     * Intent extra key, written by goDetail and read in initViews.
     */
    private static final String KEY_ID = "key_id";

    /**
     * Started from a fragment, so any result goes back to that fragment with the given
     * requestCode.
     */
    public static void goDetail(Fragment fragment, String id, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), DeliveryLogisticsDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        fragment.startActivityForResult(intent, requestCode);
    }

    private TextView mTvCabinet;
    private ImageView mIvLogo;
    private TextView mTvExpressCompany;
    private TextView mTvFromCity;
    private TextView mTvToCity;
    private TextView mTvFromAuth;
    private TextView mTvToAuth;
    private TextView mTvSenderName;
    private TextView mTvReceiverName;
    private TextView mTvPrice;
    private TextView mTvStatus;
    private View mLyBottom;
    private RecyclerView mRvList;

    private LogisticsRecordListAdapter mAdapter;
    /**
     * Null until executeOnLoadDetail runs; handleCancel reads pay state and price from it.
     */
    private DeliveryLogisticsDetail detail;

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.common_header_title)).setText("寄件详情");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvCabinet = (TextView) findViewById(R.id.tv_cabinet);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvExpressCompany = (TextView) findViewById(R.id.tv_express_company);
        mTvFromCity = (TextView) findViewById(R.id.tv_from_city);
        mTvToCity = (TextView) findViewById(R.id.tv_to_city);
        mTvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mTvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mLyBottom = findViewById(R.id.ly_bottom);
        mRvList = (RecyclerView) findViewById(R.id.rv_logs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(layoutManager);
        mAdapter = new LogisticsRecordListAdapter();
        mRvList.setAdapter(mAdapter);

        findViewById(R.id.tv_detail).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);

        // The id from the extra is handed to the presenter before the first request. The tv_detail
        // click later reads it back through presenter.getId().
        presenter.init(getIntent().getStringExtra(KEY_ID));

        presenter.requestDetail();
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_logistics_detail;
    }

    @Override
    protected DeliveryLogisticsDetailPresenter createPresenter() {
        return new DeliveryLogisticsDetailPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_detail:
                // Opens the digital logistics view for the same id, passing -1 as the request
                // code.
                DeliveryDigitalLogisticsActivity.goDetail(this, presenter.getId(), -1);
                break;
            case R.id.tv_cancel:
                handleCancel();
                break;
            case R.id.tv_send:
                handleSend();
                break;
        }
    }

    private void handleCancel() {
        // A tap before the detail has loaded is ignored, because the dialog text is built from
        // detail.
        if (detail == null) {
            return;
        }
        CancelDeliveryLogisticsDialog dialog = new CancelDeliveryLogisticsDialog(this);
        // Pay state 0 gives the unpaid label and any other value gives the paid label, followed by
        // " ¥" and the price as formatted by PriceUtils.
        dialog.setPrice((detail.getPayState() == 0 ? "未支付" : "已支付") + " ¥" + PriceUtils.getFormatPrice(detail.getExpressPrice()));
        dialog.setBtnConfirmTitle("退回", new CancelDeliveryLogisticsDialog.OnClickListener() {
            @Override
            public void onClick(View view, int status, DialogInterface dialogInterface) {
                // The dialog is dismissed first, then the status chosen in it is passed to the
                // presenter's cancel request.
                dialogInterface.dismiss();
                presenter.requestCancel(status);
            }
        });
        dialog.show();
    }

    private void handleSend() {
        // Asks for a yes/no confirmation; only the confirm button calls presenter.requestSend.
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("请确认是否发运该订单", Gravity.CENTER);
        dialog.setBtnCancelTitle("否");
        dialog.setBtnConfirmTitle("是", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View view, DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                presenter.requestSend();
            }
        });
        dialog.show();
    }

    @Override
    public void executeOnLoadDetail(DeliveryLogisticsDetail detail) {
        this.detail = detail;
        // A positive comId loads the logo from assets, for example comId 12 reads
        // "company/12.png". A zero or negative comId clears the image.
        mIvLogo.setImageBitmap(
                detail.getComId() > 0 ? ImageUtils.getImageFromAssetsFile(this, "company/" + detail.getComId() + ".png")
                        : null
        );
        mTvExpressCompany.setText(detail.getComName());
        mTvCabinet.setText(detail.getCabinetName());
        mTvFromCity.setText(detail.getSenderCity());
        mTvToCity.setText(detail.getReceiverCity());
        mTvSenderName.setText(detail.getSenderName());
        mTvReceiverName.setText(detail.getReceiverName());
        // Uses the same paid or unpaid label and price text as the cancel dialog.
        mTvPrice.setText((detail.getPayState() == 0 ? "未支付" : "已支付") + " ¥" + PriceUtils.getFormatPrice(detail.getExpressPrice()));
        String status = "";
        boolean showBottom = false;
        // Maps expressState 0 to 16 to a status label; any other value leaves the status text
        // empty.
        switch (detail.getExpressState()) {
            case 0:
                status = "已下单";
                break;
            case 1:
                status = "已完成";
                break;
            case 2:
                status = "已取消";
                break;
            case 3:
                status = "已支付[待投柜]";
                break;
            case 4:
                status = "已投柜[待接单]";
                break;
            case 5:
                status = "已接单[待揽收]";
                break;
            case 6:
                status = "已开柜验视";
                break;
            case 7:
                status = "已揽收[待发运]";
                // State 7 is the only case that sets showBottom, so the bottom area is visible
                // only in this state.
                showBottom = true;
                break;
            case 8:
                status = "已发运[面单已打印]";
                break;
            case 9:
                status = "已拒单[待退柜]";
                break;
            case 10:
                status = "待客户支付调价";
                break;
            case 11:
                status = "已支付调价[待揽收]";
                break;
            case 12:
                status = "已退柜";
                break;
            case 13:
                status = "已取回";
                break;
            case 14:
                status = "已退款";
                break;
            case 15:
                status = "取消待退款";
                break;
            case 16:
                status = "投柜异常";
                break;
        }
        mTvStatus.setText(status);
        if (showBottom) {
            mLyBottom.setVisibility(View.VISIBLE);
        } else {
            mLyBottom.setVisibility(View.GONE);
        }

        // Replaces the flow list and redraws it completely.
        mAdapter.setData(detail.getFlows());
        mAdapter.notifyDataSetChanged();
    }
}
