/*
 * Shows one shipping batch of real-name registered parcels and lets the user accept or refuse the
 * parcels they tick. doNet reads the site id and batch number from the launching Intent and posts
 * them to the batch-detail endpoint. A successful reply refills mData, which backs the list
 * adapter, and fills the two header layouts with the phone numbers and the batch bean. Row clicks
 * and the check-all row change the check flags on the beans, and every change goes through
 * setBootomTextInfo so the button counts and the check-all box stay in step. Accept or refuse
 * sends the checked express ids after a confirm dialog, then ends the screen with RESULT_OK.
 */
package com.dralero.ctsm.activity.sendexpress;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.sendexpress.SendExpressBatchDetailAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.sendexpress.SendExpressBatchDetailBean;
import com.dralero.ctsm.bean.sendexpress.SendExpressBatchInfoBean;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.SendExpressHeaderUserLayout;
import com.dralero.ctsm.view.SendExpressPhoneLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 寄件批次详情
 */
public class SendExpressBatchDetailActivity extends BaseActivity {

    private PullToRefreshListView mListviewSendexpressDetail;
    private SendExpressBatchDetailAdapter adapter;

    /**
     * This instance is handed to the adapter when it is built, and the load callback refills this
     * same list with clear and addAll instead of assigning a new one; each bean's check flag is
     * the only record of what is selected.
     */
    private List<SendExpressBatchInfoBean> mData = new ArrayList<>();

    private TextView mTvRefuseExpress;
    private TextView mTvAcceptExpress;
    private CheckBox mCbDheckAll;
    private View mLayoutCheckAll;

    /**
     * Both values are kept from the Intent so that pull-down refresh and the error-screen reload
     * can repeat the same request.
     */
    private String mSiteId;
    private String mExpressSeq;

    private SendExpressPhoneLayout mHeaderPhone;

