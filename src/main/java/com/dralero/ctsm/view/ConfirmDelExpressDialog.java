/*
 * Asks whether to delete the record for one waybill number. The id passed at construction appears
 * in the prompt. OK calls the EditSend callback and then dismisses, while Cancel and the back key
 * only dismiss.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;

public class ConfirmDelExpressDialog extends Dialog {
    private String mexpressId;

    private EditSend editSend;

    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    private Button btnOk;
    private Button btnCancel;
    private TextView tv_title;
    private Context mContext;

    public ConfirmDelExpressDialog(Context context, String expressId){
        super(context, R.style.CustomDialog);
		mContext = context;
		// Assigned before init because init puts it into the title text.
		mexpressId = expressId;
        init();
    }

    public void init() {
        // Reuses the withdraw confirmation's layout and relabels its title and buttons.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_express_confirm_cancle, null);
        setContentView(contentView);
        tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText("是否删除运单号："+mexpressId+"这条记录?");
        btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        btnOk.setText("确定");
        btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btnCancel.setText("取消");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so setEditSend must be called before the dialog is
                // shown. The callback receives no id and must already know which record to delete.
                editSend.sendEdit();
                ConfirmDelExpressDialog.this.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDelExpressDialog.this.dismiss();
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Back dismisses on the first press only and returns false. With setCancelable(false) the
        // default back cancel is off, so this listener does the closing.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    ConfirmDelExpressDialog.this.dismiss();
                }
                return false;
            }
        });
    }


    public interface EditSend{
        void sendEdit();
    }
}
