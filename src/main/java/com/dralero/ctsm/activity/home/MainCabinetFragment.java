/*
 * Home tab fragment for cabinet delivery. It shows record and exception counts loaded by the
 * presenter, sends each tile tap to a list, search, setting or scan screen, and turns scanned
 * cabinet QR codes into a cabinet check. A cabinet returned from that check passes an overdue-flag
 * dialog, an async balance check and an overdue-count check before batch box picking or OCR
 * delivery opens. Scan results that arrive while the fragment isn't visible are kept in the
 * _waiting fields and replayed from onResume.
 */
package com.dralero.ctsm.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryExceptionListPagerActivity;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryExpressSearchActivity;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryLogisticsListPagerActivity;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryRecordListPagerActivity;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryWithdrawSettingActivity;
import com.dralero.ctsm.activity.cabinetdelivery.EmptyCabinetListActivity;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.CabinetDeliveryCenterPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.CabinetDeliveryCenterPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.CabinetDeliveryCenterView;
import com.dralero.ctsm.activity.scan.OCRScannerActivity;
import com.dralero.ctsm.activity.scan.PickBatchBoxActivity;
import com.dralero.ctsm.activity.scan.PickCabinetListActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.bean.AccountInfoBean;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.network.response.GetCabinetHomeCountResponse;
import com.dralero.ctsm.network.response.GetCabinetInfoByCodeResponse;
import com.dralero.ctsm.network.response.GetDeliveryRecordCountResponse;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.inter.UacctAccountInterUtil;
import com.dralero.ctsm.zbar.ScanCourierPhoneActivity3;
import com.dralero.ctsm.zbar.ScanQRCode4CheckActivity;

/**
 * 主界面 首页
 *
 */
