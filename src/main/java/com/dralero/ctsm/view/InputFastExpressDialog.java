/*
 * Modal dialog for typing one waybill code into a refuse batch. The OK button passes the field's
 * raw text to saveFastExpress, which checks the code in this order: emptiness, illegal characters,
 * the site's remaining quota, the 200-per-batch cap and duplicates. An accepted code is put at the
 * head of the list supplied by the caller, may also be recorded in MemoryStorage, and is reported
 * through editSend. The list reference comes from the constructor, so the caller sees every
 * addition directly. show(String) fills the field before displaying, and showEt_express_code
 * focuses the field and opens the keyboard after a short delay.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

import java.util.List;

/**
 * 快递单输入框
 */
public class InputFastExpressDialog extends AInputExpressDialog{
    private Context mContext;
    /**
     * Held by reference from the caller; saveFastExpress inserts accepted codes at index 0, so the
     * newest entry comes first.
     */
    private List<RefuseExpress> mRefuseExpressList;
    private ClearEditText et_express_code;
    private String mCourierId;
    private RefuseBatch mRefuseBatch;
    // 站点可收件总数
    private int mSiteExpressCount = -1;

    /**
     * -1 means no site quota is known; any other value turns on the remaining-count checks in
     * saveFastExpress, and 0 blocks every add.
     */
    @Override
    public void setSiteExpressCount(int count) {
        mSiteExpressCount = count;
    }

    public InputFastExpressDialog(Context context, RefuseBatch batch, List<RefuseExpress> mExpressData, AInputExpressDialog.EditSend editSend) {
        super(context, R.style.CustomDialog);
        mContext = context;
        mRefuseBatch = batch;
        mRefuseExpressList = mExpressData;
        this.editSend = editSend;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_fast_express, null);
        setContentView(view);
        // Touching outside cannot close the dialog; the key listener below dismisses it on the
        // first back press instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the initial press (repeat count 0) dismisses, so holding the key does not
                // fire again; returning false lets the event continue.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });
        CTSMApplication application = CTSMApplication.getInstance();
        mCourierId = application.getCourierId();

        et_express_code = (ClearEditText) view.findViewById(R.id.et_express_code);

        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is passed untrimmed, so leading or trailing spaces become part of the
                // code and of the duplicate comparison.
                String code = et_express_code.getText().toString();
                saveFastExpress(code);
                // Dismisses whether or not the code was accepted; a rejection shows only as a
                // toast.
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

    }

    @Override
    public void saveFastExpress(String expressCode) {
        // The first failing check shows a toast and returns without touching the list or calling
        // editSend.
        if (expressCode.length() == 0){
            ToastTool.showToastShort(mContext,
                    "快件单号不能为空");
            return;
        }
        if (expressCode.contains("'")) {
            ToastTool.showToastShort(mContext,
                    "运单号包含非法字符请修改");
            return;
        }
        if (!StringUtil.isCorrectExpressCode(expressCode)) {
            ToastTool.showToastShort(mContext,
                    "运单号包含非法字符请修改");
            return;
        }
        // mSiteExpressCount != -1 说明已设置站点可收件数
        if(mSiteExpressCount != -1){
            // 站点剩余可收件数是否已用完
            if(mSiteExpressCount - mRefuseExpressList.size() <= 0) {
                ToastTool.showToastShort(mContext, getContext().getString(R.string.site_no_express_count));
                return;
            }
            else if(mSiteExpressCount - mRefuseExpressList.size() <= 6) {
                // With 1 to 6 slots left, the add still goes ahead with a warning; the minus one
                // counts the code being added, e.g. a total of 10 with 5 listed shows 4.
                int siteExpressCount = mSiteExpressCount - mRefuseExpressList.size() - 1;
                ToastTool.showToastShort(mContext, "此站点今日还可再收" + siteExpressCount + "件");
            }
        }
        // Compared against the size before adding, so the batch never grows past 200 through this
        // method.
        if(mRefuseExpressList.size() >= 200) {
            ToastTool.showToastShort(mContext, "为了您更好的体验，每个批次最多投递200件。");
            return;
        }

        // Exact, case-sensitive match against every code already in the batch.
        for (RefuseExpress oBatch : mRefuseExpressList) {
            if (oBatch.getExpressCode().equals(expressCode)) {
                ToastTool.showToastShort(CTSMApplication.getInstance(), "同一批次不允许存在相同运单");
                return;
            }
        }
        RefuseExpress refuseUpdate = new RefuseExpress();
        refuseUpdate.setExpressSeq(mRefuseBatch.getExpressSeq());
        refuseUpdate.setExpressCode(expressCode);
        mRefuseExpressList.add(0, refuseUpdate);

        // 保存批次
        boolean deliveryStatus = mRefuseBatch.getDeliveryStatus().intValue() == 6;
        // Only when the batch is not new and its delivery status is 6 is the item also stored in
        // MemoryStorage, with an id built from the batch sequence and the current time in
        // milliseconds, and the batch count refreshed to the new list size.
        boolean uploadWeb = !mRefuseBatch.isNew() & deliveryStatus;

        if(uploadWeb){
            refuseUpdate.setExpressId(mRefuseBatch.getExpressSeq()
                    + System.currentTimeMillis());
            MemoryStorage.getInstance().setRefuseExpress(refuseUpdate);
            mRefuseBatch.setExpressCount(mRefuseExpressList.size());
            MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, 2);
        }

        // Runs on every accepted code, whether or not MemoryStorage was updated.
        editSend.sendEdit();
    }

    @Override
    public void show(String express_code) {
        // Replaces any text left from an earlier use before the dialog appears.
        et_express_code.setText(express_code);
        show();
    }

    @Override
    public void showEt_express_code() {
        // new Handler() binds to the calling thread's Looper, so call this from a thread that has
        // one, normally the main thread; focus and keyboard are requested 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置可获得焦点
                et_express_code.setFocusable(true);
                et_express_code.setFocusableInTouchMode(true);
                //请求获得焦点
                et_express_code.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager)
                        et_express_code.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_express_code, 0);
            }

        }, 200);
    }

    /**
     * This dialog has no phone field, so there is nothing to focus.
     */
    @Override
    public void showEt_user_telphone() {

    }
}
