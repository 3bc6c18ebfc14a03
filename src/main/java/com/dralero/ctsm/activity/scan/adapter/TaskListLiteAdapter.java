/*
 * Binds delivery tasks to the compact row layout: box label, company logo, delivery code, phone,
 * creation time and a styled status line. Because BaseQuickAdapter recycles rows, convert first
 * resets the status colour, size and visibility and hides the reopen button. The status switch
 * then applies the text and style for each state. The cancel, confirm and reopen buttons share one
 * visibility rule and report through OperationCallback. The confirm button also counts down to the
 * auto-confirm time, and either a tap on it or the end of the countdown calls onCountDownFinish.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.view.CountDownButtonV2;
import com.dralero.ctsm.bean.WrapDeliveryTask;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskListLiteAdapter extends BaseQuickAdapter<WrapDeliveryTask, TaskListLiteAdapter.ViewHolder> {
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private OperationCallback callback;

    public TaskListLiteAdapter(OperationCallback callback) {
        super(R.layout.list_cell_delivery_task_lite);
        this.callback = callback;
    }

    /**
     * Converts dp to pixels using the display density and truncates the result. For example, 20 dp
     * gives 40 px at density 2.0 and 30 px at density 1.5.
     */
    private int dp2px(Context context,int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void convert(ViewHolder helper, WrapDeliveryTask item) {
        // A box-show flag of 1 shows the box number; any other value shows the column and row.
        if(item.getCabinet().getBoxShowFlag() == 1){
            helper.setText(R.id.tv_box, item.getBox().getBoxNo()+ "号");
        }else{
            if(item.getTask().isPickBoxByType()){
                helper.setText(R.id.tv_box, item.getBox().getColumnNo()+ "列" + item.getBox().getRowNo() + "号");
            }else{
                helper.setText(R.id.tv_box, item.getBox().getColumnNo()+ "列" + item.getBox().getRowNo() + "号");
            }

        }
        // An empty URL still starts a request on this ImageView. That replaces any earlier logo
        // load on a recycled row, and the placeholder is shown instead. The 20 dp corner radius is
        // converted to pixels on every bind.
        Glide.with(helper.getView(R.id.iv_company))
                .load(!TextUtils.isEmpty(item.getTask().getExpress().getComLogoUrl())
                        ? item.getTask().getExpress().getComLogoUrl() : "")
                .apply(new RequestOptions()
                        .transform(new RoundedCorners(dp2px(helper.itemView.getContext(),20)))
                        .placeholder(R.drawable.express_company)).into((ImageView) helper.getView(R.id.iv_company));
        helper.setText(R.id.tv_express_code, item.getTask().getDeliveryCode());
        helper.setText(R.id.tv_phone, item.getTask().getPhoneNum());
        helper.setText(R.id.tv_time, format.format(new Date(item.getTask().getReceiveCreateOrderTime())));

        StringBuffer status = new StringBuffer();
        // Sets the default look before the switch: dark colour, 15 sp, visible, with the reopen
        // button hidden. The cases below override only what differs.
        helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.text_dark));
        helper.setVisible(R.id.tv_status,true);
        TextView tv_status = helper.getView(R.id.tv_status);
        tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        TextView btn_reopen = helper.getView(R.id.btn_reopen);
        btn_reopen.setVisibility(View.GONE);
        switch (item.getTask().getStatus()) {
            case DeliveryTask.STATUS_SYNCING:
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
                        // setGone with false hides the status line for the generic in-progress
                        // state. The reset at the top of the next bind makes it visible again.
                        helper.setGone(R.id.tv_status,false);
                        break;
                }
                break;
            case DeliveryTask.STATUS_SYNC_ERROR:
                if (TextUtils.isEmpty(item.getTask().getErrorMsg())) {
                    status.append("同步失败");
                    // Only the fallback text turns red. A task's own error message keeps the dark
                    // default.
                    helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.red));
                } else {
                    status.append(item.getTask().getErrorMsg());
                }
                break;
            case DeliveryTask.STATUS_SYNC_SUCCESS:
                if (item.getTask().isFinish()) {
                    status.append("投递成功");
                    // A finished task shows larger green text, while a cancelled task keeps the
                    // defaults.
                    tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.light_green));
                } else if(item.getTask().isCancel()){
                    status.append("已取消");
                }else{
                    status.append("投递中");
                    helper.setGone(R.id.tv_status,false);
                }
                break;
        }
        helper.setText(R.id.tv_status, status.toString());

        TextView cancelBtn = helper.getView(R.id.btn_cancel);
        // The rule is: not syncing, cancellable by the wrapper and not finished. The same
        // three-part rule also controls the confirm and reopen buttons below.
        cancelBtn.setVisibility(
                item.getTask().getStatus() != DeliveryTask.STATUS_SYNCING
                        && item.isCancelable()
                        && !item.getTask().isFinish() ? View.VISIBLE : View.GONE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancelTask(item);
                }
            }
        });
        CountDownButtonV2 button = helper.getView(R.id.btn_confirm);
        button.setCountDownListener(new CountDownButtonV2.ICountDownTimerListener() {
            @Override
            public void onStartInnerDay() {

            }

            @Override
            public void onFinish() {
                // The end of the countdown confirms only a task that is neither finished nor
                // cancelled. The tap handler below calls the same callback without that check.
                if(!item.getTask().isFinish() && !item.getTask().isCancel()){
                    if (callback != null) {
                        callback.onCountDownFinish(item);
                    }
                }
            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCountDownFinish(item);
                }
            }
        });

        // The countdown starts before the visibility is set, so a button that ends up hidden is
        // stopped with cancel right afterwards.
        button.startCountDownWithEnd(item.getTask().getAutoConfirmOrderTime());
        button.setVisibility(
                item.getTask().getStatus() != DeliveryTask.STATUS_SYNCING 
                        && item.isCancelable() 
                        && !item.getTask().isFinish() ? View.VISIBLE : View.GONE);
        if (button.getVisibility() != View.VISIBLE) {
            button.cancel();
        }

        btn_reopen.setVisibility(
                item.getTask().getStatus() != DeliveryTask.STATUS_SYNCING
                        && item.isCancelable()
                        && !item.getTask().isFinish() ? View.VISIBLE : View.GONE);
        // Reopen reports through its own callback, onReOpenBox.
        btn_reopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onReOpenBox(item);
                }
            }
        });


    }

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OperationCallback {
        public void cancelTask(WrapDeliveryTask task);

        public void onCountDownFinish(WrapDeliveryTask task);

        public void onReOpenBox(WrapDeliveryTask task);
    }
}
