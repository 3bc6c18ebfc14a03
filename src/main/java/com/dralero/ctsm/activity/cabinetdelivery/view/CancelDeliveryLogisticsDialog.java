/*
 * Modal dialog for choosing one of three return reasons and confirming, with a price line and
 * cancel/confirm buttons. The constructor sizes the window, inflates the layout and installs
 * default listeners that only dismiss. setBtnConfirmTitle with a listener replaces the default
 * confirm handler. A click then first checks that a reason is selected and maps the chosen radio
 * button to 1, 2 or 3. It passes that number to the listener instead of dismissing.
 */
package com.dralero.ctsm.activity.cabinetdelivery.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.util.ToastTool;

public class CancelDeliveryLogisticsDialog extends Dialog {
    /**
     * Read on every confirm click to find the selected reason.
     */
    private final RadioGroup rgReason;
    private TextView txtTitle;
    private TextView txtContent;
    private TextView price;
    private LinearLayout view;
    private Button btnCancel;
    private Button btnConfirm;
    private View scrollView;
    private View btnLayout;
    private View line;
    private View lineBtnDivider;

    public CancelDeliveryLogisticsDialog(Context context) {
        super(context, R.style.CustomDialog);
        // 设置不能被点击外部切出
        setCanceledOnTouchOutside(false);
        // 设置宽高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width comes from a dimension resource; setLayoutParams can override both width and
        // height after construction.
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_width);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view1 = inflater.inflate(R.layout.dialog_cancel_delivery_logistics, null);
        setContentView(view1);

        // The views are looked up after setContentView, since findViewById searches the content
        // set there.
        rgReason = (RadioGroup) findViewById(R.id.rg_reason);
        rgReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });
        price = (TextView) findViewById(R.id.tv_price);
        txtTitle = (TextView) findViewById(R.id.alert_title);
        txtContent = (TextView) findViewById(R.id.alert_content);
        btnLayout = findViewById(R.id.alert_btn_layout);
        view = (LinearLayout) findViewById(R.id.alert_view);
        scrollView = findViewById(R.id.alert_scroll);
        line = findViewById(R.id.line_view);
        lineBtnDivider = findViewById(R.id.line_btn_divider);
        // Both buttons get a dismiss-only listener, so the dialog closes even if no listener is
        // supplied later.
        initBtnCancel();
        initBtnConfirm();
    }

    /**
     * 取消设置
     */
    private void initBtnCancel() {
        btnCancel = (Button) findViewById(R.id.alert_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 确定设置
     */
    private void initBtnConfirm() {
        btnConfirm = (Button) findViewById(R.id.alert_btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 左边按钮设置
     *
     * @param cancel   按钮文字
     * @param listener 点击监听
     */
    public void setBtnCancelTitle(String cancel, final OnClickListener listener) {
        setBtnCancelTitle(cancel);
        if (listener != null) {
            // This replaces the default dismiss. The listener receives position 0 and the dialog,
            // and must dismiss it itself if that is wanted.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, 0, CancelDeliveryLogisticsDialog.this);
                }
            });
        }
    }

    /**
     * 左边按钮设置
     *
     * @param cancel 文字
     */
    public void setBtnCancelTitle(String cancel) {
        // Shows both buttons, both divider lines and the button row, so the confirm button appears
        // even if its title was never set.
        btnLayout.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        lineBtnDivider.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
        btnCancel.setText(cancel);
    }

    /**
     * 右边按钮设置
     *
     * @param confirm  按钮文字
     * @param listener 点击监听
     */
    public void setBtnConfirmTitle(String confirm, final OnClickListener listener) {
        setBtnConfirmTitle(confirm);
        if (listener != null) {
            // This replaces the default dismiss listener. The dialog stays open unless the
            // listener dismisses it through the DialogInterface it receives.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int rgReasonId = rgReason.getCheckedRadioButtonId();
                    // getCheckedRadioButtonId returns -1 when nothing is checked, so a click
                    // without a selection only shows a toast and the listener is not called.
                    if (rgReasonId <= 0) {
                        ToastTool.showToast(v.getContext(), "请选择退回原因", 0);
                        return;
                    }
                    // Maps the checked button to a reason number; for example, rb_2 gives 2. Any
                    // other checked id keeps 0 and is still passed on.
                    int checkReasonId = 0;
                    switch (rgReasonId) {
                        case R.id.rb_1:
                            checkReasonId = 1;
                            break;
                        case R.id.rb_2:
                            checkReasonId = 2;
                            break;
                        case R.id.rb_3:
                            checkReasonId = 3;
                            break;
                        default:
                            break;
                    }
                    listener.onClick(v, checkReasonId, CancelDeliveryLogisticsDialog.this);
                }
            });
        }
    }

    /**
     * 右边按钮设置
     *
     * @param confirm 文字
     */
    public void setBtnConfirmTitle(String confirm) {
        // Unlike setBtnCancelTitle, this leaves the cancel button and lineBtnDivider as they are.
        btnLayout.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        btnConfirm.setText(confirm);
    }

    /**
     * 设置布局大小
     *
     * @param w 宽
     * @param h 高
     */
    public void setLayoutParams(int w, int h) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = w;
        lp.height = h;
        getWindow().setAttributes(lp);
    }

    /**
     * pos carries the reason number from confirm (1 to 3, or 0) and 0 from cancel.
     */
    public interface OnClickListener {
        void onClick(View view, int pos, DialogInterface dialog);
    }

    public void setPrice(String price) {
        this.price.setText(price);
    }
}
