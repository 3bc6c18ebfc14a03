/*
 * Shows the waiting-delivery list for one refuse batch, lets the courier edit, delete, rescan or
 * re-site its waybills, and then delivers them to the chosen site. Waybills come from
 * MemoryStorage when the batch's delivery status is 6, and from the server otherwise. The status-6
 * check runs through most methods: it decides whether changes are saved or deleted locally, or
 * whether the server batch is deleted or cancelled. Delivery runs as a chain of callbacks:
 * getSiteFee(true), showExpressDeliverDialog, checkAccount, getBatchNum, addExpressList,
 * doExpressResult, and finally cancelBatch or finishLater. mRefuseExpressList is one list shared
 * by the adapter, the edit dialogs and the scan page. The adapter built in initComponent must
 * exist before onRestoreInstanceState or onPostCreate fills that list.
 */
package com.dralero.ctsm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.RefuseExpressAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.ExpressResult;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.RefuseExpressList;
import com.dralero.ctsm.bean.Site;
import com.dralero.ctsm.bean.SiteBlack;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.ExpressFailDialog;
import com.dralero.ctsm.dialog.MoneyNotEnoughDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.http.BaseCallbackV2;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetExpressCompanyListResult;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.GsonUtils;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.XLogger;
import com.dralero.ctsm.util.inter.ExpressInterUtil;
import com.dralero.ctsm.util.map.ToastUtil;
import com.dralero.ctsm.view.ConfirmBackDialog;
import com.dralero.ctsm.view.ModifyExpressDialog;
import com.dralero.ctsm.view.ModifyFastExpressDialog;
import com.dralero.ctsm.view.ShowDelExpressDialog;
import com.dralero.ctsm.view.ShowExpressDeliverDialog;
import com.dralero.ctsm.zbar.DeliverBaseScan4OCRActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待投递列表页
 */
public class ExpressWaitDeliverNewVersion extends BaseActivity {
    private static final String TAG = "ExpressWaitNewVersion";
    /**
     * Request code for the site picker; the scan page uses this value plus one, so
     * onActivityResult can tell the two results apart.
     */
    private static final int REQUEST_CODE_EDIT_ADD_EXPRESS = 100;

    private ConfirmBackDialog confirmBackDialog;
    private CommonAlertDialog blackPhoneNumDialog;
    private ShowExpressDeliverDialog expressDeliverDialog;
    /**
     * Set by onRestoreInstanceState only when a non-empty list was restored, so that onPostCreate
     * skips reloading and keeps the restored waybills.
     */
    private boolean flag = false;

    private TextView tv_now_deleverd;
    private TextView tv_del_express;
    /**
     * This same list instance is handed to the adapter and the edit dialogs, so callers must clear
     * and refill it rather than replace the reference.
     */
    private List<RefuseExpress> mRefuseExpressList = new ArrayList();

    private RefuseExpressAdapter mAdapter;

    /**
     * Blacklist entries for the batch's site, read again whenever the site changes; isBlack scans
     * it before delivery.
     */
    private List<SiteBlack> mSiteBlackList;
    private List<ExpressCompany> mExpressList = new ArrayList<>();
    private RefuseBatch mRefuseBatch;
    private TextView tv_site_name;
    private TextView tv_site_id;
    private TextView tv_receiver_time;
    private TextView tv_money;
    private ListView mListView;
    /**
     * Per-item site fee, used to build the bottom total; it is set by getSiteFee on success or by
     * a newly picked site.
     */
    private String mSiteFee;
    /**
     * Marks unsaved edits to a server batch. onBackPressed asks for confirmation only while this
     * is true. It is set by a site change, a fast-mode edit or a scan result, and nothing in this
     * class clears it.
     */
    private boolean mIsChange = false;
    /**
     * Defaults to 1 when the intent has no extra; 2 selects the fast edit dialog and sends only
     * waybill codes on delivery.
     */
    private int mCheckinType;
    /**
     * Captured once in onPostCreate. cancelBatch and the scan page's old-site extras use these
     * values even after the user picks another site.
     */
    private String mSiteId;
    private String mExpressSeq;

