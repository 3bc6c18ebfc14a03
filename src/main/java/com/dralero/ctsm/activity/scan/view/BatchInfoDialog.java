/*
 * Shows the state of a blind-delivery batch task and lets the user open its boxes. It lists the
 * task's boxes, titles the dialog with the opened and total box counts, and draws the cabinet that
 * holds the task's start column. Tapping an eligible box reports it straight to onOpenBox without
 * closing the dialog. The refresh, open-all and open-other buttons only forward to the callback,
 * and updateTask draws new task state while the dialog is showing. Any dismissal, from the close
 * icon or a call from outside, reports onCancel.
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
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.grid.BatchBoxStatus;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.BoxColumnDataHelper;
import com.dralero.ctsm.util.ToastTool;

import java.util.List;

/**
 * 扫描-盲投信息
 */
public class BatchInfoDialog extends Dialog {
    private static final String TAG = BatchInfoDialog.class.getSimpleName();

    private final BoxLayoutView boxLayout;
    private BoxColumnData data = null;
    private final RecyclerView rvBox;
    private final TextView tvBoxInfo;
    private final BatchTaskBoxAdapter adapter;
    private final View ivClose;
    private final IBatchInfoCallback callback;
    private int boxShowFlag;

    @SuppressLint("HandlerLeak")
    private Handler mDelayCheckHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public BatchInfoDialog(Context context, BatchTask task, List<BoxColumnData> list, IBatchInfoCallback callback, int boxShowFlag) {
        super(context, R.style.wait_ws_dialog);
        // Passed unchanged to the cabinet drawing on every redraw.
        this.boxShowFlag = boxShowFlag;
        this.callback = callback;

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_batch_info, null);
        boxLayout = (BoxLayoutView) view.findViewById(R.id.box_layout);

        // 查找包含任务起始列的格口数据
        {
            // Columns are counted across cabinets in list order, and the first cabinet whose range
            // covers the task's start column is kept. Example: with two cabinets of 5 columns, the
            // first covers 0 to 4 and the second covers 5 to 9, so start column 7 matches at the
            // second cabinet's third column. If none matches, data stays null and no cabinet is
            // drawn, so box taps never reach onOpenBox.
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

        tvBoxInfo = (TextView) view.findViewById(R.id.tv_title);

        //初始化Adapter
        rvBox = (RecyclerView) view.findViewById(R.id.rv_box);
        // The list's own open callback does nothing; boxes are opened only through taps in the
        // cabinet drawing.
        adapter = new BatchTaskBoxAdapter(new BatchTaskBoxAdapter.BatchBoxOperationCallback() {
            @Override
            public void open(BatchBox box) {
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

        // These three buttons leave the dialog open, so the caller can follow up with updateTask.
        view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRefreshTask();
                }
            }
        });

        view.findViewById(R.id.btn_open_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOpenAllEmptyBox();
                }
            }
        });

        view.findViewById(R.id.tv_open_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback!= null) {
                    callback.onOpenOther();
                }
            }
        });


        setContentView(view);
        // The back key and outside taps cannot close the dialog, so the close icon is its only
        // built-in way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // onCancel follows every dismiss, including the close icon.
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
                // Uses the constructor's task, so each show draws that task and not one passed
                // earlier to updateTask.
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
        // Takes 95 percent of the screen in each direction, truncated to int; a 1920-pixel height
        // gives 1824.
        lp.width = (int) (display.getWidth() * 0.95f);
        lp.height = (int) (display.getHeight() * 0.95f);
        getWindow().setAttributes(lp);
    }

    private void updateUI(BatchTask task) {
        if (rvBox != null && adapter != null) {
            adapter.setNewData(task.getBoxes());
            adapter.notifyDataSetChanged();
        }

        if (tvBoxInfo != null) {
            // The title shows opened over total boxes; 3 opened out of 10 reads (3/10).
            tvBoxInfo.setText("盲投信息(" + task.getOpenBoxCount() + "/" + task.getBoxCount() + ")");
        }

        if (boxLayout != null) {
            if (data != null) {
                // The task's box state is written into the cabinet data before drawing, and the
                // eligibility check reads that state.
                BoxColumnDataHelper.INSTANCE.fillBatchTask(task, data);
                boxLayout.setData(data, new BoxLayoutView.OnBoxOperationDelegate() {
                    // Only boxes with a batch status other than NO_BATCH_BOX or BIND that are
                    // neither the container nor the display count as taps. Nothing is stored, so
                    // every qualifying tap, even on the same box, calls onOpenBox again.
                    @Override
                    public void onBoxClick(GridBean box, BoxColumnData model) {
                        // 格口是否可选
                        if (box.getBatchStatus() != null && box.getBatchStatus() != BatchBoxStatus.NO_BATCH_BOX
                                && !box.isBoxContainer() && !box.isDisplay() && box.getBatchStatus() != null && box.getBatchStatus() != BatchBoxStatus.BIND) {
                            // 表示选择了格口
                            if (callback != null) {
                                callback.onOpenBox(box);
                            }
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
     * Does nothing while the dialog is hidden; the next show redraws from the constructor's task.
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

    public interface IBatchInfoCallback {
        /** 打开选中的格口*/
        void onOpenBox(GridBean box);
        /** 重新请求总体信息*/
        void onRefreshTask();
        /** 打开全部空格口*/
        void onOpenAllEmptyBox();
        /** 打开其他*/
        void onOpenOther();
        /** 弹窗关闭*/
        void onCancel();

    }

}
