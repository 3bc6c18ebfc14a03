/*
 * Binds delivery tasks to rows of a BaseQuickAdapter list. Each row shows the cabinet, box label,
 * company, delivery code, phone, creation time and a status text derived from the sync state. Each
 * row's cancel button also counts down to the task's auto-confirm time. Tapping it asks
 * OperationCallback to cancel the task, and the end of the countdown reports the task through
 * onCountDownFinish. Both listeners are rebound on every convert call, so a recycled row always
 * reports the task it currently shows.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.view.CountDownButton;
import com.dralero.ctsm.bean.WrapDeliveryTask;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskListAdapter extends BaseQuickAdapter<WrapDeliveryTask, TaskListAdapter.ViewHolder> {

    /**
     * One static formatter is reused by every bind. The input is taken as epoch milliseconds
     * through new Date(long).
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private OperationCallback callback;

    public TaskListAdapter(OperationCallback callback) {
        super(R.layout.list_cell_delivery_task_v2);
        this.callback = callback;
    }

    @Override
    protected void convert(ViewHolder helper, WrapDeliveryTask item) {
        helper.setText(R.id.tv_cabinet, item.getCabinet().getCabinetName());
        // A box-show flag of 1 labels the box by its number. Any other value labels it by column
        // and row; for example, column 2 and row 5 give "2列5号".
        if(item.getCabinet().getBoxShowFlag() == 1){
            helper.setText(R.id.tv_box, item.getBox().getBoxNo()+ "号");
        }else{
            if(item.getTask().isPickBoxByType()){
                helper.setText(R.id.tv_box, item.getBox().getColumnNo()+ "列" + item.getBox().getRowNo() + "号");
            }else{
                helper.setText(R.id.tv_box, item.getBox().getColumnNo()+ "列" + item.getBox().getRowNo() + "号");
            }

        }
        helper.setText(R.id.tv_company, item.getTask().getExpress().getComName());
        helper.setText(R.id.tv_express_code, item.getTask().getDeliveryCode());
        helper.setText(R.id.tv_phone, item.getTask().getPhoneNum());
        helper.setText(R.id.tv_time, format.format(new Date(item.getTask().getReceiveCreateOrderTime())));

        StringBuffer status = new StringBuffer();
        // Any status other than the three handled here leaves the text empty.
        switch (item.getTask().getStatus()) {
            case DeliveryTask.STATUS_SYNCING:
                // While syncing, operations 0 and 1 show "取消投递中", operations 2 and 3 show "确认投递中",
                // and any other value shows "投递中".
                switch (item.getTask().getOperation()) {
                    case 0:
                    case 1:
                        status.append("取消投递中");
                        break;
                    case 2:
                    case 3:
                        status.append("确认投递中");
                        break;
                    default:
                        status.append("投递中");
                        break;
                }
                break;
            case DeliveryTask.STATUS_SYNC_ERROR:
                // A sync error shows the task's own message when it has one; otherwise it shows
                // "同步失败".
                if (TextUtils.isEmpty(item.getTask().getErrorMsg())) {
                    status.append("同步失败");
                } else {
                    status.append(item.getTask().getErrorMsg());
                }
                break;
            case DeliveryTask.STATUS_SYNC_SUCCESS:
                // After a successful sync, finished takes precedence over cancelled. A task that
                // is neither shows "投递中".
                if (item.getTask().isFinish()) {
                    status.append("投递成功");
                } else if(item.getTask().isCancel()){
                    status.append("已取消");
                }else{
                    status.append("投递中");
                }
                break;
        }
        helper.setText(R.id.tv_status, status.toString());

        CountDownButton button = helper.getView(R.id.btn_cancel);
        // Cancel is offered only when the task is not syncing, the wrapper allows cancellation and
        // the task is not finished. The value is final so the listener below can read it.
        final boolean showCancel = item.getTask().getStatus() != DeliveryTask.STATUS_SYNCING
                && item.isCancelable()
                && !item.getTask().isFinish();
        button.setCountDownListener(new CountDownButton.ICountDownTimerListener() {
            @Override
            public void onStartInnerDay() {

            }

            @Override
            public void onFinish() {
                // The end of the countdown is reported only for rows where cancel is offered.
                if (callback != null && showCancel) {
                    callback.onCountDownFinish(item);
                }
            }
        });

        // A tap always asks to cancel; only the button's visibility limits when that can happen.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancelTask(item);
                }
            }
        });

        // The countdown runs to autoConfirmOrderTime only when the button is visible.
        if (showCancel) {
            button.startCountDownWithEnd(item.getTask().getAutoConfirmOrderTime());
        }
        button.setVisibility(showCancel ? View.VISIBLE : View.GONE);

    }


    public interface OperationCallback {
        public void cancelTask(WrapDeliveryTask task);

        public void onCountDownFinish(WrapDeliveryTask task);
    }

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
