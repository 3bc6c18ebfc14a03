package com.dralero.ctsm.activity.scan;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.activity.scan.view.BatchCabinetBoxInfoDialog;
import com.dralero.ctsm.activity.scan.view.BatchCountDownFinishDialog;
import com.dralero.ctsm.activity.scan.view.BatchInfoDialog;
import com.dralero.ctsm.activity.scan.view.ModifyPhoneDialog;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import com.dralero.ctsm.bean.LikePhone;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.UMEvent;
import com.dralero.ctsm.util.VoiceHelper;
import com.dralero.ctsm.view.CustomDialog;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递柜-OCR智能识别
 */
public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter> implements OCRScannerView,
        Camera.PreviewCallback, View.OnClickListener, TaskListLiteAdapter.OperationCallback,
        BatchTaskListLiteAdapter.BatchOperationCallback, FastDeliverExpressListAdapter.FastDeliverOperationCallback {

    private static final String TAG = OCRScannerActivity.class.getSimpleName();



    private EditText mEtExpressCode;
    private Phone7to11EditText mEtPhone;
    private ImageView mIvExpressCompany;
    private ProgressBar mPbLoadingCode;
    private LinearLayout mLyInput;


    private RoundedImageView mIvPreview;
    private LinearLayout mLyPreview;

    private long mStartGetPhoneTime;
    private long getPhoneTimeUsed;
    private CustomDialog mContinueDialog;

    private Bitmap expressCodeBitmap = null;

    private List<CourierCustomer> mCourierCustomerList;

    private SearchPhoneCenter searchPhoneCenter = new SearchPhoneCenter();


    //----------盲投业务---------------------------

    private View lyNormalDelivery;
    private View lyBatchDelivery;
    private ImageView mIvBatchExpressCompany;
    private TextView mTvBatchExpressNo;
    private TextView mTvBatchPhone;
    private ModifyPhoneDialog modifyBatchPhone;
    private CommonAlertDialog deleteLocalPhoneDialog;

    private CustomDialog noBoxContinueDialog; //无可用格口时间继续投件对话框

    private BatchCountDownFinishDialog mCountDownFinishDialog; //盲投分拣结束倒计时效果对话框

    private CustomDialog timeOutFinishDialog; //倒计时到时间对话框

    private BatchInfoDialog batchInfoDialog; //盲投详情对话框

    private BatchCabinetBoxInfoDialog otherBatchBoxDialog; //其它快递柜-盲投更多格口列表





    @Override
    public void updateWaitCloseExpressInfo() {
        BatchExpressInfo info = presenter.getWaitCloseExpressInfo();
        if (info != null){
            // INVISIBLE keeps the normal input's layout space while the batch panel covers it; the
            // other branch uses GONE for the batch panel.
            lyNormalDelivery.setVisibility(View.INVISIBLE);
            lyBatchDelivery.setVisibility(View.VISIBLE);

            ExpressCompanyV2 companyV2 = presenter.getExpressCompanyById(info.getComId());
            Log.e(TAG, "updateWaitCloseExpressInfo:"+info.getComId()+" / "+companyV2);
            if (companyV2 != null){
                Glide.with(OCRScannerActivity.this)
                        .load(!TextUtils.isEmpty(companyV2.getComLogoUrl()) ? companyV2.getComLogoUrl() : "")
                        .apply(new RequestOptions()
                                .transform(new RoundedCorners(dp2px(20)))
                                .placeholder(R.drawable.express_company))
                        .into(mIvBatchExpressCompany);
            }else{
                mIvBatchExpressCompany.setImageBitmap(null);
            }

            mTvBatchExpressNo.setText(info.getExpressNo());
            mTvBatchPhone.setText(info.getPhone());
        }else{
            lyNormalDelivery.setVisibility(View.VISIBLE);
            lyBatchDelivery.setVisibility(View.GONE);
            // With no parcel waiting to close there is nothing to edit, so an open phone-edit
            // dialog is closed.
            if (modifyBatchPhone != null && modifyBatchPhone.isShowing()){
                modifyBatchPhone.dismiss();
            }
        }
    }

    @Override
    public void resetInputWhenBatchScanSuccess() {
        presenter.clearForFinishDelivery();

        // 成功清空页面数据
        mEtExpressCode.setText("");
        mEtPhone.setText("", 0);
        mIvExpressCompany.setImageBitmap(null);

        mIvPreview.setImageBitmap(null);
        expressCodeBitmap = null;

        mLyPreview.setVisibility(View.GONE);

        // The stored last input is cleared too, so the finished parcel is not restored on the next
        // entry.
        ShareManager.setLastOCRInputExpressCode("");
        ShareManager.setLastOCRInputPhone("");
    }

    @Override
    public void showContinueStartBatch() {
        // Only one continue dialog exists at a time; the old one is closed before the field is
        // replaced.
        if (mContinueDialog != null && mContinueDialog.isShowing()) {
            mContinueDialog.dismiss();
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_continue_batch, null);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContinueDialog != null && mContinueDialog.isShowing()) {
                    mContinueDialog.dismiss();
                }
            }
        });
        // Not cancelable, so the user must pick end or continue; closing it with the X icon picks
        // neither.
        mContinueDialog = new CustomDialog.Builder(this).setCancelable(false).setCancelTouchOutside(false)
                .setContentView(contentView).setNegative("结束投递", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.finishBatch(true);
                    }
                }).setPositive("继续投递", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.continueStartBatch();
                    }
                }).create();
        mContinueDialog.show();
    }

    @Override
    public void executeOnGetBatchTaskInfo(BatchTask task, List<BoxColumnData> emptyBoxList) {
        if (batchInfoDialog != null && batchInfoDialog.isShowing()){
            batchInfoDialog.dismiss();
        }

        batchInfoDialog = new BatchInfoDialog(this, task, emptyBoxList, new BatchInfoDialog.IBatchInfoCallback() {
            @Override
            public void onOpenBox(GridBean gridBean) {
                presenter.openBatchBox(gridBean);
            }

            @Override
            public void onOpenAllEmptyBox() {
                presenter.openBatchAllBox();
            }

            @Override
            public void onRefreshTask() {
                presenter.sendGetBatchInfo();
            }

            @Override
            public void onOpenOther() {
                presenter.getCabinetBoxList();
            }

            @Override
            public void onCancel() {

            }
        }, presenter.getCabinet().getBoxShowFlag());
        batchInfoDialog.show();
    }

    @Override
    public void showBatchBoxListDialog(List<BoxColumnData> voList) {
        handleOpenOtherBatchBox(voList);
    }

    private void handleOpenOtherBatchBox(List<BoxColumnData> grids){
        if (otherBatchBoxDialog != null && otherBatchBoxDialog.isShowing()){
            otherBatchBoxDialog.dismiss();
        }

        otherBatchBoxDialog = new BatchCabinetBoxInfoDialog(this, presenter.getBatchTask(), grids, new BatchCabinetBoxInfoDialog.IBatchInfoCallback() {


            @Override
            public void onOpenBox(GridBean gridBean) {
                presenter.openEmptyBox(gridBean);
            }


            @Override
            public void onCancel() {

            }
        }, presenter.getCabinet().getBoxShowFlag());
        otherBatchBoxDialog.show();
    }


    @Override
    public void updateTaskInfoDialog(BatchTask task) {
        // Updates are dropped while the dialog is closed; the next executeOnGetBatchTaskInfo
        // builds it from fresh data.
        if (batchInfoDialog!= null && batchInfoDialog.isShowing()){
            batchInfoDialog.updateTask(task);
        }
    }

    @Override
    public void executeOnFinishBatchTimeout() {
        if (timeOutFinishDialog != null && timeOutFinishDialog.isShowing()){
            timeOutFinishDialog.dismiss();
        }

        timeOutFinishDialog = new CustomDialog.Builder(this)
                .setMessage("柜机响应结束盲投超时，是否确认立即结束盲投？")
                .setNegative(R.string.cancel, null)
                .setPositive("立即结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The batch is ended with false and the page closes at once without
                        // waiting for the cabinet to answer again.
                        presenter.finishBatch(false);
                        finish();
                    }
                }).create();
        timeOutFinishDialog.show();
    }

    @Override
    public void executeStartCountDownFinishBatch() {
        // Both finish dialogs are closed first so only one countdown can run.
        hideFinishBatchDialog();
        hideCountDownFinishBatchDialog();

        mCountDownFinishDialog = new BatchCountDownFinishDialog(this, new BatchCountDownFinishDialog.OnCountDownDelegate() {
            @Override
            public void onFinish() {
                presenter.finishBatch(true);
            }

            @Override
            public void onContinue() {
                presenter.resetCountDownFinish();
            }
        });

        mCountDownFinishDialog.show();
    }

    @Override
    public void hideCountDownFinishBatchDialog() {
        if (mCountDownFinishDialog != null && mCountDownFinishDialog.isShowing()){
            mCountDownFinishDialog.dismiss();
        }
    }

    @Override
    public void executeNoBoxToContinue() {
        if (noBoxContinueDialog != null && noBoxContinueDialog.isShowing()){
            noBoxContinueDialog.dismiss();
        }
        // The empty negative text leaves only the confirm action; it cannot be dismissed without
        // ending the batch.
        noBoxContinueDialog = new CustomDialog.Builder(this)
                .setMessage("没有可用格口无法继续投递，结束盲投.")
                .setCancelable(false)
                .setCancelTouchOutside(false)
                .setNegative("", null)
                .setPositive("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.finishBatch(true);
                    }
                }).create();
        noBoxContinueDialog.show();
    }

    @Override
    public void executeOnBatchDone() {
        hideFinishBatchDialog();
        hideCountDownFinishBatchDialog();

        // Every batch dialog is closed before finish() so no window stays attached to the closing
        // activity.
        if (noBoxContinueDialog != null && noBoxContinueDialog.isShowing()){
            noBoxContinueDialog.dismiss();
        }
        if (timeOutFinishDialog != null && timeOutFinishDialog.isShowing()){
            timeOutFinishDialog.dismiss();
        }
        if (batchInfoDialog != null && batchInfoDialog.isShowing()){
            batchInfoDialog.dismiss();
        }
        if (otherBatchBoxDialog != null && otherBatchBoxDialog.isShowing()){
            otherBatchBoxDialog.dismiss();
        }
        if (deleteLocalPhoneDialog != null && deleteLocalPhoneDialog.isShowing()){
            deleteLocalPhoneDialog.dismiss();
        }

        presenter.playFinishBatchVoice();
        finish();
    }

    //---------盲投end--------------------------

    //====================以下统一为 极速投递 的数据处理======================================

    private List<LikePhone> matchLocal(String scanedPhone) {
        List<LikePhone> result = new ArrayList<>();

        if (mCourierCustomerList != null && mCourierCustomerList.size() > 0) {

            for (CourierCustomer courierCustomer : mCourierCustomerList) {
                String phone = courierCustomer.getCustomerPhone();
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                // Only 11-digit customer numbers are kept; empty or other-length numbers are
                // skipped rather than failing substring below.
                if (phone.length() != 11) {
                    continue;
                }
                String left = phone.substring(0, 3);
                String right = phone.substring(7);
                if (phone.startsWith(left) && phone.endsWith(right)) {
                    LikePhone likePhone = new LikePhone();
                    // The scanned text is stored only as the match word; it does not filter which
                    // customers are returned.
                    likePhone.setMatchWord(scanedPhone);
                    likePhone.setMatchLocal(false);
                    if (phone.length() == 11) {
                        // The display value is the middle four digits, e.g. "13812345678" shows
                        // "1234", while the full number is kept as the real phone.
                        likePhone.setDisplayPhone(phone.substring(3, 7));
                        likePhone.setRealPhone(phone);
                    }
                    result.add(likePhone);
                }
            }

        }
        return result;
    }


    /**
     * 设置APP选择的快递公司
     */
    private void handleSetCompany(String skipExpress) {
        // "999" leaves the company, task and UI untouched, including the switch UI refresh at the
        // end.
        if ("999".equals(skipExpress)) {
            return;
        }
        ExpressCompanyV2 originCompany = presenter.getExpressCompany();
        ExpressCompanyV2 newCompany = null;
        if (!TextUtils.isEmpty(skipExpress)) {
            try {
                ExpressCompanyV2 tempCompany = new ExpressCompanyV2();
                // A non-numeric id throws here, so neither the presenter nor the task is changed
                // and the fallback below decides the company.
                tempCompany.setComId(Long.parseLong(skipExpress));

                if (presenter.getExpressCompanyList() != null) {
                    for (ExpressCompanyV2 companyV2: presenter.getExpressCompanyList()) {
                        if(companyV2.getComId()==tempCompany.getComId()){
                            tempCompany.setComName(companyV2.getComName());
                            tempCompany.setComLogoUrl(companyV2.getComLogoUrl());
                            // The new company counts as changed only when its id is in the loaded
                            // list; an unknown id is still applied but without name or logo and
                            // without a voice tip.
                            newCompany = tempCompany;
                        }
                    }
                }

                presenter.setExpressCompany(tempCompany);
                presenter.getTask().setExpress(tempCompany);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // If the task has no company yet, it takes the presenter's current one so the task and the
        // screen agree.
        if (presenter.getTask().getExpress() == null && presenter.getExpressCompany() != null) {
            presenter.getTask().setExpress(presenter.getExpressCompany());
        }

        if (presenter.getTask().getExpress() != null) {
            displayExpressCompany(presenter.getTask().getExpress());
        }

        boolean needVoiceTip = false;
        // The voice tip plays on the first company chosen, or when a listed company with a
        // different id replaces it.
        if (originCompany == null) {
            needVoiceTip = true;
        } else {
            if (newCompany != null && originCompany.getComId()!=newCompany.getComId()) {
                needVoiceTip = true;
            }
        }
        if (needVoiceTip && presenter.getTask().getExpress() != null) {
            VoiceHelper.playCompanyWithId(presenter.getTask().getExpress().getComId() + "");
        }

        updateSwitchUI();
    }

    @Override
    public void executeOnLoadExpressCompany(List<ExpressCompanyV2> data, int total) {
        if (isVisible()) {
            presenter.getExpressCompany();
        }
        // 输入布局可见时刷新界面上的快递公司
        if(mLyInput.getVisibility()==View.VISIBLE){ // input布局可见
            if (presenter.getExpressCompany() != null) {
                displayExpressCompany(presenter.getExpressCompany());
            }
        }
    }

    // -------------极速投递方法整理--------------

    /**
     * 根据快递单号查询手机号码
     */
    protected void getCustomerPhoneByCode(String barCodeDecoded) {
        // An empty code starts no loading indicator and no request.
        if (TextUtils.isEmpty(barCodeDecoded)) {
            return;
        }
        showLoadingInfo();
        searchPhoneCenter.startLoadBResult(barCodeDecoded);
        mStartGetPhoneTime = System.currentTimeMillis();
        Logger.e(TAG, "根据运单查询明文手机号:" + barCodeDecoded);
        presenter.requestPhoneByExpressCode(presenter.getCabinet().getCabinetId(), barCodeDecoded);
    }



    /**
     * 获取手机号结果
     *
     * @param runCodeDecoded 运单号
     * @param data           运单信息
     * @param timeUsed       耗时
     */
    @Override
    public void executeOnLoadPhoneByExpressCode(final String runCodeDecoded, GetCustomerPhoneByCodeResponseV2.Data data, final long timeUsed) {
        hideLoadingInfo();
        final String inputCode = mEtExpressCode.getText().toString();
        // A result is used only if it answers the code still in the input box, so late replies for
        // earlier scans are dropped, and only if the phone is unmasked (no "*" or "-").
        if (data != null && runCodeDecoded != null && runCodeDecoded.equals(inputCode)
                && !TextUtils.isEmpty(data.getCustomerPhone()) && !"***".equals(data.getCustomerPhone())
                && !data.getCustomerPhone().contains("*") && !data.getCustomerPhone().contains("-")) {
            Logger.e(TAG, "运单:" + runCodeDecoded + ",查询明文手机号成功:" + data.getCustomerPhone() + "耗时:" + timeUsed);
            data.setExpressCode(runCodeDecoded);
            // Both branches report to searchPhoneCenter, so the pending lookup started in
            // getCustomerPhoneByCode is resolved whether or not a phone was found.
            searchPhoneCenter.loadedBResult(runCodeDecoded, data);
            // Elapsed time is measured from mStartGetPhoneTime, set just before the request was
            // sent.
            getPhoneTimeUsed = Math.abs(System.currentTimeMillis() - mStartGetPhoneTime);

            checkPhoneAndInput();
            UMEvent.onEventYunDuanShuju(this);
        } else {
            Logger.e(TAG, "运单:" + runCodeDecoded + ",没有查询到明文手机号:" + runCodeDecoded + "耗时:" + timeUsed);
            searchPhoneCenter.loadedBResult(runCodeDecoded,null);
            checkPhoneAndInput();
        }
    }


    @Override
    public void showLoadingInfo(){
        // The spinner only shows when the company is picked automatically.
        if(presenter.isAutoCompany()){
            mPbLoadingCode.setVisibility(View.VISIBLE);
        }
    }
}
