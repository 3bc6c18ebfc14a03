/*
 * A bottom-anchored choice dialog that offers two options and a cancel button, and reports the
 * choice through SelectCallback. Every constructor runs initView, which sets the layout, pins the
 * window to the bottom and routes all three button clicks to this class's onClick. show stretches
 * the window to the full display width after the base show. It casts the stored context to
 * Activity, so the dialog must be built with an Activity context.
 */
package com.dralero.ctsm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;

public class CommonSelectDialog extends Dialog implements View.OnClickListener {
    private Button btnSelection1, btnSelection2;
    private SelectCallback selectCallback;
    private TextView tvTip;
    private int delState;
    private Button btnCancel;
    /**
     * Kept for show, which needs the Activity's window manager to read the display width.
     */
    private Context mContext;

    public interface SelectCallback {
        void onSelect1();
        void onSelect2();
    }

    public CommonSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public CommonSelectDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public CommonSelectDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setContentView(R.layout.dialog_common_select);
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        btnSelection1 = (Button) findViewById(R.id.selection_1);
        btnSelection2 = (Button) findViewById(R.id.selection_2);
        btnCancel = (Button) findViewById(R.id.cancle);
        btnSelection1.setOnClickListener(this);
        btnSelection2.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setSelection1Title(String str) {
        if (btnSelection1 != null) {
            btnSelection1.setText(str);
        }
    }

    public void setSelection2Title(String str) {
        if (btnSelection1 != null) {
            btnSelection2.setText(str);
        }
    }

    /**
     * The tip view becomes visible only once text is set.
     */
    public void setTip(String tip) {
        if (tvTip != null) {
            tvTip.setText(tip);
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    @Override
    public void onClick(View v) {

        // The option buttons dismiss and call back only when a callback is set; without one a tap
        // on them does nothing, while cancel always dismisses.
        switch (v.getId()) {
            case R.id.selection_1:
                if (selectCallback != null) {
                    // Dismiss runs before the callback, so anything the callback opens or finishes
                    // happens after this dialog has closed.
                    dismiss();
                    selectCallback.onSelect1();
                }
                break;
            case R.id.cancle:
                dismiss();

                break;
            case R.id.selection_2:
                if (selectCallback != null) {
                    dismiss();
                    selectCallback.onSelect2();
                }
                break;
        }

    }

    public void hidDel() {
        delState = View.GONE;
    }

    public void showDel() {
        delState = View.VISIBLE;
    }

    @Override
    public void show() {
        super.show();
        // The width is applied after super.show, once the window is attached; the height keeps
        // whatever the style gives.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }
}
