/*
 * Confirmation dialog for cancelling one BatchExpressInfo. The user picks a reason from two
 * checkable rows, stored in type as 1 or 2, with 0 meaning none. The positive button dismisses the
 * dialog and passes the info and type to onCancelExpressInfo, but an item in STATUS_WAIT_BIND with
 * no reason chosen only gets a toast. updateUI shows either the reason block or the message,
 * depending on whether the item is STATUS_BIND; it runs on show and on updateTask while the dialog
 * is showing. Every dismissal also reports onCancel through the dismiss listener, so a confirmed
 * cancel reaches the caller through both callbacks.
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
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.util.ToastTool;

public class BatchCancelDialog extends Dialog {
    private static final String TAG = BatchCancelDialog.class.getSimpleName();


    public interface ICancelBatchCallback {
        /**
         * 取消包裹
         *
         * @param info
         */
        void onCancelExpressInfo(BatchExpressInfo info, int type);


        /**
         * 取消
         */
        void onCancel();
    }

    /**
     * Replaced by updateTask; the click handlers read the field, not the constructor argument, so
     * they act on the latest info.
     */
    private BatchExpressInfo expressInfo;
    private final ICancelBatchCallback callback;

    private View lyUnbind;
    private View tvMessage;

    private CheckedTextView tvException;
    private CheckedTextView tvNormal;
    /**
     * Bound to the main looper; its queue is cleared when the window detaches.
     */
    private Handler mDelayCheckHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
        }
    };



    public BatchCancelDialog(Context context, BatchExpressInfo expressInfo, ICancelBatchCallback callback) {
        super(context, R.style.wait_ws_dialog);
        this.callback = callback;
        this.expressInfo = expressInfo;

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_batch_v2, null);

        lyUnbind = root.findViewById(R.id.ly_unbind);
        tvMessage = root.findViewById(R.id.tv_message);

        tvException = root.findViewById(R.id.tv_exception);
        tvNormal = root.findViewById(R.id.tv_normal);

        TextView tvNegative = root.findViewById(R.id.tv_negative);
        TextView tvPositive = root.findViewById(R.id.tv_positive);

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: status STATUS_WAIT_BIND with type 0 shows the toast and leaves the
                // dialog open, while any other status proceeds even with type 0.
                if (BatchCancelDialog.this.expressInfo.getStatus() == BatchExpressInfo.STATUS_WAIT_BIND && type == 0) {
                    showToast("请选择取消原因");
                }else {
                    dismiss();
                    if (null != callback) {
                        callback.onCancelExpressInfo(BatchCancelDialog.this.expressInfo,type);
                    }
                }

            }
        });


        tvException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a row is chosen, the choice can switch between 1 and 2 but never return to
                // 0.
                type = 1;
                updateCheck();
            }
        });
        tvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                updateCheck();
            }
        });
        setContentView(root);
        // Disables the back key, so only the two buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });


        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                updateUI(BatchCancelDialog.this.expressInfo);

            }
        });
        // The dialog is not showing yet, so this only stores the info; the show listener draws it.
        updateTask(expressInfo);
    }

    /**
     * Field initializers run before the constructor body, so type is already 0 when the listeners
     * above first read it.
     */
    private int type = 0;

    private void updateCheck() {
        // Redraws both rows on every call, so at most one row shows as checked; only the start
        // drawable is set and the other three are cleared.
        tvException.setCompoundDrawablesRelativeWithIntrinsicBounds(type == 1 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked, 0,0, 0);
        tvNormal.setCompoundDrawablesRelativeWithIntrinsicBounds(type == 2 ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked, 0,0, 0);
    }

    @Override
    public void show() {
        super.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Only the width is set, to 75% of the display; the height stays as the layout gives it.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.75f);
        getWindow().setAttributes(attributes);

    }

    private void updateUI(BatchExpressInfo expressInfo) {
        if (null == lyUnbind) {
            return;
        }
        // STATUS_BIND hides the reason block and shows the message; any other status does the
        // reverse.
        lyUnbind.setVisibility(expressInfo.getStatus() == BatchExpressInfo.STATUS_BIND ? View.GONE : View.VISIBLE);
        tvMessage.setVisibility(expressInfo.getStatus() == BatchExpressInfo.STATUS_BIND ? View.VISIBLE : View.GONE);
    }

    public void updateTask(BatchExpressInfo expressInfo) {
        this.expressInfo = expressInfo;
        if (isShowing()) {
            updateUI(expressInfo);
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending messages and callbacks so that none run after the window is gone.
        if (null != mDelayCheckHandler) {
            mDelayCheckHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showToast(String message) {
        ToastTool.showToast(CTSMApplication.getInstance(), message, Toast.LENGTH_LONG);
    }
}
