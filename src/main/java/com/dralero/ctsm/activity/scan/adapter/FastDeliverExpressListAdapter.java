/*
 * Renders each FastDeliverExpress as a row in the same layout the batch list uses, showing grid
 * name and number, company logo, express number, phone, response time and a status label. Cancel,
 * confirm, reopen and exception actions go to a FastDeliverOperationCallback, and each is skipped
 * when the callback is null. hasDelivery lets a caller check whether the current list already has
 * an express code that is awaiting confirmation or delivered. As in the batch list, convert resets
 * every styled property before the per-status styling, so recycled rows start clean.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.DeliverInputs;
import com.dralero.ctsm.activity.scan.fastdeliver.FastDeliverExpress;
import com.dralero.ctsm.activity.scan.view.CountDownButtonV2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FastDeliverExpressListAdapter extends BaseQuickAdapter<FastDeliverExpress, FastDeliverExpressListAdapter.ViewHolder> {

    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    private FastDeliverOperationCallback callback;

    /**
     * Linear scan over the adapter's data. It returns true when an entry has the same express
     * number and is waiting for confirmation or succeeded. Cancelled entries and any other status
     * do not count, so a code whose only entries are cancelled gives false.
     */
    public boolean hasDelivery(DeliverInputs deliverInputs){
        for (FastDeliverExpress data:getData()){
            if (data.getExpressNo().equals(deliverInputs.getExpressCode())&&
                    (data.getStatus()==FastDeliverExpress.STATUS_WAIT_CONFIRM||FastDeliverExpress.STATUS_SUCCESS==data.getStatus())
                    ){
               return true;
            }
        }
        return false;
    }

    public FastDeliverExpressListAdapter(FastDeliverOperationCallback callback) {
        super(R.layout.list_cell_delivery_task_lite);
        this.callback = callback;
    }

    /**
     * Pixels equal dp times display density, truncated toward zero; e.g. 20 dp at density 2.0
     * gives 40 px.
     */
    private int dp2px(Context context, int val) {
        float result = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, val, context.getResources()
                        .getDisplayMetrics());
        return (int) result;
    }

    @Override
    protected void convert(ViewHolder helper, final FastDeliverExpress item) {
            // Shows the name with the grid number in brackets; e.g. name A and number 3 give A(3).
            helper.setText(R.id.tv_box, item.getGridName()+"("+item.getGridNo()+")");


        Glide.with(helper.getView(R.id.iv_company))
                .load(item.getExpressCompanyLogo())
                .apply(new RequestOptions().transform(new RoundedCorners(dp2px(helper.itemView.getContext(), 20))).placeholder(R.drawable.express_company))
                .into((ImageView) helper.getView(R.id.iv_company));
        helper.setText(R.id.tv_express_code, item.getExpressNo());
        helper.setText(R.id.tv_phone, item.getPhone());
        //使用响应成功的返回时间
        helper.setText(R.id.tv_time, format.format(new Date(item.getResponseTime())));
        StringBuffer showMsg = new StringBuffer();
        helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.text_dark));
        helper.setVisible(R.id.tv_status, true);
        TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        TextView btnReopen = (TextView) helper.getView(R.id.btn_reopen);
        btnReopen.setVisibility(View.GONE);
        // Only success enlarges the text to 18 sp. Waiting for confirmation keeps the dark color
        // and 15 sp reset just above. Unknown codes show the raw value after an arrow.
        switch (item.getStatus()) {
            case FastDeliverExpress.STATUS_WAIT_CONFIRM:
                showMsg.append("待确认");
                break;
            case FastDeliverExpress.STATUS_SUCCESS:
                showMsg.append("投递成功");
                tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.light_green));
                break;
            case FastDeliverExpress.STATUS_CANCEL:
                showMsg.append("已取消");
                helper.setTextColor(R.id.tv_status, helper.getView(R.id.tv_status).getResources().getColor(R.color.text_third));
                break;
            default:
                showMsg.append("->" + item.getStatus());
                break;
        }

        helper.setText(R.id.tv_status, showMsg.toString());
        TextView btnCancel = (TextView) helper.getView(R.id.btn_cancel);
        btnCancel.setVisibility(item.isCancelable() ? View.VISIBLE : View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancelFastDeliver(item);
                }
            }
        });
        // The countdown runs to the auto-confirm time. If the item is not confirmable, it is
        // hidden and cancelled right after being started.
        CountDownButtonV2 countDownButton = helper.getView(R.id.btn_confirm);
        countDownButton.setCountDownListener(new CountDownButtonV2.ICountDownTimerListener() {
            @Override
            public void onStartInnerDay() {
            }

            @Override
            public void onFinish() {
                // The timer path reports only while the item is still confirmable; a tap on the
                // button reports regardless.
                if (!item.isConfirmAble()) return;
                if (callback != null) {
                    callback.onCountDownConfirmFastDeliver(item);
                }
            }
        });
        countDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCountDownConfirmFastDeliver(item);
                }
            }
        });
        countDownButton.startCountDownWithEnd(item.getAutoConfirmTime());
        countDownButton.setVisibility(item.isConfirmAble() ? View.VISIBLE : View.GONE);
        if (countDownButton.getVisibility() != View.VISIBLE) {
            countDownButton.cancel();
        }

        // Reopen is offered only while the row is waiting for confirmation.
        btnReopen.setVisibility(item.getStatus() == FastDeliverExpress.STATUS_WAIT_CONFIRM?View.VISIBLE:View.GONE);
        btnReopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onReOpenBoxFastDeliver(item);
                }
            }
        });
        // The exception link gets its text and listener on every bind but is set to GONE here.
        TextView tvErrorBox = helper.getView(R.id.tv_error_box);
        tvErrorBox.setText("未开门?");
        tvErrorBox.setVisibility(View.GONE);
        tvErrorBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSetExceptionFastDeliver(item);
                }
            }
        });
    }

    /**
     * Actions raised by row controls, each passed the row's item.
     */
    public interface FastDeliverOperationCallback {
        void cancelFastDeliver(FastDeliverExpress expressInfo);

        void onCountDownConfirmFastDeliver(FastDeliverExpress expressInfo);

        void onReOpenBoxFastDeliver(FastDeliverExpress expressInfo);

        void onSetExceptionFastDeliver(FastDeliverExpress expressInfo);
    }
}
