/*
 * Shown when the balance is too low to deliver, asking whether to recharge now. OK opens
 * WXPayEntryActivity straight from this dialog, passes StringUtil.getUserBalance() as the "info"
 * extra, and closes. Cancel and Back only close. The result of OK is the new screen, not a
 * callback.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;

/**
 * Description : 余额不足的时候，弹出View
 */
public class ShowMoneyNotEnoughDialog extends Dialog
{

    TextView tv_title ;
    Button btnOk;
    Button btnCancel;
    private EditSend editSend;
    private Context mContext;

    public ShowMoneyNotEnoughDialog(Context context)
    {
        super(context, R.style.CustomDialog);
        mContext = context;
        init();
    }

    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    public interface EditSend {
        public void sendEdit(String status);
    }

    public void init() {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_express_confirm, null);
        setContentView(rootView);

        tv_title = (TextView) rootView.findViewById(R.id.tv_title);

        // The \n breaks the title onto a second line at a fixed point.
        tv_title.setText("您的余额不足，无法进行投递。是否\n立即充值?");

        btnOk = (Button) rootView.findViewById(R.id.btn_ok);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnOk.setText("立即充值");
        btnCancel.setText("取消");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                // The value is read when OK is tapped, not when the dialog was built, so it
                // reflects any change made while the dialog was open.
                intent.putExtra("info",StringUtil.getUserBalance());
                mContext.startActivity(intent);
                // The dialog is dismissed after startActivity, so it closes as the payment screen
                // opens.
                dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first Back event counts. It closes the dialog without opening the
                // payment screen.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

    }
}
