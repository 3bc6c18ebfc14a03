/*
 * Lets the user pick the box whose door did not respond to closing and choose how to go on with
 * that delivery. The dialog lists the task's boxes and draws the cabinet that holds the task's
 * start column. Tapping an eligible box in the drawing stores it as the selection. Either action
 * button then dismisses the dialog and passes the selection to onOpenBox, flagged as an exception
 * report or a plain open, together with forCancel. Every dismissal reports onCancel, and
 * updateTask redraws with new task state while the dialog is showing.
 */
package com.dralero.ctsm.activity.scan.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskBoxAdapter;
import com.dralero.ctsm.activity.scan.batch.BatchBox;
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.grid.BatchBoxStatus;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.BoxColumnDataHelper;
import com.dralero.ctsm.util.ToastTool;

import java.util.List;

/**
 * 关门无响应
 */
public class BatchErrorBoxDialog extends Dialog {
    private static final String TAG = BatchErrorBoxDialog.class.getSimpleName();

    private final BoxLayoutView boxLayout;
    private BoxColumnData data = null;
    private final RecyclerView rvBox;
    private final TextView tvTitle;
    private final BatchTaskBoxAdapter adapter;
    private final View ivClose;
    private final IBatchErrorBoxCallback callback;
    /**
     * Box tapped in the drawing; it is null until the first eligible tap. updateTask does not
     * clear it, so a redraw keeps the earlier choice.
     */
    private GridBean selectBox;
    private final BatchExpressInfo expressInfo;
    /**
     * When true, the title and buttons speak of cancelling the delivery, and the value is passed
     * on as the last onOpenBox argument.
     */
    private final boolean forCancel;
    private int boxShowFlag;

    @SuppressLint("HandlerLeak")
    private Handler mDelayCheckHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public BatchErrorBoxDialog(Context context, BatchTask task, BatchExpressInfo expressInfo, List<BoxColumnData> list, IBatchErrorBoxCallback callback, int batchBoxType, boolean forCancel) {
        super(context, R.style.wait_ws_dialog);
        this.boxShowFlag = batchBoxType ;
        this.callback = callback;
        this.forCancel = forCancel;
        this.expressInfo = expressInfo;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_batch_error_box, null);
        this.boxLayout = (BoxLayoutView) view.findViewById(R.id.box_layout);

        // 查找包含任务起始列的格口数据
        {
            // Columns are numbered in sequence across all cabinets in list order, and the first
            // cabinet whose range holds the task's start column is kept. Example: with cabinets of
            // 3 and 4 columns, the first covers 0 to 2 and the second covers 3 to 6, so start
            // column 4 matches at the second cabinet's second column. If no cabinet matches, data
            // stays null and the drawing is never filled. No box can then be selected, and both
            // buttons only show the prompt.
            int currentBoxNo = 0;
            for (BoxColumnData oneData : list) {
                for (int j = 0; j < oneData.getColumnCount(); j++) {
                    if (task.getStartColumn() == currentBoxNo) {
                        this.data = oneData;
                        break;
                    }
                    currentBoxNo++;
                }
                if (this.data != null) {
                    break;
                }
            }
        }

        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        //初始化Adapter
        rvBox = (RecyclerView) view.findViewById(R.id.rv_box);
        adapter = new BatchTaskBoxAdapter(new BatchTaskBoxAdapter.BatchBoxOperationCallback() {
            @Override
            public void open(BatchBox box) {
                //no op 不需要开格口
            }
        }, task.getBoxes());
        rvBox.setAdapter(adapter);

        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();//关闭
            }
        });

        TextView tvException = (TextView) view.findViewById(R.id.btn_exception);
        tvException.setText(forCancel ? "取消并上报格口异常" : "开格口并上报格口异常");
        tvException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both actions need a selection; without one the dialog stays open and a toast
                // asks the user to tap a box.
                if (selectBox == null) {
                    showToast("请点击格口图，选择关门无响应格口");
                    return;
                }
                dismiss(); //关闭
                if (callback != null) {
                    callback.onOpenBox(expressInfo, selectBox, true, forCancel);

                }
            }
        });

        TextView tvOpen = (TextView) view.findViewById(R.id.btn_open);
        tvOpen.setText(forCancel ? "取消投递" : "开格口");
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectBox == null) {
                    showToast("请点击格口图，选择关门无响应格口");
                    return;
                }
                dismiss(); //关闭
                if (callback != null) {
                    callback.onOpenBox(expressInfo, selectBox, false, forCancel);
                }
            }
        });

        setContentView(view);
        // The back key and outside taps cannot close the dialog. It closes only through the close
        // icon, the two actions, or a dismiss call from outside.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Runs after every dismiss, so the caller also gets onCancel after an onOpenBox choice and
        // must tell the two cases apart itself.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });


        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Uses the task given to the constructor, so each show draws that task and not one
                // passed earlier to updateTask.
                updateUI(task);
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Takes 95 percent of the screen in each direction, truncated to int; a 1080-pixel width
        // gives 1026.
        lp.width = (int) (display.getWidth() * 0.95f);
        lp.height = (int) (display.getHeight() * 0.95f);
        getWindow().setAttributes(lp);
    }

    private void updateUI(BatchTask task) {
        if (rvBox != null && adapter != null) {
            adapter.setNewData(task.getBoxes());
            adapter.notifyDataSetChanged();
        }

        if (tvTitle != null) {
            tvTitle.setText(forCancel ? "取消投递(关门无响应)" : "关门无响应");
        }

        if (boxLayout != null) {
            if (data != null) {
                // The helper writes the task's box state into the cabinet data before it is drawn,
                // and the eligibility check below reads that state.
                BoxColumnDataHelper.INSTANCE.fillBatchTask(task, data);
                boxLayout.setData(data, new BoxLayoutView.OnBoxOperationDelegate() {
                    // A box can be selected only if it has a batch status other than NO_BATCH_BOX
                    // or BIND and is neither the container nor the display. Taps on any other box
                    // are ignored.
                    @Override
                    public void onBoxClick(GridBean box, BoxColumnData model) {
                        // 格口是否可选
                        if (box.getBatchStatus() != null && box.getBatchStatus() != BatchBoxStatus.NO_BATCH_BOX
                                && !box.isBoxContainer() && !box.isDisplay() && box.getBatchStatus() != null && box.getBatchStatus() != BatchBoxStatus.BIND) {
                            //显示选中状态
                            boxLayout.selectBox(box);
                            selectBox = box;
                        }
                    }

                    @Override
                    public GridBean getSelectedBox() {
                        return null;
                    }
                }, boxShowFlag);
            }
        }
    }

    /**
     * Does nothing while the dialog is hidden; the next show redraws from the constructor's task
     * instead.
     */
    public void updateTask(BatchTask task) {
        if (isShowing()) {
            updateUI(task);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDelayCheckHandler != null) {
            mDelayCheckHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showToast(String msg){
        ToastTool.showToast(CTSMApplication.getInstance(),msg,Toast.LENGTH_LONG);
    }

    /**
     * exception is true from the exception button and false from the open button; cancelAll
     * carries forCancel.
     */
    public interface IBatchErrorBoxCallback {
        /** 开格口进行投递，true:异常，false：正常投递*/
        void onOpenBox(BatchExpressInfo expressInfo, GridBean box, boolean exception, boolean cancelAll);
        /** 弹窗关闭*/
        void onCancel();
    }

}