    private SendExpressHeaderUserLayout mHeaderUser;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_send_express_batch_detail;
    }

    @Override
    public void initComponent() {
        setTitle("实名登记批次");
        initView();
    }

    @Override
    public void setListener() {
        mLayoutCheckAll.setOnClickListener(this);
        mTvRefuseExpress.setOnClickListener(this);
        mTvAcceptExpress.setOnClickListener(this);
        mListviewSendexpressDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mData == null || mData.size() == 0) {
                    return;
                }
                // The header view takes list position 0, so the raw position is not an index into
                // mData; the id from the ListView's wrapping adapter is used as the index instead,
                // and a negative id, which the wrapper gives for header rows, is ignored.
                int pos = (int) parent.getAdapter().getItemId(position);
                if (pos < 0) {
                    return;
                }
                mData.get(pos).setCheck(!mData.get(pos).isCheck());
                adapter.notifyDataSetChanged();
                int count = 0;
                for (SendExpressBatchInfoBean bean : mData) {
                    if (bean.isCheck()) {
                        count++;
                    }
                }

                // Checked beans are counted again after every toggle; for example, with 3 rows and
                // 2 already checked, ticking the third gives count 3, which equals the size, so
                // the check-all box is turned on.
                if (count == mData.size()) {
                    setBootomTextInfo(count, true);
                } else {
                    setBootomTextInfo(count, false);
                }
            }
        });

        mListviewSendexpressDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh reuses the stored site id and batch number and passes false, so the
                // list's own pull indicator stands in for the full loading view.
                loadSendExpressDetail(false, mSiteId, mExpressSeq);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

    }

    @Override
    public void doNet() {
        // Either extra may be null if the caller left it out; it is then sent as-is in the request
        // map.
        mSiteId = getIntent().getStringExtra("siteId");
        mExpressSeq = getIntent().getStringExtra("expressSeq");
        loadSendExpressDetail(true, mSiteId, mExpressSeq);
    }

    /**
     * 结束下拉加载
     */
    private void onRefreshComplete() {
        if (mListviewSendexpressDetail != null) {
            mListviewSendexpressDetail.onRefreshComplete();
        }
    }

    /**
     * 设置全选
     */
    private void checkAllDeal() {
        // The box is flipped first and its new state is then copied to every bean, so one tap
        // selects or clears the whole batch; for example, 5 unchecked rows become 5 checked and
        // both buttons read 5.
        mCbDheckAll.setChecked(!mCbDheckAll.isChecked());
        setItemCheck(mCbDheckAll.isChecked());
        adapter.notifyDataSetChanged();
        if (mCbDheckAll.isChecked()) {
            setBootomTextInfo(mData.size(), true);
        } else {
            setBootomTextInfo(0, false);
        }
    }

    /**
     * 设置操作总数
     *
     * @param size
     */
    private void setBootomTextInfo(int size, boolean isCheck) {
        // Both action labels always show the same number, such as 拒绝接收(3) and 确认接收(3) when three
        // parcels are checked; isCheck only drives the check-all box.
        mTvRefuseExpress.setText("拒绝接收(" + size + ")");
        mTvAcceptExpress.setText("确认接收(" + size + ")");
        mCbDheckAll.setChecked(isCheck);
    }

    /**
     * 显示对话框
     *
     * @param type 1为确认接收，0为拒绝接收
     */
    private void showConfirmDialog(final int type, int counts) {
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        if (1 == type) {
            dialog.setTitle("确认接收");
            dialog.setMessage("您确定已对" + counts + "件快件验视完毕，并从老板处接收快递？", Gravity.CENTER);
        } else {
            dialog.setTitle("拒绝接收");
            dialog.setMessage("您确定拒绝勾选的" + counts + "件快件吗？", Gravity.CENTER);
        }

        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View view, DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View view, DialogInterface dialog) {
                // The checked ids are gathered again when the user confirms, not when the dialog
                // opened; type 1 sends handleType 1 (accept) and any other type sends 0 (refuse).
                if (1 == type) {
                    refuseReceive(mTvAcceptExpress, 1, getCheckedList());
                } else {
                    refuseReceive(mTvRefuseExpress, 0, getCheckedList());
                }

            }
        });
        // Any exception thrown by show is caught and dropped, so in that case no dialog appears
        // and no request is sent.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_refuse_express:
                // getCheckedList builds a new list on each call, so the selection is rescanned
                // here; with nothing checked a toast is shown and no dialog opens.
                if (getCheckedList() == null || getCheckedList().size() == 0) {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), "请勾选要操作的快件信息");
                    return;
                }
                showConfirmDialog(0, getCheckedList().size());
                break;
            case R.id.tv_accept_express:

                if (getCheckedList() == null || getCheckedList().size() == 0) {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), "请勾选要操作的快件信息");
                    return;
                }

                showConfirmDialog(1, getCheckedList().size());
                break;
            case R.id.layout_check_all:
                checkAllDeal();
                break;
        }

    }


    /**
     * 设置单项是否选中
     *
     * @param isCheck 是否选中
     */
    private void setItemCheck(boolean isCheck) {
        if (mData != null) {
            for (SendExpressBatchInfoBean bean : mData) {
                bean.setCheck(isCheck);
            }
        }
    }

    /**
     * 快件勾选(勾选ID)
     */
    private List<String> getCheckedList() {
        // Only beans whose flag is set contribute their express id, in list order; an empty or
        // null mData gives an empty list, not null.
        List<String> expressIdList = new ArrayList<>();
        if (mData != null) {
            for (SendExpressBatchInfoBean bean : mData) {
                if (bean.isCheck()) {
                    expressIdList.add(bean.getExpressId());
                }
            }
        }

        return expressIdList;
    }

    /**
     * 初始化view
     */
    private void initView() {

        mListviewSendexpressDetail = (PullToRefreshListView) findViewById(R.id.listview_sendexpress_detail);
        mTvRefuseExpress = (TextView) findViewById(R.id.tv_refuse_express);
        mTvAcceptExpress = (TextView) findViewById(R.id.tv_accept_express);
        mCbDheckAll = (CheckBox) findViewById(R.id.cb_check_all);
        mLayoutCheckAll = findViewById(R.id.layout_check_all);
        // 设置listview为不可下拉上拉刷新
        mListviewSendexpressDetail.setMode(PullToRefreshBase.Mode.DISABLED);

        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_send_express_batch_detail_header, null);
        mHeaderPhone = (SendExpressPhoneLayout) headerView.findViewById(R.id.send_express_detail_header_phone);
        mHeaderUser = (SendExpressHeaderUserLayout) headerView.findViewById(R.id.send_express_detail_header_user);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        mListviewSendexpressDetail.getRefreshableView().addHeaderView(headerView);

        adapter = new SendExpressBatchDetailAdapter(this, mData);
        mListviewSendexpressDetail.setAdapter(adapter);
    }

    /**
     * 二级批次-拒收、领取
     * 是否领取标准（0拒收，1领取）
     */
    private void refuseReceive(final View v, int isFetch, List<String> expressIds) {
        // The map becomes the request body: handleType carries isFetch and expressIdList carries
        // the checked ids.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("handleType", isFetch);
        hashMap.put("expressIdList", expressIds);
        showLoading();
        new RequestClient<SendExpressBatchDetailBean>(this).postRequest(AppInterface
                .sendRefuseReceive(), SendExpressBatchDetailBean.class, hashMap, new PostCallBack<SendExpressBatchDetailBean>() {
            @Override
            public void onResponse(SendExpressBatchDetailBean object) {
                showContent();
                ToastTool.showToastShort(CTSMApplication.getInstance(), "操作成功");
                // 刷新数据
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                showContent();
                ToastTool.showToastShort(CTSMApplication.getInstance(), StringUtil
                        .getStringValue(responseBody.getMsg()));
            }

        });
    }

    /**
     * 通过批次号获取批次详情
     *
     * @param showLoading   是否展示加载动画
     * @param siteId        网点ID
     * @param sendExpressSeq 批次号
     */
    private void loadSendExpressDetail(boolean showLoading, String siteId, String sendExpressSeq) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("siteId", siteId);
        hashMap.put("expressSeq", sendExpressSeq);
        // The first load and the reload after an error pass true; pull-down refresh passes false.
        if (showLoading) {
            showLoading();
        }
        new RequestClient<SendExpressBatchDetailBean>(this).postRequest(AppInterface
                .sendGetBatchDetailList(), SendExpressBatchDetailBean.class, hashMap, new PostCallBack<SendExpressBatchDetailBean>() {

            @Override
            public void onResponse(SendExpressBatchDetailBean object) {
                showContent();
                onRefreshComplete();
                if (object == null) {
                    return;
                }
                // A null list leaves the old rows in place; a present list replaces them all and
                // clears the counts, because fresh beans arrive unchecked and both buttons must
                // read 0.
                if (object.getSendExpressInfoList() != null) {
                    mData.clear();
                    mData.addAll(object.getSendExpressInfoList());
                    int count = object.getSendExpressInfoList().size();
                    setBootomTextInfo(0, false);
                }
                adapter.notifyDataSetChanged();

                // The header layouts are filled even when the list is null, as long as the reply
                // itself is not null.
                mHeaderPhone.setData(object.getContactPhone(), object.getSendExpressUserPhone());
                mHeaderUser.setData(object);

            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                showContent();
                onRefreshComplete();
                // Failure shows an error view whose reload repeats the load with the loading view,
                // and also shows the server message as a toast.
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        loadSendExpressDetail(true, mSiteId, mExpressSeq);
                    }
                }, StringUtil.getStringValue(responseBody.getMsg()));
                ToastTool.showToastShort(SendExpressBatchDetailActivity.this, StringUtil.getStringValue(responseBody.getMsg()));
            }
        });
    }
}
