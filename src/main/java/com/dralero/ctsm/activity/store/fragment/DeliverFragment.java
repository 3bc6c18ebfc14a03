/*
 * Shows the parcels of one delivery batch as a list on one tab, loading them from the server by
 * the batch's site and sequence plus a per-tab find type. initViews reads the arguments, builds
 * the row adapter and item-click handler, then fetches once. Each row shows the parcel type,
 * overdue days, status, message-send status and pickup channel, and has a call button. Tapping a
 * row opens the detail screen with request code 111; onActivityResult then patches that parcel's
 * phone and send status in place. After each load, the row count is reported to the hosting
 * DeliverRecodeActivity02.
 */
package com.dralero.ctsm.activity.store.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ExpressDetailActivity;
import com.dralero.ctsm.activity.store.DeliverRecodeActivity02;
import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.bean.Express;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeliverFragment extends BaseFragment {

    private ListView mListView;
    private Batch mBatch;
    private QuickAdapter<Express> mAdapter;
    private int mType;
    private int mFindType;
    private int mIndex;
    private MakePhoneDialog callPhoneDialog;
    /**
     * Site type from the arguments; it is sent with the list request and passed on to the detail
     * screen.
     */
    private int mSiteType;

    public DeliverFragment() {

    }

    /**
     * Does not store an "index" or a "batch". mIndex is therefore 0 and mBatch is null, and
     * getBatchExpressList reads mBatch.
     */
    public static DeliverFragment getInstance(int type,int siteType, ArrayList<Express> list) {
        DeliverFragment fragment = new DeliverFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("siteType",siteType);
        bundle.putParcelableArrayList("ExpressList", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The site type is copied out of the batch so that initViews can read it the same way for both
     * factory methods.
     */
    public static DeliverFragment getInstance(int index, Batch batch) {
        DeliverFragment fragment = new DeliverFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("batch", batch);
        bundle.putInt("index", index);
        bundle.putInt("siteType", batch.getSiteType());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        mListView = (ListView) getView().findViewById(R.id.lv_show);
        mBatch = (Batch) getArguments().getSerializable("batch");
        mType = getArguments().getInt("type");
        mIndex = getArguments().getInt("index");
        mSiteType = getArguments().getInt("siteType");
        // map the tab index to the server's findType value
        switch (mIndex) {
            case 0:
                mFindType = 4;
                break;
            case 1:
                mFindType = 1;
                break;
            case 2:
                mFindType = 2;
                break;
            case 3:
                mFindType = 0;
                break;
        }

        mAdapter = new QuickAdapter<Express>(getActivity(), R.layout.list_cell_store_express_detail) {

            @Override
            protected void convert(BaseAdapterHelper helper, final Express express) {
                ImageView ivCompanyLogo = (ImageView) helper.getView(R.id.iv_company_logo);
                Glide.with(ivCompanyLogo).load(express.getExpressCompanyImg()).apply(new RequestOptions().circleCrop()).into(ivCompanyLogo);
                helper.setText(R.id.tv_site_name, express.getSiteName());
                helper.setText(R.id.tv_express_code, express.getExpressCode());
                // The customer tag is appended straight onto the phone number with no separator.
                helper.setText(R.id.tv_phone, express.getCustomerPhone() + express.getCustomerTag());
                // 设置件类型标签
                if (express.getExpressType() != null) {
                    switch (express.getExpressType()) {
                        case 0:
                            helper.setText(R.id.tv_express_type, "宝箱");
                            break;
                        case 1:
                            helper.setText(R.id.tv_express_type, "自提件");
                            break;
                        case 2:
                            helper.setText(R.id.tv_express_type, "上门件");
                            break;
                        case 6:
                            helper.setText(R.id.tv_express_type, "送达件");
                            break;
                        default:
                            helper.setText(R.id.tv_express_type, "未知:" + express.getExpressType());
                            break;
                    }
                } else {
                    helper.setText(R.id.tv_express_type, "自提件");
                }
                TextView tvOverTime = helper.getView(R.id.tv_overtime);
                // Overdue days are only shown for statuses 1, 4, 8 and 10, and only when the
                // overtime is above zero. For example, status 4 with overtime 3 shows the
                // three-day label. Status 5, or overtime 0 or null, hides the view.
                if (express.getExpressStatus() == 1
                        || express.getExpressStatus() == 4
                        || express.getExpressStatus() == 8
                        || express.getExpressStatus() == 10) {
                    if (express.getExpressOverTime() != null && express.getExpressOverTime() > 0) {

                        tvOverTime.setText(String.format("逾期%s天", express.getExpressOverTime()));
                        tvOverTime.setVisibility(View.VISIBLE);
                    } else {
                        tvOverTime.setVisibility(View.GONE);
                    }
                } else {
                    tvOverTime.setVisibility(View.GONE);
                }
                TextView tvSendStatus = helper.getView(R.id.tv_send_status);
                TextView channelView = helper.getView(R.id.tv_channel);
                TextView stateView = helper.getView(R.id.tv_state);
                stateView.setText(ExpressTypeUtils.getExpressStatusDesc(express.getExpressStatus(), express.getUpFrameStatus()));
                // Status 5 is coloured green and every other status uses the main colour. The text
                // itself comes from ExpressTypeUtils, which combines the status with the up-frame
                // status.
                if (5 == express.getExpressStatus()) {
                    stateView.setTextColor(stateView.getResources().getColor(R.color.green));
                } else {
                    stateView.setTextColor(stateView.getResources().getColor(R.color.main_color));
                }

                // A null send status shows the same text as 0. Values not listed below, such as 4,
                // 5 or 7, clear tv_send_status.
                if (express.getMsgSendStatus() == null) {
                    tvSendStatus.setText("短信发送中");
                } else
                    switch (express.getMsgSendStatus()) {
                        case 0:
                            tvSendStatus.setText("短信发送中");
                            break;
                        case 1:
                            tvSendStatus.setText("短信已发送");
                            break;
                        case 2:
                            tvSendStatus.setText("短信发送失败");
                            break;
                        case 3:
                            tvSendStatus.setText("短信发送成功");
                            break;
                        case 8:
                            tvSendStatus.setText("微信发送失败");
                            break;
                        case 9:
                            tvSendStatus.setText("微信发送成功");
                            break;
                        case 6:
                            tvSendStatus.setText("微信发送中");
                            break;
                        default:
                            tvSendStatus.setText("");
                            break;
                    }
                // A null pickup type hides the channel view. Otherwise the view is made visible
                // again, because recycled rows may have hidden it.
                if (express.getPickupType() == null) {
                    channelView.setText("");
                    channelView.setVisibility(View.GONE);
                } else {
                    channelView.setVisibility(View.VISIBLE);
                    channelView.setText(Express.getPickupTypeFormat(express.getPickupType()));
                }
                TextView tvCall = helper.getView(R.id.tv_call);
                final TextView tvPhone = helper.getView(R.id.tv_phone);
                final String phone = express.getCustomerPhone();
                tvCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in order: a legal phone number opens the dialog; a non-zero
                        // SMS send type gives the proxy-SMS toast; anything else gives the
                        // invalid-number toast.
                        if (!TextUtils.isEmpty(phone) && StringUtil.isPhoneLegal(phone)) {
                            showMakePhone(phone);
                        } else if (null != express && 0 != express.getSmsSendType()) {
                            showToast("该件为短信代发，无法联系收件人");
                        } else {
                            showToast("收件人号码不合法，无法联系收件人");
                        }
                    }
                });
            }
        };

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Express express = mAdapter.getItem(position);
                // Status 18 only shows a toast and does not open the detail screen.
                if (express.getExpressStatus() == 18) {
                    ToastTool.showToastShort(getContext(), "此件正等待录入");
                } else {
                    Intent intent = new Intent(getActivity(), ExpressDetailActivity.class);
                    intent.putExtra("expressId", express.getExpressId());
                    intent.putExtra("siteType", mSiteType);
                    // Request code 111 must match the check in onActivityResult, or the returned
                    // changes are never applied to the list.
                    startActivityForResult(intent, 111);
                }
            }
        });

        mListView.setAdapter(mAdapter);
        getBatchExpressList();
    }

    /**
     * 弹框拨打电话
     *
     * @param phone
     */
    public void showMakePhone(String phone) {
        // An empty number does nothing. The dialog is created once with the first number and
        // reused afterwards, with only its number replaced.
        if (!TextUtils.isEmpty(phone)) {
            if (callPhoneDialog == null) {
                callPhoneDialog = new MakePhoneDialog(getContext(), phone);
            } else {
                callPhoneDialog.setPhoneNum(phone);
            }
            callPhoneDialog.show();
        }
    }

    /**
     * Posts the courier id, site type, batch site id, batch sequence and tab find type. The reply
     * replaces the whole list rather than appending to it.
     */
    private void getBatchExpressList() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());

        map.put("siteType",mSiteType);
        map.put("siteId", mBatch.getSiteId());
        map.put("expressSeq", mBatch.getExpressSeq());
        map.put("findType", mFindType);
        new RequestClient<ArrayList<com.dralero.ctsm.bean.Express>>(getActivity()).postRequest(AppInterface.dispatchGetBatchExpressListUrl(), new TypeToken<ArrayList<com.dralero.ctsm.bean.Express>>() {
        }.getType(), map, new PostCallBack<ArrayList<com.dralero.ctsm.bean.Express>>() {
            @Override
            public void onResponse(ArrayList<com.dralero.ctsm.bean.Express> listBean) {
                hideLoading();
                // The adapter is cleared before adding, so a repeated fetch does not duplicate
                // rows.
                mAdapter.clear();
                mAdapter.addAll(listBean);
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getCount() <= 0) {
                    showEmpty(-1, "暂无数据");
                }

                // The cast assumes the host is DeliverRecodeActivity02. The count, including zero,
                // goes to the tab at mIndex.
                if (getActivity() != null) {
                    ((DeliverRecodeActivity02) getActivity()).updateCount(mIndex, mAdapter.getCount());
                }
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                // On failure the current rows are left as they are and the error message is shown
                // twice: through showError and as a toast.
                showError(responseBody.getCode(), responseBody.getMsg());
                ToastTool.showToastShort(getActivity(), responseBody.getMsg());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (mAdapter.getCount() > 0) {
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    Express express = mAdapter.getItem(i);
                    // Matches by the expressId returned from the detail screen. Only the first
                    // match is updated, and the loop then stops.
                    if (express != null && express.getExpressId().equals(data.getStringExtra("expressId"))) {
                        express.setCustomerPhone(data.getStringExtra("customerPhone"));
                        // If the result has no msgSendStatus, it becomes -1. That hits the default
                        // case in convert, so the send-status text is cleared.
                        express.setMsgSendStatus(data.getIntExtra("msgSendStatus", -1));
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.deliver_recode_fragment;
    }
}