public class MainCabinetFragment extends BaseFragment<CabinetDeliveryCenterView, CabinetDeliveryCenterPresenter>
        implements CabinetDeliveryCenterView, View.OnClickListener, IMainTabFragment {

    /**
     * Request codes are matched in onActivityResult; REQUEST_CODE_PICK_BATCH_BOX is only handed to
     * PickBatchBoxActivity.
     */
    private static final int REQUEST_CODE_SCAN = 1;
    private static final int REQUEST_CODE_SCAN_EXPRESS = 2;
    private static final int REQUEST_CODE_SCAN_BATCH = 3;
    private static final int REQUEST_CODE_PICK_BATCH_BOX = 4;

    private TextView mTvOverDueCount, mTvIntoCount;
    private TextView mTvNotifyCount, mTvDeliverCount, mTvSignCount, mTvWaitSignCount;
    private RelativeLayout rl_main_search;
    private LinearLayout ll_wait_pick_up, ll_overdue;
    private ImageView iv_scan;

    /**
     * Deferred scan check, filled by onActivityResult when the fragment isn't visible. Either the
     * encoded id or the numeric id plus code is set, _waitingBatch records which scan started it,
     * and _waitingCheck marks it pending.
     */
    private String _waitingCabinetEnc;
    private int _waitingCabinet;
    private String _waitingCode;
    private boolean _waitingCheck;
    private boolean _waitingBatch;

    @Override
    protected CabinetDeliveryCenterPresenter createPresenter() {
        return new CabinetDeliveryCenterPresenterImpl();
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);
        mTvIntoCount = contentView.findViewById(R.id.tv_into);
        mTvOverDueCount = contentView.findViewById(R.id.tv_overdue);
        mTvNotifyCount = contentView.findViewById(R.id.tv_notify);
        mTvDeliverCount = contentView.findViewById(R.id.tv_deliver_exception);
        mTvSignCount = contentView.findViewById(R.id.tv_sign_exception);
        mTvWaitSignCount = contentView.findViewById(R.id.tv_wait_sign);
        rl_main_search = contentView.findViewById(R.id.rl_main_search);
        ll_wait_pick_up = contentView.findViewById(R.id.ll_wait_pick_up);
        ll_overdue = contentView.findViewById(R.id.ll_overdue);
        iv_scan = contentView.findViewById(R.id.iv_scan);

        contentView.findViewById(R.id.ly_withdraw).setOnClickListener(this);
        contentView.findViewById(R.id.ll_quick).setOnClickListener(this);
        contentView.findViewById(R.id.ll_scan).setOnClickListener(this);
        contentView.findViewById(R.id.ll_quick_batch).setOnClickListener(this);
        contentView.findViewById(R.id.ll_scan_batch).setOnClickListener(this);
        contentView.findViewById(R.id.ly_exception_list).setOnClickListener(this);
        contentView.findViewById(R.id.ly_record_list).setOnClickListener(this);
        contentView.findViewById(R.id.ly_quick_delivery).setOnClickListener(this);
        contentView.findViewById(R.id.ly_empty_cabinet).setOnClickListener(this);
        contentView.findViewById(R.id.ly_notify_exception).setOnClickListener(this);
        contentView.findViewById(R.id.ly_deliver_exception).setOnClickListener(this);
        contentView.findViewById(R.id.ly_sign_exception).setOnClickListener(this);
        contentView.findViewById(R.id.ly_wait_sign).setOnClickListener(this);
        rl_main_search.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        ll_overdue.setOnClickListener(this);
        ll_wait_pick_up.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both count requests go out on every resume, so returning from any opened screen shows
        // fresh numbers.
        presenter.loadCounts();
        presenter.loadExceptionCounts();

        // Replays a deferred scan check and prefers the encoded id. Each branch clears its own
        // fields and the flag, so the check runs once. The numeric form runs only for a positive
        // id with a non-empty code; otherwise the flag and fields stay as they are.
        if (_waitingCheck) {
            if (!TextUtils.isEmpty(_waitingCabinetEnc)) {
                presenter.requestCheckCabinetByCode(_waitingCabinetEnc, _waitingBatch);
                _waitingCheck = false;
                _waitingCabinetEnc = null;
            } else if (!TextUtils.isEmpty(_waitingCode) && _waitingCabinet > 0) {
                presenter.requestCheckCabinetByCode(_waitingCabinet, _waitingCode, _waitingBatch);
                _waitingCheck = false;
                _waitingCabinet = 0;
                _waitingCode = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Several tiles share a target, and exception list tabs are chosen by index: 0 for
            // notify, 1 for delivery and 2 for sign exceptions.
            case R.id.ly_quick_delivery:
            case R.id.ly_wait_sign:
                DeliveryLogisticsListPagerActivity.goList(getActivity());
                break;
            case R.id.ly_exception_list:
            case R.id.ly_notify_exception:
                DeliveryExceptionListPagerActivity.goList(getActivity(), 0);
                break;
            case R.id.ly_record_list: /* 投递记录 */
                DeliveryRecordListPagerActivity.goList(getActivity(), 0);
                break;
            case R.id.ly_sign_exception: /* 签收异常 */
                DeliveryExceptionListPagerActivity.goList(getActivity(), 2);
                break;
            case R.id.ly_deliver_exception: /* 投递异常 */
                DeliveryExceptionListPagerActivity.goList(getActivity(), 1);
                break;
            case R.id.rl_main_search: /* 快递查询 */
                DeliveryExpressSearchActivity.start(getActivity(), "");
                break;
            case R.id.ly_empty_cabinet: /* 空箱查询 */
                EmptyCabinetListActivity.goEmptyList(getActivity());
                break;
            case R.id.ly_withdraw: /* 配置撤件短信 */
                DeliveryWithdrawSettingActivity.goSetting(getActivity());
                break;
            // Opens a scanner with REQUEST_CODE_SCAN_EXPRESS; onActivityResult passes the scanned
            // text to express search.
            case R.id.iv_scan:
                Intent intent = new Intent(getContext(), ScanCourierPhoneActivity3.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN_EXPRESS);
                break;
            // Both scan tiles open the same scanner and differ only by request code;
            // onActivityResult turns REQUEST_CODE_SCAN_BATCH into the batch flag.
            case R.id.ll_scan: /* 扫码柜 */
                ScanQRCode4CheckActivity.goScanWithFragment(this, REQUEST_CODE_SCAN);
                break;
            case R.id.ll_scan_batch:  //扫码盲投
                ScanQRCode4CheckActivity.goScanWithFragment(this, REQUEST_CODE_SCAN_BATCH);
                break;
            case R.id.ll_wait_pick_up: /* 待揽件 */
                DeliveryRecordListPagerActivity.goList(getActivity(), 1);
                break;
            case R.id.ll_overdue: /* 未取件 */
                DeliveryRecordListPagerActivity.goList(getActivity(), 0);
                break;
            case R.id.ll_quick: /* 快速投递 */
                Intent intent_quick = new Intent();
                intent_quick.setClass(getActivity(), PickCabinetListActivity.class);
                startActivity(intent_quick);
                break;
            // Opens the same cabinet list as quick delivery, with the "key_batch" extra set to
            // true to mark batch mode.
            case R.id.ll_quick_batch:  //快速盲投
                Intent intent_quick_batch = new Intent();
                intent_quick_batch.setClass(getActivity(), PickCabinetListActivity.class);
                intent_quick_batch.putExtra("key_batch", true);
                startActivity(intent_quick_batch);
                break;
        }
    }

    @Override
    public void executeOnLoadCounts(GetDeliveryRecordCountResponse response) {
        // Appending an empty string turns each count into text before it is shown.
        mTvOverDueCount.setText(response.getOverdueCount() + "");
        mTvIntoCount.setText(response.getIntoCount() + "");
    }

    @Override
    public void executeOnLoadExceptionCounts(GetCabinetHomeCountResponse response) {
        // A response without data leaves the exception counts already on screen unchanged.
        if (response.getData() == null) return;

        mTvNotifyCount.setText(response.getData().getMsgExceptionCount());
        mTvDeliverCount.setText(response.getData().getDeliverExceptionCount());
        mTvSignCount.setText(response.getData().getSignExceptionCount());
        mTvWaitSignCount.setText(response.getData().getPackageCount());
    }

    @Override
    public void executeGoDeliveryByScan(GetCabinetInfoByCodeResponse response, boolean batch) {
        // Copies the lookup fields into a Cabinet so that handlePickWithBalance and
        // checkOverdueOrders can read the overdue flag, overdueOn and delivery versions from it.
        Cabinet cabinet = new Cabinet();
        cabinet.setCabinetName(response.getCabinetName());
        cabinet.setCabinetId(response.getCabinetId());
        cabinet.setDistance(response.getDistance());
        cabinet.setOverdueOn(response.getOverdueOn());
        cabinet.setBluetoothMac(response.getBluetoothMac());
        cabinet.setAddress(response.getAddress());
        cabinet.setBoxShowFlag(response.getBoxShowFlag());
        cabinet.setOverdueFlag(response.isOverdueFlag());
        cabinet.setRemoteBatchDeliverVersion(response.getRemoteBatchDeliverVersion());
        cabinet.setRemoteDeliverVersion(response.getRemoteDeliverVersion());
        handlePickWithBalance(cabinet, batch);
    }

    @Override
    public void executeGoDelivery(Cabinet cabinet, boolean batch) {
        // Batch delivery needs a remote batch version of at least 2: version 1 only shows a toast,
        // while version 2 opens box picking. Non-batch delivery goes straight to OCR delivery with
        // -1.
        if (batch) {
            if (cabinet.getRemoteBatchDeliverVersion() < 2) {
                ToastTool.showToastShort(requireContext(), "当前柜机不支持盲投功能.");
            } else {
                PickBatchBoxActivity.goPickBox(getActivity(), cabinet, false, 0, 0, REQUEST_CODE_PICK_BATCH_BOX);
            }
        } else {
            OCRScannerActivity.goOCRDelivery(getActivity(), cabinet, -1);
        }
    }

    @Override
    public void executeOverdueShowDialog(int overdueCount) {
        // Shows the overdue count in the message, so 3 gives a message about 3 overdue items.
        // Confirming opens the record list at tab 0, the same tab the overdue tile opens.
        final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
        dialog.setTitle("");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage("您当前有" + overdueCount + "个逾期件，请先处理完逾期件后再投递~~", Gravity.CENTER);
        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View view, DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("去处理", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View view, DialogInterface dialog) {
                dialog.dismiss();
                DeliveryRecordListPagerActivity.goList(getActivity(), 0);
            }
        });
        dialog.show();
    }

    /**
     * First gate for a scanned cabinet. A set overdue flag shows a blocking dialog and stops
     * there; otherwise the courier's balance is fetched asynchronously and checkOverdueOrders runs
     * from the callback.
     */
    private void handlePickWithBalance(final Cabinet cabinet, final boolean batch) {

        if (cabinet.isOverdueFlag()) {
            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity());
            dialog.setTitle("");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage("您当前有快件首次投递时间超过54天，请先将该快件进行撤件处理后再投递~~", Gravity.CENTER);
            dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View view, DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setBtnConfirmTitle("去处理", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View view, DialogInterface dialog) {
                    dialog.dismiss();
                    DeliveryRecordListPagerActivity.goList(getActivity(), 0);
                }
            });
            dialog.show();
            return;
        }

        UacctAccountInterUtil uacctAccountInterUtil = new UacctAccountInterUtil();
        uacctAccountInterUtil.setGetAccountInfoCallback(new UacctAccountInterUtil.GetAccountInfoCallback() {
            @Override
            public void doResult(boolean isOK, AccountInfoBean accountInfoBean, String message) {
                // The callback can arrive after the host activity is destroyed or finishing, so
                // the wait dialog and every follow-up step are skipped in that case.
                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    hideWaitDialog();
                    if (isOK) {
                        // A parsed balance of 0 or less, such as "0.00", only shows a toast, while
                        // "12.5" continues to checkOverdueOrders. An empty, missing or unparsable
                        // balance ends here with no message and no delivery.
                        if (accountInfoBean != null && !TextUtils.isEmpty(accountInfoBean.getTotalBalance())) {
                            try {
                                float fee = Float.parseFloat(accountInfoBean.getTotalBalance());
                                if (fee <= 0) {
                                    showToast("您的余额不足，请先充值");
                                } else {
                                    checkOverdueOrders(cabinet, batch);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // When the balance query fails, its message is shown and delivery still
                        // continues.
                        showToast(message);
                        checkOverdueOrders(cabinet, batch);
                    }
                }
            }
        });
        // The wait dialog is shown before the request starts and is hidden in the callback.
        showWaitDialog();
        uacctAccountInterUtil.getSiteFee(CTSMApplication.getInstance().getCourierId());
    }

    /**
     * An overdueOn of 0 starts delivery right away, with the same batch version rule as
     * executeGoDelivery. Any other value hands the cabinet and batch flag to the presenter to
     * request overdue orders.
     */
    private void checkOverdueOrders(Cabinet cabinet, boolean batch) {
        if (cabinet.getOverdueOn() == 0) {
            if (batch) {
                if (cabinet.getRemoteBatchDeliverVersion() < 2) {
                    ToastTool.showToastShort(requireContext(), "当前柜机不支持盲投功能.");
                } else {
                    PickBatchBoxActivity.goPickBox(getActivity(), cabinet, false, 0, 0, REQUEST_CODE_PICK_BATCH_BOX);
                }
            } else {
                OCRScannerActivity.goOCRDelivery(getActivity(), cabinet, -1);
            }
        } else {
            presenter.requestOverdueOrders(cabinet, batch);
        }
    }

    @Override
    public void onMainTabSelected(int prevPosition) {
        // Skipped while the fragment isn't added. Only the record counts reload here; exception
        // counts refresh in onResume.
        if (isAdded()) {
            presenter.loadCounts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SCAN: // 扫码投递
            case REQUEST_CODE_SCAN_BATCH: // 盲投扫码
                if (resultCode == Activity.RESULT_OK) {
                    // Only http or https URLs count as cabinet codes. An encoded cabinetIdEnc
                    // parameter is used when present; otherwise cabinetId must parse as an int and
                    // code must be non-empty, or an invalid-QR-code toast ends the handling. For
                    // example, query parameters cabinetId=12 and code=ab check cabinet 12 with
                    // code "ab".
                    String result = data.getStringExtra("result");

                    if (!TextUtils.isEmpty(result) && (result.startsWith("https://") || result.startsWith("http://"))) {
                        Uri uri = Uri.parse(result);

                        String cabinetIdEnc = uri.getQueryParameter("cabinetIdEnc");
                        if (TextUtils.isEmpty(cabinetIdEnc)) {
                            String cabinetId = uri.getQueryParameter("cabinetId");
                            if (TextUtils.isEmpty(cabinetId)) {
                                showToast("无效二维码");
                                return;
                            }
                            int cabinet = 0;
                            try {
                                cabinet = Integer.parseInt(cabinetId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("无效二维码");
                                return;
                            }
                            String code = uri.getQueryParameter("code");
                            if (TextUtils.isEmpty(code)) {
                                showToast("无效二维码");
                                return;
                            }
                            // If the fragment isn't visible, the check is deferred to onResume
                            // instead of starting now.
                            if (isVisible()) {
                                presenter.requestCheckCabinetByCode(cabinet, code, requestCode == REQUEST_CODE_SCAN_BATCH);
                            } else {
                                _waitingCode = code;
                                _waitingCabinet = cabinet;
                                _waitingBatch = requestCode == REQUEST_CODE_SCAN_BATCH;
                                _waitingCheck = true;
                            }
                        } else {
                            if (isVisible()) {
                                presenter.requestCheckCabinetByCode(cabinetIdEnc, requestCode == REQUEST_CODE_SCAN_BATCH);
                            } else {
                                _waitingCabinetEnc = cabinetIdEnc;
                                _waitingBatch = requestCode == REQUEST_CODE_SCAN_BATCH;
                                _waitingCheck = true;
                            }
                        }
                    } else {
                        showToast("无效二维码");
                    }
                }
                break;
            case REQUEST_CODE_SCAN_EXPRESS: // 快递查询
                // A cancelled scan or null data skips the search.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String code = data.getStringExtra("result");
                    DeliveryExpressSearchActivity.start(getActivity(), code);
                }
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_cabinet;
    }
}
