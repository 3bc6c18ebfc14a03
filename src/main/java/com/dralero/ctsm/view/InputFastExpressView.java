/*
 * Embedded view that takes one waybill code for a refuse batch. It applies the same checks and
 * insert rules as the dialog variant, but trims the code first and stays on screen after OK.
 * handleOk runs saveFastExpress and treats a grown list as success, then clears the field and
 * confirms with a toast; Cancel only clears the field. Every text change forwards the trimmed code
 * to editSend.onExpressCodeChanged. show and showV2 let outside input fill the field only while it
 * is empty. The phone-related overrides do nothing or return false or null.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

import java.util.List;

/**
 * 输入快递单号
 */
public class InputFastExpressView extends AInputExpressView {
    private Context mContext;
    /**
     * Held by reference from the caller; accepted codes are inserted at index 0, so the caller's
     * list changes directly.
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

    public InputFastExpressView(Context context, RefuseBatch refuseBatch, List<RefuseExpress> refuseExpressList,
                                AInputExpressView.EditSend editSend) {
        super(context);
        mContext = context;
        mRefuseBatch = refuseBatch;
        mRefuseExpressList = refuseExpressList;
        this.editSend = editSend;
        init(context);
    }

    @Override
    public boolean canInputCodeAndPhone() {
        // True only while the code field holds no text at all.
        return TextUtils.isEmpty(et_express_code.getText());
    }

    @Override
    public boolean handleOk() {
        // The field is cleared and true returned only when the code was added. saveFastExpress
        // reports any rejection only through its own toast.
        String expressCode = et_express_code.getText().toString();
        // A change in size means the code was accepted, because saveFastExpress adds exactly one
        // entry on success and none on any rejection.
        int sizeBefore = mRefuseExpressList.size();
        saveFastExpress(expressCode);
        if (mRefuseExpressList.size() == sizeBefore) {
            return false;
        }
        // The field is cleared only after success, so a rejected code stays available for editing.
        resetInput();
        ToastTool.showToastShort(CTSMApplication.getInstance(), "添加成功");
        return true;
    }

    @Override
    public void handleClear() {
        et_express_code.getText().clear();
    }

    @Override
    public boolean isNeedShowSaveTipOnBack() {
        // The text is not trimmed here, so whitespace alone counts as input worth a save prompt.
        return !TextUtils.isEmpty(et_express_code.getText().toString());
    }

    @Override
    public boolean canGetPhone() {
        // This view has no phone field.
        return false;
    }

    @Override
    public void focusPhoneIfNeed() {

    }

    private void init(Context context) {
        inflate(context, R.layout.dialog_edit_fast_express, this);

        CTSMApplication application = CTSMApplication.getInstance();
        mCourierId = application.getCourierId();

        et_express_code = (ClearEditText) findViewById(R.id.et_express_code);
        et_express_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every edit, including clears, so the listener receives an empty string
                // when the field is emptied; the callback is guarded against null here.
                if (editSend != null)
                    editSend.onExpressCodeChanged(et_express_code.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOk();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only empties the field and does not remove or hide the view.
                resetInput();
            }
        });

    }

    private void resetInput() {
        et_express_code.getText().clear();
    }

    @Override
    public void saveFastExpress(String expressCode) {
        // Because of the trim, " ABC " and "ABC" count as the same code in the duplicate check,
        // and the trimmed form is stored.
        expressCode = expressCode.trim();
        // The first failing check shows a toast and returns without touching the list, which is
        // how handleOk detects the rejection.
        if (expressCode.length() == 0) {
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
        if (mSiteExpressCount != -1) {
            // 站点剩余可收件数是否已用完
            if (mSiteExpressCount - mRefuseExpressList.size() <= 0) {
                ToastTool.showToastShort(mContext, getContext().getString(R.string.site_no_express_count));
                return;
            } else if (mSiteExpressCount - mRefuseExpressList.size() <= 6) {
                // With 1 to 6 slots left, the add still goes ahead; the minus one counts this
                // code, e.g. a total of 10 with 5 listed shows 4.
                int siteExpressCount = mSiteExpressCount - mRefuseExpressList.size() - 1;
                ToastTool.showToastShort(mContext, "此站点今日还可再收" + siteExpressCount + "件");
            }
        }
        // Compared against the size before adding, so the batch never grows past 200 through this
        // method.
        if (mRefuseExpressList.size() >= 200) {
            ToastTool.showToastShort(mContext, "为了您更好的体验，每个批次最多投递200件。");
            return;
        }

        // Exact, case-sensitive match on the trimmed code against every entry already in the
        // batch.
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
        // Only for a batch that is not new and has delivery status 6 is the item also stored in
        // MemoryStorage, with an id built from the batch sequence and the current time, and the
        // batch count refreshed.
        boolean uploadWeb = !mRefuseBatch.isNew() & deliveryStatus;

        if (uploadWeb) {
            refuseUpdate.setExpressId(mRefuseBatch.getExpressSeq()
                    + System.currentTimeMillis());
            MemoryStorage.getInstance().setRefuseExpress(refuseUpdate);
            mRefuseBatch.setExpressCount(mRefuseExpressList.size());
            MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, 2);
        }

        // Runs only after the list has grown, whether or not MemoryStorage was updated.
        editSend.sendEdit();
    }

    @Override
    public boolean show(String code, String phone, int channel, int receiver) {
        // Writes only into an empty field, so text already typed is never overwritten; the return
        // value says whether the code was written.
        if (TextUtils.isEmpty(et_express_code.getText())) {
            et_express_code.setText(code);
            return true;
        }
        return false;
    }

    @Override
    public ShowResult showV2(String code, String phone, int channel, int receiver) {
        boolean isExpressCodeAlreadInput = false;
        boolean isBreak = false;
        // Empty field: fill it and set the first flag. Otherwise the third flag reports whether
        // the incoming code equals the text already there. The second flag is always false.
        boolean isWrites = TextUtils.isEmpty(et_express_code.getText());
        if (isWrites) {
            et_express_code.setText(code);
            isBreak = true;
        } else {
            isExpressCodeAlreadInput = code != null && code.equals(et_express_code.getText().toString());
        }
        return new ShowResult(isBreak, false, isExpressCodeAlreadInput);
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

    @Override
    public void showEt_user_telphone() {

    }

    @Override
    public void setCourierCustomerList() {

    }

    @Override
    public void clearRecommendPhoneList() {

    }

    @Override
    public boolean isNeedScanOCR() {
        return false;
    }

    @Override
    public EditText getEtExpressCode() {
        // Returns the live field, so callers can read or change its text directly.
        return et_express_code;
    }


    @Override
    public Phone7to11EditText getEtPhone() {
        // Returns null, so callers must handle this view having no phone field.
        return null;
    }

    @Override
    public void setExpressCompany(ExpressCompany mExpressCompany) {

    }
}
