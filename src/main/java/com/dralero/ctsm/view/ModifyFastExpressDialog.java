/*
 * Lets the user edit the express code of one item in a refused batch, then writes it back into
 * that item. The constructor stores the item, its batch, the batch's items and a callback, then
 * inflates and wires the view. OK rejects an empty code, a code with an apostrophe, a code
 * StringUtil does not accept, and a changed code already held by another item in the list. A code
 * that passes is set on the item, stored in MemoryStorage for some batches, and reported through
 * EditSend before the dialog closes. Cancel and a single back press just close it.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

import java.util.List;

public class ModifyFastExpressDialog extends Dialog {
    private String mCourierId;
    private ClearEditText etExpressCode;
    private RefuseExpress mRefuseExpress;
    private Context mContext;
    private RefuseBatch mRefuseBatch;
    private List<RefuseExpress> mRefuseExpressList;

    private EditSend mEditSend;

    public ModifyFastExpressDialog(Context context, RefuseExpress refuseExpress, RefuseBatch refuseBatch, List<RefuseExpress> refuseExpressList, EditSend editSend) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.mRefuseBatch = refuseBatch;
        this.mRefuseExpress = refuseExpress;
        this.mRefuseExpressList = refuseExpressList;
        this.mEditSend = editSend;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_fast_express, null);
        setContentView(contentView);
        // Outside touches and the default back cancel are off, so the buttons and the key listener
        // are the only ways to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event (repeat count 0) dismisses; returning false still
                // passes the event on to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });
        mCourierId = CTSMApplication.getInstance().getCourierId();
        etExpressCode = (ClearEditText) contentView.findViewById(R.id.et_express_code);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        // The field starts with the current code, so an unchanged OK keeps the same value.
        etExpressCode.setText(mRefuseExpress.getExpressCode());

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newExpressCode = etExpressCode.getText().toString();

                if (newExpressCode.length() == 0) {
                    ToastTool.showToastShort(mContext, "快件单号不能为空");
                    return;
                }
                //判断输入的运单号是否合规
                if (newExpressCode.contains("'")) {
                    ToastTool.showToastShort(mContext, "运单号包含非法字符请修改");
                    return;
                }
                // A second check after the apostrophe test; the accepted format is decided by
                // StringUtil.isCorrectExpressCode.
                if (!StringUtil.isCorrectExpressCode(newExpressCode)) {
                    ToastTool.showToastShort(mContext, "运单号包含非法字符请修改");
                    return;
                }
                //只有运单号有所改变时才进行判断是否重复
                if (!newExpressCode.equals(mRefuseExpress.getExpressCode())) {
                    // The edited item may itself be in this list, so the scan runs only for a
                    // changed code. Example: keeping "A1" passes, while changing it to "B2" fails
                    // if any entry already holds "B2".
                    for (RefuseExpress refuseExpress : mRefuseExpressList) {
                        if (refuseExpress.getExpressCode().equals(newExpressCode)) {
                            ToastTool.showToastShort(CTSMApplication.getInstance(), "同一批次不允许存在相同运单");
                            return;
                        }
                    }
                }

                // The bean is changed in place, so any list holding it already shows the new code
                // when sendEdit runs.
                mRefuseExpress.setExpressCode(newExpressCode);
                // Only a batch with delivery status 6 that is not new also gets the edited item
                // put into MemoryStorage.
                if (mRefuseBatch.getDeliveryStatus() == 6 && !mRefuseBatch.isNew()) {
                    MemoryStorage.getInstance().setRefuseExpress(mRefuseExpress);
                }

                // The callback runs before dismiss and only on the success path, never after a
                // rejected input.
                mEditSend.sendEdit();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Repeats the cancel settings; the listener set here replaces the earlier one with the
        // same back-key behaviour.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });


    }

    /**
     * Fired after a valid code is written into the item; it carries no arguments, so the receiver
     * reads the changed bean itself.
     */
    public interface EditSend {
        public void sendEdit();
    }
}
