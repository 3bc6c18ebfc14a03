/*
 * Renders each BatchExpressInfo as a row with box name, company logo, express number, phone, a
 * timestamp and a status label, and wires the row's cancel, confirm and error-box controls to a
 * BatchOperationCallback. Rows are recycled, so convert first resets the status label's color,
 * size and visibility and hides the reopen button. It then applies the per-status style, so no
 * style from a previous item survives. The confirm control is a countdown that runs to the item's
 * auto-confirm time and reports either when it finishes or when tapped.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.activity.scan.view.CountDownButtonV2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BatchTaskListLiteAdapter extends BaseQuickAdapter<BatchExpressInfo, BatchTaskListLiteAdapter.ViewHolder> {
    /**
     * Shared formatter for millisecond timestamps in the pattern shown; only convert uses it.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    private BatchOperationCallback callback;

    public BatchTaskListLiteAdapter(BatchOperationCallback callback) {
        super(R.layout.list_cell_delivery_task_lite);
        this.callback = callback;
    }

    /**
     * Converts density-independent pixels to pixels and truncates the result; at a density of 3.0,
     * 20 dp gives 60 px.
     */
    private int dp2px(Context context, int val) {
        float result = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, val, context.getResources()
                        .getDisplayMetrics());
        return (int) result;
    }

    @Override
    protected void convert(ViewHolder helper, final BatchExpressInfo item) {
        // A missing bound box blanks the field rather than leaving the recycled row's old text.
        if (item.getBindBox() != null) {
            helper.setText(R.id.tv_box, item.getBindBox().getGridName());
        } else {
            helper.setText(R.id.tv_box, "");
        }
        // The logo is loaded with rounded corners of 20 dp, and the placeholder drawable shows
        // until the image arrives.
        Glide.with(helper.getView(R.id.iv_company))
                .load(item.getCompanyLogo())
                .apply(new RequestOptions()
                        .transform(new RoundedCorners(dp2px(helper.itemView.getContext(), 20)))
                        .placeholder(R.drawable.express_company))
                .into((ImageView) helper.getView(R.id.iv_company));
        helper.setText(R.id.tv_express_code, item.getExpressNo());
        helper.setText(R.id.tv_phone, item.getPhone());
        // Bound items show their bind time; every other status shows the scan time.
        if (item.getStatus() == BatchExpressInfo.STATUS_BIND) {
            helper.setText(R.id.tv_time, format.format(new Date(item.getBindTime())));
        } else {
            helper.setText(R.id.tv_time, format.format(new Date(item.getScanTime())));
        }


        StringBuffer showMsg = new StringBuffer();
        helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.text_dark));
        helper.setVisible(R.id.tv_status, true);
        TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        TextView btnReopen = (TextView) helper.getView(R.id.btn_reopen);
        btnReopen.setVisibility(View.GONE);
        // Unknown status codes fall to the default branch, which shows the raw number after an
        // arrow, e.g. 7 becomes ->7.
        switch (item.getStatus()) {
            case BatchExpressInfo.STATUS_WAIT_BIND:
                showMsg.append("待关门");
                helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.main_orange));
                break;
            // The bound status keeps the dark color and 15 sp size set just above.
            case BatchExpressInfo.STATUS_BIND:
                showMsg.append("已关门，待确认");
                break;
            case BatchExpressInfo.STATUS_CANCELED:
                showMsg.append("已取消");
                helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.text_third));
                break;
            case BatchExpressInfo.STATUS_DELIVERY:
                showMsg.append("投递成功");
                tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.light_green));
                break;
            default:
                showMsg.append("->" + item.getStatus());
        }

        helper.setText(R.id.tv_status, showMsg.toString());
        TextView btnCancel = (TextView) helper.getView(R.id.btn_cancel);
        btnCancel.setVisibility(item.isCancelable() ? View.VISIBLE : View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancelBatchTask(item);
                }
            }
        });
        // The countdown starts before its visibility is decided. When the item is not confirmable,
        // the button is hidden and cancel stops the timer, so hidden rows run no countdown.
        CountDownButtonV2 countDownButton = helper.getView(R.id.btn_confirm);
        countDownButton.setCountDownListener(new CountDownButtonV2.ICountDownTimerListener() {
            @Override
            public void onStartInnerDay() {
            }

            @Override
            public void onFinish() {
                // The timer path reports only if the item is still confirmable when it ends; a
                // tap, below, reports without that check.
                if (!item.isConfirmAble()) return;
                if (callback != null) {
                    callback.onCountDownFinishBatch(item);
                }
            }
        });
        countDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCountDownFinishBatch(item);
                }
            }
        });
        countDownButton.startCountDownWithEnd(item.getAutoConfirmTime());
        countDownButton.setVisibility(item.isConfirmAble() ? View.VISIBLE : View.GONE);
        if (countDownButton.getVisibility() != View.VISIBLE) {
            countDownButton.cancel();
        }

        // The reopen button stays hidden for batch rows, and a do-nothing listener replaces any
        // listener the recycled view carried.
        btnReopen.setVisibility(View.GONE);
        btnReopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView tvErrorBox = helper.getView(R.id.tv_error_box);
        // The underlined error-box link shows only while the item is waiting to be bound.
        tvErrorBox.setVisibility(item.getStatus()==BatchExpressInfo.STATUS_WAIT_BIND?View.VISIBLE:View.GONE);

        tvErrorBox.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvErrorBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOpenErrorBox(item);
            }
        });
    }

    /**
     * Actions raised by row controls, each passed the row's item.
     */
    public interface BatchOperationCallback {
        void cancelBatchTask(BatchExpressInfo expressInfo);

        void onCountDownFinishBatch(BatchExpressInfo expressInfo);

        void onReOpenBoxBatch(BatchExpressInfo expressInfo);

        void onOpenErrorBox(BatchExpressInfo expressInfo);
    }
}
