/*
 * RecyclerView adapter for exception deliveries, whose row buttons and status line depend on the
 * tab index given at construction. convert fills each row, loads the company logo with Glide and
 * sends every button click to the OnExpressDelegate. The selection lives in checkList as
 * expressOrderId strings. setNewData, addData and clear empty it, while toggleCheckAll and the row
 * checkbox change it, and each change redraws all rows and calls onCheckChanged.
 */
package com.dralero.ctsm.activity.cabinetdelivery.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseRecyclerAdapter;
import com.dralero.ctsm.adapter.holder.MBaseViewHolder;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.util.TimeFormator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeliveryExceptionListAdapter extends BaseRecyclerAdapter<ExceptionDelivery, DeliveryExceptionListAdapter.ViewHolder> {
    /**
     * Tab index: 0 shows resend, ignore and the notify status; 1 shows only withdraw; 2 shows
     * repush, ignore and signState under a head-office label; other values change no button
     * visibility.
     */
    private final int index;
    private final OnExpressDelegate delegate;
    /**
     * Checked rows, keyed by expressOrderId; a row shows as checked whenever its id is in this
     * list.
     */
    private List<String> checkList = new ArrayList<>();

    public DeliveryExceptionListAdapter(OnExpressDelegate delegate, int index) {
        super(R.layout.list_cell_delivery_exception);
        this.index = index;
        this.delegate = delegate;
    }


    public int getCheckCount() {
        return checkList.size();
    }
    /**
     * Returns the live list itself, so the caller sees later selection changes.
     */
    public List<String> getCheckList() {
        return checkList;
    }

    @Override
    public void setNewData(List<ExceptionDelivery> list) {
        // Clearing first means no ids stay selected for rows that are no longer shown.
        checkList.clear();
        super.setNewData(list);
        notifyDataSetChanged();
    }

    @Override
    public void addData(Collection<? extends ExceptionDelivery> newData) {
        // Appending also drops the current selection, e.g. three checked rows become zero after a
        // load-more.
        checkList.clear();
        super.addData(newData);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        checkList.clear();
        super.clear();
    }

    /**
     * Selects all when nothing is checked and clears all otherwise, so with 1 of 10 rows checked,
     * one call unchecks that row rather than checking all 10.
     */
    public void toggleCheckAll() {
        if (checkList.isEmpty()) {
            for (ExceptionDelivery exceptionDelivery : mData) {
                checkList.add(exceptionDelivery.getExpressOrderId());
            }
        } else {
            checkList.clear();
        }
        notifyDataSetChanged();
        if (delegate != null) {
            delegate.onCheckChanged();
        }
    }

    @Override
    protected void convert(ViewHolder holder, ExceptionDelivery item) {
        super.convert(holder, item);
        // The row title joins the company name and the express id with a middle dot.
        holder.expressCode.setText(String.format("%s·%s", item.getComName(), item.getExpressId()));
        holder.cabinet.setText(item.getCabinetName());
        // The logo URL is built from the company id, and circleCrop draws it as a circle.
        String url = String.format("http://203.0.113.10:9061/com/%s.png", item.getComId());
        Glide.with(holder.icon)
                .load(url)
                .apply(new RequestOptions().circleCrop())
                .into(holder.icon);
        holder.phone.setText(item.getPhone());
        holder.time.setText(TimeFormator.formatToDate(item.getDatePuton()));
        // Tabs 0 and 1 build the status from a msgType prefix (SMS, WeChat or plain notification)
        // and a msgStatus suffix (sending, sent or failed). An unknown msgStatus gives an empty
        // suffix and an unknown msgType blanks the text; tab 2 overwrites the text below.
        if (index == 0 || index == 1) {
            String status;
            switch (item.getMsgStatus()) {
                case 0:
                    status = "发送中";
                    break;
                case 1:
                    status = "发送成功";
                    break;
                case 2:
                    status = "发送失败";
                    break;
                default:
                    status = "";
            }
            switch (item.getMsgType()) {
                case 0:
                    holder.notifyStatus.setText("短信通知" + status);
                    break;
                case 1:
                    holder.notifyStatus.setText("微信通知" + status);
                    break;
                case 2:
                    holder.notifyStatus.setText("通知" + status);
                    break;
                default:
                    holder.notifyStatus.setText("");
            }
            holder.notifyStatusLb.setText("通知状态");
        }
        switch (index) {
            case 0:
                holder.resend.setVisibility(View.VISIBLE);
                holder.repush.setVisibility(View.GONE);
                holder.ignore.setVisibility(View.VISIBLE);
                holder.withdraw.setVisibility(View.GONE);
                holder.lyNotifyStatus.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.resend.setVisibility(View.GONE);
                holder.repush.setVisibility(View.GONE);
                holder.ignore.setVisibility(View.GONE);
                holder.withdraw.setVisibility(View.VISIBLE);
                holder.lyNotifyStatus.setVisibility(View.GONE);
                break;
            case 2:
                holder.resend.setVisibility(View.GONE);
                holder.repush.setVisibility(View.VISIBLE);
                holder.ignore.setVisibility(View.VISIBLE);
                holder.withdraw.setVisibility(View.GONE);
                holder.notifyStatusLb.setText("总部状态");
                holder.notifyStatus.setText(item.getSignState());
                holder.lyNotifyStatus.setVisibility(View.VISIBLE);
                break;
        }
        // The checkbox image is recomputed from checkList on every bind, because holders are
        // reused for other rows.
        holder.check.setImageResource(checkList.contains(item.getExpressOrderId()) ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips this row's id in the selection, redraws all rows so each checkbox image
                // matches, then tells the delegate so it can update counts.
                if (checkList.contains(item.getExpressOrderId())) {
                    checkList.remove(item.getExpressOrderId());
                } else {
                    checkList.add(item.getExpressOrderId());
                }
                notifyDataSetChanged();
                if (delegate != null) {
                    delegate.onCheckChanged();
                }
            }
        });
        // Click handlers are set again on each bind so a reused view acts on its current item;
        // with a null delegate the clicks do nothing.
        holder.resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onResend(item);
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onEditPhone(item);
                }
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onEditExpressCode(item);
                }
            }
        });
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onCallPhone(item);
                }
            }
        });
        holder.repush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onRepush(item);
                }
            }
        });
        holder.withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onWithdraw(item);
                }
            }
        });
        holder.ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onIgnore(item);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickItem(item);
                }
            }
        });
    }

    /**
     * Looks up the row's views once per holder; its empty convert leaves all binding to the
     * adapter's convert.
     */
    public static class ViewHolder extends MBaseViewHolder<ExceptionDelivery> {
        private TextView notifyStatusLb;
        private ImageView check;
        private ImageView icon;
        private ImageView edit;
        private ImageView call;
        private TextView expressCode;
        private TextView phone;
        private TextView cabinet;
        private TextView time;
        private TextView notifyStatus;
        private TextView tvEdit;
        private View resend, repush, withdraw, ignore, lyNotifyStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            notifyStatusLb = itemView.findViewById(R.id.tv_notify_status_lb);
            check = itemView.findViewById(R.id.iv_check);
            icon = itemView.findViewById(R.id.iv_logo);
            edit = itemView.findViewById(R.id.iv_edit);
            call = itemView.findViewById(R.id.iv_call);
            expressCode = itemView.findViewById(R.id.tv_express_code);
            phone = itemView.findViewById(R.id.tv_phone);
            cabinet = itemView.findViewById(R.id.tv_cabinet);
            time = itemView.findViewById(R.id.tv_time);
            notifyStatus = itemView.findViewById(R.id.tv_notify_status);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            resend = itemView.findViewById(R.id.ly_resend);
            repush = itemView.findViewById(R.id.ly_repush);
            withdraw = itemView.findViewById(R.id.ly_withdraw);
            ignore = itemView.findViewById(R.id.ly_ignore);
            lyNotifyStatus = itemView.findViewById(R.id.ly_notify_status);
        }

        @Override
        public void convert(ExceptionDelivery item) {

        }
    }

    /**
     * Callbacks the host screen implements; onCheckChanged fires after every selection change, and
     * the others receive the clicked row's item.
     */
    public interface OnExpressDelegate {
        void onResend(ExceptionDelivery delivery);

        void onEditPhone(ExceptionDelivery delivery);

        void onEditExpressCode(ExceptionDelivery delivery);

        void onCallPhone(ExceptionDelivery delivery);

        void onWithdraw(ExceptionDelivery delivery);

        void onRepush(ExceptionDelivery delivery);

        void onIgnore(ExceptionDelivery delivery);

        void onCheckChanged();

        void onClickItem(ExceptionDelivery delivery);
    }
}