    /**
     * Colours the bottom total around the character "计". For example, if "计" sits at index 1 of a
     * 7-character string, characters 0 to 1 are white, character 2 keeps its default colour,
     * characters 3 to 5 take main_color and character 6 is white.
     */
    private void setMoney(String money) {
        if (tv_money != null) {
            SpannableString styledText = new SpannableString(money);

            // If "计" is absent, index is -1: the first span is then empty and the main-colour span
            // starts at character 1.
            int index = money.indexOf("计");

            styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, index + 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), index + 2,
                    money.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), money.length() - 1,
                    money.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            tv_money.setText(styledText);
        }

    }

    @Override
    public int getContentViewResource() {
        return R.layout.express_wait_deliver_activity_new;
    }

    @Override
    public void initComponent() {
        // Placeholder count until refreshTitleAndBottom runs with the loaded list.
        setTitle("待投递列表(0)");

        mCheckinType = getIntent().getIntExtra("checkinType", 1);
        mRefuseBatch = (RefuseBatch) getIntent().getSerializableExtra("refuseBatch");
        tv_site_name = (TextView) findViewById(R.id.tv_site_name);
        tv_site_id = (TextView) findViewById(R.id.tv_site_id);
        tv_receiver_time = (TextView) findViewById(R.id.tv_receiver_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_now_deleverd = (TextView) findViewById(R.id.tv_now_deleverd);
        tv_del_express = (TextView) findViewById(R.id.tv_del_express);
        layout_top_info = findViewById(R.id.layout_top_info);
        mListView = (ListView) findViewById(R.id.swipemenulistview_wait_delivre);

        // Deleting one row on a server batch goes through deleteExpress, which removes the row
        // only after the server confirms. A status-6 batch is local, so the row is removed at
        // once.
        mAdapter = new RefuseExpressAdapter(ExpressWaitDeliverNewVersion.this, mRefuseExpressList, mCheckinType, new RefuseExpressAdapter.EditSend() {
            @Override
            public void sendEdit(RefuseExpress refuseExpress) {
                if (mRefuseBatch.getDeliveryStatus() != 6) {
                    deleteExpress(refuseExpress);
                } else {
                    mAdapter.removeExpressItem(refuseExpress);
                    // removeExpressItem reads the size of the shared list, so the adapter's
                    // removal has to come first.
                    removeExpressItem(refuseExpress);
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    // 删除单个运单后处理
    private void removeExpressItem(RefuseExpress expressIn) {
        // When the last waybill goes, a server batch is cancelled, and cancelBatch closes the page
        // whether or not that succeeds. A local batch and its waybills are dropped from
        // MemoryStorage, and the page closes.
        if (mRefuseExpressList.size() == 0) {
            if (mRefuseBatch.getDeliveryStatus() != 6) {
                cancelBatch(false);
            } else {
                MemoryStorage.getInstance().clearRefuseExpress(mRefuseExpressList);
                MemoryStorage.getInstance().delRefuseBatch(mRefuseBatch);
                finish();
            }

        } else {
            // A local batch that still has waybills stores the new count so that the saved batch
            // matches the list.
            if (mRefuseBatch.getDeliveryStatus() == 6) {
                mRefuseBatch.setExpressCount(mRefuseExpressList.size());
                MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, mCheckinType);
            }
        }
        refreshTitleAndBottom();
    }

    /**
     * 功能简述：删除单个运单到服务端
     */
    private void deleteExpress(final RefuseExpress expressIn) {
        // The wait dialog covers the request; the list changes only in onSuccess, so a failed
        // delete leaves the row in place and shows the server message.
        showWaitDialog();
        UserRepoImpl userRepo = new UserRepoImpl();
        userRepo.deleteExpress(expressIn.getExpressId(), new BaseCallback<ErrorResult>() {
            @Override
            protected void onSuccess(ErrorResult resData) {
                // Callbacks can arrive after the page has closed; returning early avoids touching
                // dialogs and views of a finished activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideWaitDialog();
                mAdapter.removeExpressItem(expressIn);
                removeExpressItem(expressIn);
            }

            @Override
            protected void onError(ErrorResult errorResult) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hideWaitDialog();
                ToastUtil.show(ExpressWaitDeliverNewVersion.this, errorResult.getMsg());
            }
        });
    }

    @Override
    public void doNet() {
        // The cached company list is used first, so the edit dialog has companies to offer before
        // the network answers.
        mExpressList = MemoryStorage.getInstance().getAllExpressCompanyList();
        //获取所有的快递公司
        getAllExpressCompany();
    }

    /**
     * 功能简述：获取所有的快递公司
     */
    private void getAllExpressCompany() {
        // A non-empty server result replaces both mExpressList and the cache. An empty list, a
        // null list or an error keeps the previous list. The edit dialog calls this again through
        // requestExpressCompany.
        BaseCallbackV2<GetExpressCompanyListResult> callback = new BaseCallbackV2<GetExpressCompanyListResult>() {
            @Override
            protected void onSuccess(GetExpressCompanyListResult resultData) {
                List<ExpressCompany> expressCompanyList = resultData.getExpressCompanyItems();
                if (expressCompanyList != null && expressCompanyList.size() > 0) {
                    mExpressList = expressCompanyList;
                    MemoryStorage.getInstance().saveOrUpdateExpressCompanyList(mExpressList);
                }
            }

            @Override
            protected void onError(ErrorResult errorResult) {
            }
        };
        (new UserRepoImpl()).loadExpressCompanyList(0, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flushes the log buffer when the page goes away, so the waybill errors logged here are
        // written to the log file.
        CTSMApplication.getInstance().writeXLogToFile(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The intent carries a serialized copy of the batch. For a local batch the current record
        // is fetched by id, and if it is gone the page reports bad data and closes before any view
        // is filled.
        if (mRefuseBatch.getDeliveryStatus() != null && 6 == mRefuseBatch.getDeliveryStatus()) {//本地 退件批次 跟新数据
            int refuseBatchId = mRefuseBatch.getId();
            mRefuseBatch = MemoryStorage.getInstance().getRefuseBatchById(refuseBatchId);
            if (mRefuseBatch == null) {
                ToastTool.showToastShort(this, "数据异常");
                finish();
                return;
            }
        }
        // Site id and sequence are taken here, after the possible reload, so they match the stored
        // batch.
        mSiteId = mRefuseBatch.getSiteId();
        mSiteBlackList = MemoryStorage.getInstance().getSiteBlack(mSiteId);
        mExpressSeq = mRefuseBatch.getExpressSeq();

        tv_site_name.setText(mRefuseBatch.getSiteName());
        tv_site_id.setText(mRefuseBatch.getSiteId());
        tv_receiver_time.setText(mRefuseBatch.getCreateTime());
        setRightBtnText("添加运单");
        // false only refreshes the fee and the bottom total; it opens no dialog.
        getSiteFee(false);

        // After a restore with waybills (flag true), the list from the saved state is kept and
        // neither source is queried.
        if (!flag) {
            if (mRefuseBatch.getDeliveryStatus() == 6) {
                getLocalExpress(mRefuseBatch.getExpressSeq());
            } else {
                getBatchExpressList(true);
            }
        }

    }

    /**
     * 功能简述：根据站点id和快件包号获取其下所有的运单列表
     */
    private void getBatchExpressList(boolean haveDialog) {
        // Asks for every waybill under this courier, site and package sequence; the only caller
        // passes true, so the loading view shows until a response arrives.
        if (haveDialog) {
            showLoading();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteId", mRefuseBatch.getSiteId());
        params.put("expressSeq", mRefuseBatch.getExpressSeq());
        new RequestClient<List<RefuseExpress>>(this).postRequest(AppInterface.expressGetBatchExpressListUrl(), new TypeToken<List<RefuseExpress>>() {
        }.getType(), params, new PostCallBack<List<RefuseExpress>>() {
            @Override
            public void onResponse(List<RefuseExpress> data) {
                showContent();
                // The list is emptied before the null check, so a null response leaves an empty
                // list while the title keeps its old count.
                mRefuseExpressList.clear();
                mAdapter.notifyDataSetChanged();
                if (data != null) {
                    mRefuseExpressList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    refreshTitleAndBottom();
                    boolean errorFlag = false;
                    // A waybill without a code is logged one by one. If any is found, one toast
                    // appears and the whole list is logged for diagnosis.
                    for (RefuseExpress express : mRefuseExpressList) {
                        if (TextUtils.isEmpty(express.getExpressCode())) {
                            errorFlag = true;
                            XLogger.error(TAG, "getBatchExpressList校验到运单数据异常:" + GsonUtils.toJson(express));
                        }
                    }
                    if (errorFlag) {
                        ToastTool.showToastShort(ExpressWaitDeliverNewVersion.this, "运单数据异常，没有单号");
                        for (RefuseExpress express : mRefuseExpressList) {
                            XLogger.error(TAG, "运单:" + GsonUtils.toJson(express));
                        }
                    }
                    XLogger.error(TAG, "getBatchExpressList获取到远程运单:" + mRefuseExpressList.size() + "条");
                }
            }

            @Override
            public void onFailure(ResponseBody errorMsg) {
                showContent();
                ToastTool.showToastShort(ExpressWaitDeliverNewVersion.this, errorMsg.getMsg());
            }
        });
    }

    @Override
    public void setListener() {
        tv_now_deleverd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run per waybill in list order, and the first failure stops with its
                // message. For each waybill the blacklist is checked first, then the company, then
                // the code. For example, if the third waybill has no code, the toast starts with
                // "第3条". An empty list does nothing.
                if (mRefuseExpressList.size() > 0) {
                    int i = 0;
                    for (RefuseExpress express : mRefuseExpressList) {
                        if (isBlack(express.getCustomerPhone())) {
                            showIsBlackDialog(express.getCustomerPhone());
                            return;
                        }
                        if (TextUtils.isEmpty(express.getExpressCompanyId())) {
                            ToastUtil.show(ExpressWaitDeliverNewVersion.this, "请选择单号：" + express.getExpressCode() + "所属的快递公司");
                            return;
                        }
                        if (TextUtils.isEmpty(express.getExpressCode())) {
                            ToastUtil.show(ExpressWaitDeliverNewVersion.this, "第" + (i + 1) + "条，运单号为空请确认" + (mRefuseBatch.getDeliveryStatus() != null && mRefuseBatch.getDeliveryStatus() == 6 ? "，来自本地数据" : "来自远程数据"));
                            XLogger.error(TAG, "校验到运单数据异常:" + GsonUtils.toJson(express));
                            for (RefuseExpress express1 : mRefuseExpressList) {
                                XLogger.error(TAG, "运单:" + GsonUtils.toJson(express1));
                            }
                            return;
                        }
                        i++;
                    }
                    // Passing true reloads the fee, and on success the deliver dialog opens, so
                    // the dialog's total uses the latest fee.
                    getSiteFee(true);
                }
            }
        });
        tv_del_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDelExpressDialog expressDialog = new ShowDelExpressDialog(ExpressWaitDeliverNewVersion.this);
                expressDialog.setEditSend(new ShowDelExpressDialog.EditSend() {
                    @Override
                    public void sendEdit() {
                        // Deleting all on a local batch removes it from storage and closes the
                        // page; on a server batch, cancelBatch closes the page after the server
                        // answers, whether or not it succeeds.
                        if (mRefuseBatch.getDeliveryStatus() == 6) {
                            MemoryStorage.getInstance().clearRefuseExpress(mRefuseExpressList);
                            MemoryStorage.getInstance().delRefuseBatch(mRefuseBatch);
                            mRefuseExpressList.clear();
                            mAdapter.notifyDataSetChanged();
                            finish();
                        } else {
                            cancelBatch(false);
                        }
                    }
                });
                expressDialog.show();
            }
        });

        // The header opens the site picker in modify mode; its result is handled under
        // REQUEST_CODE_EDIT_ADD_EXPRESS.
        layout_top_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExpressWaitDeliverNewVersion.this, ExpressZitiSelectSiteActivity.class);
                intent.putExtra("isModify", true);
                intent.putExtra("checkinType", mCheckinType);
                startActivityForResult(intent, REQUEST_CODE_EDIT_ADD_EXPRESS);
            }
        });
        setRighBtnOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToScanExpress(DeliverBaseScan4OCRActivity.class);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's scroll state is kept in its tag before the dialog opens and is
                // restored after the edit, so the view does not jump back to the top.
                Parcelable listState = mListView.onSaveInstanceState();
                mListView.setTag(listState);
                final RefuseExpress reExpress = mRefuseExpressList.get(position);
                // Fast check-in (type 2) uses the simpler dialog, and only that path sets
                // mIsChange. The full dialog gets the company list through callbacks, so it sees a
                // list that getAllExpressCompany refreshed later.
                if (mCheckinType == 2) {
                    new ModifyFastExpressDialog(ExpressWaitDeliverNewVersion.this, reExpress, mRefuseBatch, mRefuseExpressList, new ModifyFastExpressDialog.EditSend() {
                        @Override
                        public void sendEdit() {
                            mIsChange = true;
                            mAdapter.notifyDataSetChanged();
                            if (mListView.getTag() != null) {
                                mListView.onRestoreInstanceState((Parcelable) mListView.getTag());
                            }
                        }
                    }).show();
                } else {
                    new ModifyExpressDialog(ExpressWaitDeliverNewVersion.this, reExpress, mRefuseBatch, mRefuseExpressList, mExpressList,
                            new ModifyExpressDialog.EditSend() {
                                @Override
                                public void sendEdit() {
                                    mAdapter.notifyDataSetChanged();
                                    if (mListView.getTag() != null) {
                                        mListView.onRestoreInstanceState((Parcelable) mListView.getTag());
                                    }
                                }

                                @Override
                                public void requestExpressCompany() {
                                    getAllExpressCompany();
                                }

                                @Override
                                public List<ExpressCompany> getExpressCompanyList() {
                                    return mExpressList;
                                }

                                @Override
                                public void showActWaitDialog() {
                                    showWaitDialog();
                                }

                                @Override
                                public void hideActWaitDialog() {
                                    hideWaitDialog();
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * 跳转扫码页面
     */
    private void goToScanExpress(Class<?> activityClass) {
        // Passes the batch, the current waybills wrapped in RefuseExpressList, the fee and the
        // original site and sequence. The result arrives under request code 101.
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("refuseBatch", mRefuseBatch);
        RefuseExpressList refuseExpressList = new RefuseExpressList();
        refuseExpressList.setRefuseExpressList(mRefuseExpressList);
        intent.putExtra("refuseExpressList", refuseExpressList);
        intent.putExtra("mSiteFee", mSiteFee);
        intent.putExtra("oldSiteId", mSiteId);
        intent.putExtra("oldExpressSeq", mExpressSeq);
        intent.putExtra("checkinType", mCheckinType);
        startActivityForResult(intent, REQUEST_CODE_EDIT_ADD_EXPRESS + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked site updates the header, the batch, the blacklist and the fee. The site's own
        // fee is preferred, with the express fee as fallback. getSiteFee then asks the server and
        // overwrites mSiteFee if that succeeds.
        if (requestCode == REQUEST_CODE_EDIT_ADD_EXPRESS) {//选择站点页面
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Site site = (Site) data.getSerializableExtra("site");
                    if (site == null) {
                        return;
                    }
                    String siteId = site.getSiteId();
                    String siteName = site.getSiteName();
                    if (!TextUtils.isEmpty(site.getSiteFee())) {
                        mSiteFee = site.getSiteFee();
                    } else {
                        mSiteFee = site.getExpressFee();
                    }
                    tv_site_name.setText(siteName);
                    tv_site_id.setText(siteId);
                    mRefuseBatch.setSiteId(siteId);
                    mRefuseBatch.setSiteName(siteName);
                    mSiteBlackList = MemoryStorage.getInstance().getSiteBlack(mRefuseBatch.getSiteId());
                    refreshTitleAndBottom();
                    getSiteFee(false);
                    // Only a local batch is saved here; a server batch's new site only raises
                    // mIsChange.
                    if (6 == mRefuseBatch.getDeliveryStatus()) {//本地批次时，修改站点后保存
                        MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, mCheckinType);
                    }
                    mIsChange = true;
                }
            }
        } else if (requestCode == REQUEST_CODE_EDIT_ADD_EXPRESS + 1) {//扫码页面
            if (resultCode == RESULT_OK) {
                if (mRefuseBatch.getDeliveryStatus() == 6) {
                    // RESULT_OK from scanning closes this page. For a local batch, the stored
                    // batch and waybills are deleted unless the result carries from_scan set to
                    // true.
                    if (data == null || !data.getBooleanExtra("from_scan", false)) {
                        MemoryStorage.getInstance().clearRefuseExpress(mRefuseExpressList);
                        MemoryStorage.getInstance().delRefuseBatch(mRefuseBatch);
                    }
                }
                finish();
            } else {
                // Any other result reloads a local batch from storage. For a server batch, only
                // result code 7777 carries an updated list back.
                if (mRefuseBatch.getDeliveryStatus() == 6) {
                    getLocalExpress(mRefuseBatch.getExpressSeq());
                } else {
                    if (resultCode == 7777) {
                        // The extra can only raise mIsChange; a false value keeps the earlier
                        // state.
                        mIsChange = data.getBooleanExtra("isChange", false) ? true : mIsChange;
                        RefuseExpressList refuseExpressList = (RefuseExpressList) data.getSerializableExtra("refuseExpressList");
                        if (refuseExpressList != null && refuseExpressList.getRefuseExpressList() != null) {
                            mRefuseExpressList.clear();
                            // The list's contents are replaced in place so that the adapter, which
                            // holds the same list, sees the new waybills.
                            mRefuseExpressList.addAll(refuseExpressList.getRefuseExpressList());
                            mAdapter.notifyDataSetChanged();
                            refreshTitleAndBottom();
                        }
                    }
                }
            }
        }
    }

    /**
     * Header area showing the site; tapping it opens the site picker.
     */
    private View layout_top_info;


    @Override
    public void onBackPressed() {
        // Local batches are already in MemoryStorage, so leaving needs no confirmation; nor does
        // an unchanged server batch.
        if (mRefuseBatch.getDeliveryStatus() == 6 || !mIsChange) {//本地批次或没有改变数据 直接关闭页面
            super.onBackPressed();
            return;
        }
        // The confirm dialog opens after 300 ms. If the window is gone by then, the
        // BadTokenException is caught and nothing is shown. The page closes only when the user
        // confirms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmBackDialog = new ConfirmBackDialog(ExpressWaitDeliverNewVersion.this);
                confirmBackDialog.setEditSend(new ConfirmBackDialog.EditSend() {
                    @Override
                    public void sendEdit(boolean confirm) {
                        if (confirm) {
                            finish();
                        }
                    }
                });
                try {
                    confirmBackDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }, 300);

    }

    /**
     * 功能简述：获取本地运单
     */
    private void getLocalExpress(String expressSeq) {
        // The list is emptied first, so a sequence with no stored waybills ends with an empty list
        // and a zero count.
        mRefuseExpressList.clear();
        if (MemoryStorage.getInstance().getRefuseExpressList(expressSeq) != null) {
            mRefuseExpressList.addAll(MemoryStorage.getInstance().getRefuseExpressList(expressSeq));
        }
        mAdapter.notifyDataSetChanged();
        refreshTitleAndBottom();
        // Unlike the server path, a local waybill without a code is only logged; no toast is
        // shown.
        for (RefuseExpress express : mRefuseExpressList) {
            if (TextUtils.isEmpty(express.getExpressCode())) {
                XLogger.error(TAG, "getLocalExpress校验到运单数据异常:" + GsonUtils.toJson(express));
            }
        }
        XLogger.error(TAG, "getLocalExpress获取到本地运单:" + mRefuseExpressList.size() + "条");
    }

    /**
     * 功能简述：刷新标题和底部金额
     */
    private void refreshTitleAndBottom() {
        // The bottom total is built by StringUtil.getDelivedMoney from mSiteFee and the current
        // count.
        setTitle("待投递列表(" + (mRefuseExpressList == null ? 0 : mRefuseExpressList.size()) + ")");
        String moneyStr = StringUtil.getDelivedMoney(mSiteFee, mRefuseExpressList.size());
        setMoney(moneyStr);
        // Reaching an empty list on a local batch deletes the batch from storage. This means
        // loading an empty local batch also removes it.
        if (mRefuseExpressList.size() == 0 && mRefuseBatch.getDeliveryStatus() == 6) {
            MemoryStorage.getInstance().clearRefuseExpress(mRefuseExpressList);
            MemoryStorage.getInstance().delRefuseBatch(mRefuseBatch);
        }
    }

    /**
     * 功能简述：获取站点费用
     */
    private void getSiteFee(final boolean isDiliver) {

        // The callback always clears the loading view. On failure it shows a toast through the
        // application context, so the toast does not depend on this activity's window.
        ExpressInterUtil inter = new ExpressInterUtil();
        inter.setExpressGetFee(new ExpressInterUtil.ExpressGetFee() {
            @Override
            public void doSuccess(boolean isSuccess, String message, String money) {
                showContent();
                if (isSuccess) {
                    mSiteFee = money;
                    // When called for delivery, the dialog opens before the bottom total is
                    // refreshed; it computes its own total from the new fee.
                    if (isDiliver) {
                        showExpressDeliverDialog();
                    }
                    refreshTitleAndBottom();
                } else {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), message);
                }

            }
        });
        // Only the delivery path shows a loading view; the quiet refresh calls made on load and on
        // a site change do not block the screen.
        if (isDiliver) {
            setProcessTitle("加载中...");
            showLoading();
        }
        inter.getSiteFee(mRefuseBatch.getSiteId(), "1", mCheckinType);
    }

    private void showExpressDeliverDialog() {
        // A new dialog is built only when none is showing, so repeated taps or late fee responses
        // do not stack dialogs.
        if (expressDeliverDialog == null || !expressDeliverDialog.isShowing()) {
            expressDeliverDialog = new ShowExpressDeliverDialog(ExpressWaitDeliverNewVersion.this);
            expressDeliverDialog.showData(mRefuseBatch.getSiteId(), mRefuseBatch.getSiteName(), StringUtil.getDelivedMoney(mSiteFee, mRefuseExpressList.size()));
            try {
                expressDeliverDialog.show();
                // The listener is attached after show(), and a BadTokenException from a closed
                // window skips it. Confirming (flag true) checks the balance for the current
                // waybill count; the site values passed back are not used.
                expressDeliverDialog.setEditSend(new ShowExpressDeliverDialog.EditSend() {
                    @Override
                    public void sendEdit(String siteId, String siteName, boolean flag) {
                        if (flag) {
                            checkAccount(mRefuseExpressList.size());
                        }
                    }
                });
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能简述：校验账户余额
     */
    private void checkAccount(final int expressCount) {
        // Posts courier, site, waybill count, express type 1 and check-in type. The code treats
        // any answer other than 1, null included, as too low a balance.
        showLoading();
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteId", mRefuseBatch.getSiteId());
        params.put("expressCount", expressCount);
        params.put("expressType", 1);
        params.put("checkinType", mCheckinType);
        new RequestClient<Integer>(this).postRequest(AppInterface.expressCheckAccountUrl(), Integer.class, params, new PostCallBack<Integer>() {
            @Override
            public void onResponse(Integer data) {
                // Only a reply of 1 moves on to fetching a batch number; the loading view stays up
                // for that step.
                if (data != null && data == 1) {
                    getBatchNum();
                } else {//账户余额不足
                    showContent();
                    try {
                        MoneyNotEnoughDialog notEnough = new MoneyNotEnoughDialog(ExpressWaitDeliverNewVersion.this);
                        notEnough.show();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(ResponseBody errorMsg) {
                showContent();
                ToastTool.showToastShort(ExpressWaitDeliverNewVersion.this, errorMsg.getMsg());
            }
        });
    }

    /**
     * 功能简述：获取批次号
     */
    private void getBatchNum() {
        // The batch number from the server for this site is passed on to addExpressList; a failure
        // stops the chain with a toast.
        ExpressInterUtil inter = new ExpressInterUtil();
        inter.setExpressGeBatchNum(new ExpressInterUtil.ExpressGeBatchNum() {
            @Override
            public void doSuccess(boolean isSuccess, String message, String batchNum) {
                showContent();
                if (isSuccess) {
                    addExpressList(batchNum);
                } else {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), message);
                }
            }
        });
        showLoading();
        inter.getBatchNum(mRefuseBatch.getSiteId());
    }

    /**
     * 功能简述：取消批次
     *
     * @param isFinishLater 是否延迟关闭页面
     */
    private void cancelBatch(final boolean isFinishLater) {
        // Cancels using the site and sequence captured in onPostCreate. Success and failure both
        // close the page, so it never stays open after cancelBatch runs. A failure also shows the
        // message first.
        ExpressInterUtil inter = new ExpressInterUtil();
        inter.setExpressCancelBatch(new ExpressInterUtil.ExpressCancelBatch() {
            @Override
            public void doSuccess(boolean isSuccess, String message) {
                if (isSuccess) {
                    if (isFinishLater) {
                        finishLater();
                    } else {
                        ExpressWaitDeliverNewVersion.this.finish();
                    }
                } else {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), message);
                    if (isFinishLater) {
                        finishLater();
                    } else {
                        ExpressWaitDeliverNewVersion.this.finish();
                    }
                }
            }
        });
        inter.cancelBatch(mSiteId, mExpressSeq);
    }

    /**
     * 功能简述：添加运单
     */
    private void addExpressList(String batchNum) {
        // A successful upload goes on to doExpressResult with the result for each waybill; a
        // failure leaves the list unchanged and only shows a toast.
        ExpressInterUtil inter = new ExpressInterUtil();
        inter.setExpressAddExpressList(new ExpressInterUtil.ExpressAddExpressList() {
            @Override
            public void doSuccess(boolean isSuccess, String message, List<ExpressResult> expressResultList) {
                showContent();
                if (isSuccess) {
                    doExpressResult(expressResultList);
                } else {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), message);
                }
            }
        });
        showLoading();
        // Fast check-in sends only the waybill codes, in list order; other types send the full
        // waybill objects.
        if (mCheckinType == 2) {
            List<String> expressCodeList = new ArrayList<String>();
            for (RefuseExpress refuseExpress : mRefuseExpressList) {
                expressCodeList.add(refuseExpress.getExpressCode());
            }
            inter.fastAddExpressList(mRefuseBatch.getSiteId(), batchNum, "1", expressCodeList);
        } else {
            inter.addExpressList(mRefuseBatch.getSiteId(), batchNum, "1", mRefuseExpressList);
        }
    }

    /**
     * 功能简述：添加运单后处理
     */
    private void doExpressResult(final List<ExpressResult> expressResultList) {
        // A result code of 1 marks a waybill as failed; every other code counts as delivered.
        final List<ExpressResult> expressResultErrorList = new ArrayList<ExpressResult>();
        for (ExpressResult expressResult : expressResultList) {
            if (expressResult.getResultCode() == 1) {
                expressResultErrorList.add(expressResult);
            }
        }
        if (expressResultErrorList.size() > 0) {
            ExpressFailDialog dialog = new ExpressFailDialog(ExpressWaitDeliverNewVersion.this, expressResultErrorList);
            final ExpressFailDialog.EditSend editSend = new ExpressFailDialog.EditSend() {
                @Override
                public void sendEdit() {
                    showDeliverResult(expressResultErrorList.size());
                    // showDeliverResult runs before any waybill is removed, so its count is the
                    // full list minus failures.
                    boolean isAllSuccess = false;
                    if (mRefuseBatch.getDeliveryStatus() == 6) {
                        List<RefuseExpress> refuseExpressList = new ArrayList<RefuseExpress>();
                        for (RefuseExpress refuseExpress : mRefuseExpressList) {
                            ExpressResult tempResult = null;
                            // Failed results are matched to waybills by code; a result without a
                            // code never matches.
                            for (ExpressResult expressResult : expressResultErrorList) {
                                if (!TextUtils.isEmpty(expressResult.getExpressCode()) && expressResult.getExpressCode().equals(refuseExpress.getExpressCode())) {
                                    tempResult = expressResult;
                                    break;
                                }
                            }
                            // A failed waybill keeps its error code and message in storage, so the
                            // next load of the local batch shows them.
                            if (tempResult != null) {//返回失败，跟新失败原因，保存到本地
                                refuseExpress.setErrorCode(tempResult.getResultCode());
                                refuseExpress.setErrorMessage(tempResult.getResultMsg());
                                MemoryStorage.getInstance().setRefuseExpress(refuseExpress);
                            } else {//返回成功，移除对象
                                refuseExpressList.add(refuseExpress);
                            }
                        }
                        // With failures present, this is true only when no failed result matched a
                        // local waybill code, because every waybill was then moved to the
                        // delivered list.
                        if (refuseExpressList.size() == mRefuseExpressList.size()) {
                            isAllSuccess = true;
                        }
                        // Example: with 5 waybills and 2 matched failures, 3 are removed from the
                        // list and storage, 2 remain with their errors, the batch is kept and the
                        // page stays open.
                        mRefuseExpressList.removeAll(refuseExpressList);
                        MemoryStorage.getInstance().clearRefuseExpress(refuseExpressList);
                        if (isAllSuccess) {
                            MemoryStorage.getInstance().delRefuseBatch(mRefuseBatch);
                        }
                        mAdapter.notifyDataSetChanged();
                        refreshTitleAndBottom();
                        // false only shows the touch-blocking mask; true also closes the page.
                        finishLater(isAllSuccess);
                    } else {
                        // For a server batch, the batch is cancelled after any failure and the
                        // page then closes.
                        cancelBatch(true);
                    }
                }
            };
            dialog.setEditSend(editSend);
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                // If the failure dialog cannot be shown, its acknowledge handler runs directly, so
                // storage and the page are still updated.
                editSend.sendEdit();
            }
        } else {
            showDeliverResult(expressResultErrorList.size());
            // With no failures, a local batch and its waybills are dropped from storage and the
            // page closes after the mask; a server batch is cancelled instead.
            if (mRefuseBatch.getDeliveryStatus() == 6) {
                MemoryStorage.getInstance().clearRefuseExpress(mRefuseExpressList);
                MemoryStorage.getInstance().delRefuseBatch(mRefuseBatch);
                finishLater();
            } else {
                cancelBatch(true);
            }
        }
    }

    /**
     * 功能简述：点击投递，且投递时成功调用
     *
     * @param errorSize 投递时失败的个数
     */
    private void showDeliverResult(int errorSize) {
        // Example: 5 waybills with 2 failures show "投递3件". When every waybill failed, no toast is
        // shown.
        if (mRefuseExpressList.size() - errorSize > 0) {
            ToastTool.showToastLong(this, "已向" + mRefuseBatch.getSiteName() + "投递" + (mRefuseExpressList.size() - errorSize) + "件，" + "等待店主确认中……");
        }
    }

    /**
     * 功能简述：是否是黑名单用户
     */
    private boolean isBlack(String userPhone) {
        // A waybill counts as blacklisted only when both the phone and the site id match the
        // batch's current site.
        for (SiteBlack siteBlack : mSiteBlackList) {
            if (siteBlack.getUserPhone().equals(userPhone) && siteBlack.getSiteId().equals(mRefuseBatch.getSiteId())) {
                return true;
            }
        }
        return false;
    }

    private void showIsBlackDialog(String customerPhone) {
        // The same guard as the deliver dialog prevents a second alert from stacking over one that
        // is already open.
        if (blackPhoneNumDialog == null || !blackPhoneNumDialog.isShowing()) {
            blackPhoneNumDialog = new CommonAlertDialog(this);
            blackPhoneNumDialog.setMessage("该站点拒绝接收" + customerPhone + "用户快件", Gravity.LEFT);
            blackPhoneNumDialog.setBtnConfirmTitle("我知道了", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View v, DialogInterface dialog) {
                    blackPhoneNumDialog.dismiss();
                }
            });
            try {
                blackPhoneNumDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能简述：延迟关闭页面
     */
    private void finishLater() {
        // Shows the mask, then always closes the page.
        finishLater(true);
    }

    /**
     * 功能简述：显示遮罩并延迟关闭页面
     */
    private void finishLater(final boolean isFinish) {
        try {
            // A focusable full-screen PopupWindow (-1 is match-parent) takes all touches for 800
            // ms, so nothing can be tapped while the page is closing. If it cannot be shown, the
            // exception is swallowed and the page is not finished.
            View popParent = new View(this);
            final PopupWindow popupWindow = new PopupWindow(popParent, -1, -1, true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, -1, -1);
            // Dismissal errors are ignored so that the finish still happens when the window token
            // is already gone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupWindow.dismiss();
                    } catch (WindowManager.BadTokenException ignored) {
                    }
                    if (isFinish) {
                        ExpressWaitDeliverNewVersion.this.finish();
                    }
                }
            }, 800);
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The change flag, the batch and the wrapped list are saved so that onRestoreInstanceState
        // can rebuild the page without another load.
        outState.putSerializable("isChange", mIsChange);
        outState.putSerializable("refuseBatch", mRefuseBatch);
        RefuseExpressList refuseExpressList = new RefuseExpressList();
        refuseExpressList.setRefuseExpressList(mRefuseExpressList);
        outState.putSerializable("refuseExpressList", refuseExpressList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIsChange = savedInstanceState.getBoolean("isChange");
        mRefuseBatch = (RefuseBatch) savedInstanceState.getSerializable("refuseBatch");
        RefuseExpressList refuseExpressList = (RefuseExpressList) savedInstanceState.getSerializable("refuseExpressList");
        // A restored list with no waybills leaves flag false, so onPostCreate loads the list
        // again. The restored batch still replaces the intent's copy either way.
        if (refuseExpressList != null && refuseExpressList.getExpressCount() > 0) {
            mRefuseExpressList.clear();
            mRefuseExpressList.addAll(refuseExpressList.getRefuseExpressList());
            mAdapter.notifyDataSetChanged();
            refreshTitleAndBottom();
            flag = true;
        }
    }

}
