/*
 * Modal dialog that asks why a fast-delivery order is being cancelled and reports the choice
 * through ICancelFastDeliverCallback. Two checkable rows set type to 1 or 2, with 0 meaning none
 * chosen, and the confirm button passes expressInfo and type to onCancelFastDeliver. An order in
 * STATUS_WAIT_CONFIRM cannot be confirmed until a reason is picked. updateTask can replace
 * expressInfo while the dialog exists, and the confirm handler reads the current field.
 */
package com.dralero.ctsm.activity.scan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.fastdeliver.FastDeliverExpress;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.util.ToastTool;

public class CancelFastDeliverDialog extends Dialog {
    private static final String TAG = CancelFastDeliverDialog.class.getSimpleName();
    /**
     * Main-thread handler with no handling of its own; onDetachedFromWindow clears anything queued
     * on it.
     */
    private Handler mDelayCheckHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private CheckedTextView tvException;
    private CheckedTextView tvNormal;
    /**
     * Selected reason: 0 none, 1 from tvException, 2 from tvNormal.
     */
    private int type = 0;
    private final ICancelFastDeliverCallback callback;
    private FastDeliverExpress expressInfo;

    public CancelFastDeliverDialog(Context context, FastDeliverExpress expressInfo, final ICancelFastDeliverCallback callback) {
        super(context, R.style.wait_ws_dialog);
        this.callback = callback;
        this.expressInfo = expressInfo;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_fast_deliver, null);
        tvException = (CheckedTextView) view.findViewById(R.id.tv_exception);
        tvNormal = (CheckedTextView) view.findViewById(R.id.tv_normal);
        TextView negative = (TextView) view.findViewById(R.id.tv_negative);
        TextView positive = (TextView) view.findViewById(R.id.tv_positive);
        //取消
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, not the constructor argument, so a later updateTask is
                // honoured; orders not waiting for confirmation may confirm with type 0.
                if(CancelFastDeliverDialog.this.expressInfo.getStatus() == FastDeliverExpress.STATUS_WAIT_CONFIRM){
                    if(type == 0){
                        showToast("请选择取消原因");
                        return;
                    }
                }
                // dismiss also fires the dismiss listener below, so a confirmed dialog reports
                // onCancel as well as onCancelFastDeliver.
                dismiss();
                if (null != callback) {
                    callback.onCancelFastDeliver(CancelFastDeliverDialog.this.expressInfo, type);
                }
            }
        });
        tvException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                updateCheck();
            }
        });
        tvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                updateCheck();
            }
        });
        setContentView(view);
        // Neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Runs on every dismissal, whichever button closed the dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(null != callback) {
                    callback.onCancel();
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if(null != callback) {
                    callback.onCancel();
                }
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                updateUI(expressInfo);
            }
        });
        // While the dialog is not showing this only stores the order; onShow refreshes the UI
        // later.
        updateTask(expressInfo);
    }

    /**
     * Only the row matching type gets the checked icon, so picking one row unchecks the other.
     */
    private void updateCheck(){
        tvException.setCompoundDrawablesRelativeWithIntrinsicBounds(type == 1 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked, 0, 0, 0);
        tvNormal.setCompoundDrawablesRelativeWithIntrinsicBounds(type == 2 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked, 0, 0, 0);
    }

    public void show() {
        super.show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dialog width is 75% of the display width, e.g. 810 px on a 1080-px display.
        params.width = (int) (display.getWidth() * 0.75f);
        getWindow().setAttributes(params);

    }

    /**
     * Replaces the order used by the confirm handler, refreshing the UI at once only while the
     * dialog is visible.
     */
    public void updateTask(FastDeliverExpress data) {
        this.expressInfo = data;
        if(isShowing()){
            updateUI(data);
        }
    }


    private void updateUI(FastDeliverExpress data){

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null != mDelayCheckHandler) {
            mDelayCheckHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showToast(String msg){
        // Shown with the application instance as context and long duration.
        ToastTool.showToast(CTSMApplication.getInstance(),
                msg, Toast.LENGTH_LONG);
    }


    /**
     * onCancelFastDeliver receives the order and reason code; onCancel is called on every
     * dismissal.
     */
    public interface ICancelFastDeliverCallback {
        void onCancelFastDeliver(FastDeliverExpress expressInfo, int type);
        void onCancel();
    }
}
