/*
 * A message dialog with one check button that closes it, built with the CustomDialog style and not
 * closed by touching outside. The two-argument constructor delegates to the one-argument one and
 * then sets the text, so the views already exist when setData runs.
 */
package com.dralero.ctsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;

/**
 * @Description: 显示外部信息Dialog
 */
public class CommonTipDialog extends Dialog implements View.OnClickListener {

    private View  btnCheck;
    private TextView tvTip;

    /**
     * 构造函数
     *
     * @param context
     */
    public CommonTipDialog(Context context, String tipStr) {
        this(context);
        setData(tipStr);
    }

    public CommonTipDialog(Context context) {
        super(context, R.style.CustomDialog);
        View view = View.inflate(context, R.layout.dialog_comm_tip, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        tvTip = (TextView) findViewById(R.id.tv_tip);
        btnCheck = findViewById(R.id.btn_check);
        btnCheck.setOnClickListener(this);
    }

    /**
     * The text can be replaced at any time after construction, including while the dialog is
     * showing.
     */
    public void setData(String str) {
        if (tvTip != null) {
            tvTip.setText(str);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_check) {
            dismiss();
        }
    }
}
