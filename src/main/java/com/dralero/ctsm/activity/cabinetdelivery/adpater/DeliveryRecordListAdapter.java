/*
 * Binds exception-delivery records to list rows and keeps a selection of ticked rows, keyed by
 * each record's express order id. The constructor's index picks one of three row layouts, which
 * convert applies on every bind. checkList is shared state: setNewData, addData and clear empty it
 * before the data changes, and toggleCheckAll and the row checkbox edit it. Each change to the
 * selection redraws the whole list and then calls the delegate's onCheckChanged. The row buttons
 * pass their item to the matching delegate method, and every callback is skipped when the delegate
 * is null.
 */
package com.dralero.ctsm.activity.cabinetdelivery.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseRecyclerAdapter;
import com.dralero.ctsm.adapter.holder.MBaseViewHolder;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeliveryRecordListAdapter extends
        BaseRecyclerAdapter<ExceptionDelivery, DeliveryRecordListAdapter.ViewHolder> {

    /**
     * May be null; each click handler checks it before calling.
     */
    private final OnExpressDelegate delegate;
    /**
     * Holds the ids of ticked rows in the order they were ticked. getCheckList returns this same
     * list, so a caller that edits it changes the adapter's selection.
     */
    private List<String> checkList = new ArrayList<>();
    /**
     * Row mode read in convert. 0 shows every action and the overdue-day badge, 1 hides redelivery
     * and the badge, and 2 swaps in the done content. Any other value sets none of these views, so
     * a recycled row keeps its previous state.
     */
    private final int index;

    public DeliveryRecordListAdapter(OnExpressDelegate delegate, int index) {
        super(R.layout.list_cell_delivery_record);
        this.index = index;
        this.delegate = delegate;
    }

    /**
     * Equals the number of ticked rows as long as order ids are unique across the loaded items.
     */
    public int getCheckCount() {
        return checkList.size();
    }

    public List<String> getCheckList() {
        return checkList;
    }

    /**
     * The selection is cleared first so ids from the replaced data don't stay ticked. The delegate
     * is not told of this change.
     */
    @Override
    public void setNewData(List<ExceptionDelivery> list) {
        checkList.clear();
        super.setNewData(list);
        notifyDataSetChanged();

    }

    /**
     * Appending also drops the selection, so rows ticked before more rows are loaded come back
     * unticked.
     */
    @Override
    public void addData(Collection<? extends ExceptionDelivery> list) {
        checkList.clear();
        super.addData(list);
        notifyDataSetChanged();


    }

    @Override
    public void clear() {
        checkList.clear();
        super.clear();
    }

    /**
     * All-or-nothing: any selection, even a single row, is cleared, and only an empty selection
     * ticks every loaded row. Example: 3 of 10 ticked, one call gives 0 ticked, a second call
     * gives 10 ticked.
     */
    public void toggleCheckAll() {
        if (checkList.isEmpty()) { // -> checkAll
            for (ExceptionDelivery item : mData) {
                checkList.add(item.getExpressOrderId());
            }
        } else { // -> uncheckAll
            checkList.clear();
        }
        notifyDataSetChanged();

        if (delegate != null) {
            delegate.onCheckChanged();
        }
    }

    /**
     * Runs on every bind. Listeners are set again each time so that they capture the item now
     * shown in this recycled row.
     */
    @Override
    protected void convert(ViewHolder holder, final ExceptionDelivery item) {
        super.convert(holder, item);

        // Each value is written to two views, one for each content variant, so whichever one mode
        // shows has the text.
        holder.expressCode.setText(item.getExpressId());
        holder.expressCode2.setText(item.getExpressId());
        holder.cabinet.setText(item.getCabinetName());
        holder.cabinet2.setText(item.getCabinetName());
        holder.phone.setText(item.getPhone());
        holder.phone2.setText(item.getPhone());
        holder.time.setText(item.getDatePuton());
        // Adds the suffix 天 to the count, e.g. 5 becomes "5天".
        holder.tvDay.setText(item.getOverdueDay() + "天");
        holder.getView(R.id.tv_over54days).setVisibility(item.isOver54Days() ? View.VISIBLE : View.GONE);
        // 通知状态
        String notifyMode = "";
        // Send mode 4 together with status 0 shows the fixed text 无短信通知 and skips both switches
        // below.
        if (item.getMsgSendMode() == 4 && item.getMsgStatus() == 0) {
            holder.notifyStatus.setText("无短信通知");
        } else {
            // Turns status 0, 1 or 2 into a suffix. Any other status leaves the suffix empty.
            switch (item.getMsgStatus()) {
                case 0:
                    notifyMode = "发送中";
                    break;
                case 1:
                    notifyMode = "发送成功";
                    break;
                case 2:
                    notifyMode = "发送失败";
                    break;
            }
            // Type 0 maps the status again so that 3 also counts as success. Types 1 and 2 keep
            // the suffix from the first switch. Example: type 0 with status 3 gives "短信通知发送成功",
            // while type 1 with status 3 gives just "微信通知". Any other type clears the text.
            switch (item.getMsgType()) {
                case 0:
                    switch (item.getMsgStatus()) {
                        case 0:
                            notifyMode = "发送中";
                            break;
                        case 1:
                        case 3:
                            notifyMode = "发送成功";
                            break;
                        case 2:
                            notifyMode = "发送失败";
                            break;
                    }
                    holder.notifyStatus.setText("短信通知" + notifyMode);
                    break;
                case 1:
                    holder.notifyStatus.setText("微信通知" + notifyMode);
                    //如果是微信
                    break;
                case 2:
                    holder.notifyStatus.setText("通知" + notifyMode);
                    break;
                default:
                    holder.notifyStatus.setText("");
                    break;
            }

        }

        // Only states "1" and "2" set both text and colour. Any other state leaves whatever a
        // previous bind put in this recycled view.
        switch (item.getExpressState()) {
            case "1":
                holder.tvExpressStatus.setTextColor(holder.tvExpressStatus.getResources().getColor(R.color.green));
                holder.tvExpressStatus.setText("已签收");
                break;
            case "2":
                holder.tvExpressStatus.setTextColor(holder.tvExpressStatus.getResources().getColor(R.color.red));
                holder.tvExpressStatus.setText("已撤回");
                break;
        }

        // Mode 2 only swaps which content block is visible. The action views keep whatever a
        // previous bind set.
        switch (index) {
            case 0:
                holder.rlContent.setVisibility(View.VISIBLE);
                holder.lyCotnentDone.setVisibility(View.GONE);
                holder.resend.setVisibility(View.VISIBLE);
                holder.redelivery.setVisibility(View.VISIBLE);
                holder.withdraw.setVisibility(View.VISIBLE);
                holder.check.setVisibility(View.VISIBLE);
                holder.flDay.setVisibility(View.VISIBLE);
                // Mode 0 pads 12dp at top and bottom, 30dp on the right and nothing on the left,
                // with each value converted to pixels for the device. Mode 1 uses 16dp on both
                // sides.
                holder.lyCotnent.setPadding(0,
                        DensityUtil.dip2px(holder.rlContent.getContext(), 12),
                        DensityUtil.dip2px(holder.rlContent.getContext(), 30),
                        DensityUtil.dip2px(holder.rlContent.getContext(), 12));
                break;
            case 1:
                holder.rlContent.setVisibility(View.VISIBLE);
                holder.lyCotnentDone.setVisibility(View.GONE);
                holder.resend.setVisibility(View.VISIBLE);
                holder.redelivery.setVisibility(View.GONE);
                holder.withdraw.setVisibility(View.VISIBLE);
                holder.check.setVisibility(View.VISIBLE);
                holder.flDay.setVisibility(View.GONE);
                holder.lyCotnent.setPadding(DensityUtil.dip2px(holder.rlContent.getContext(), 16),
                        DensityUtil.dip2px(holder.rlContent.getContext(), 12),
                        DensityUtil.dip2px(holder.rlContent.getContext(), 16),
                        DensityUtil.dip2px(holder.rlContent.getContext(), 12));
                break;
            case 2:
                holder.rlContent.setVisibility(View.GONE);
                holder.lyCotnentDone.setVisibility(View.VISIBLE);
                break;
        }

        // The image reflects whether this row's order id is in checkList, so each full redraw
        // after a toggle updates every box.
        holder.check.setImageResource(checkList.contains(item.getExpressOrderId()) ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by id. A present id is removed (remove(Object) drops its first
                // occurrence), and an absent one is appended. The whole list is then redrawn and
                // the delegate told.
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

        holder.resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onResend(item);
                }
            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onEditPhone(item);
                }
            }
        });
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onCallPhone(item);
                }
            }
        });
        holder.withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onWithdraw(item);
                }
            }
        });
        holder.redelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onRedelivery(item);
                }
            }
        });
        // A click on the whole row hands the item to onClickItem.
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
     * Only caches the row's views. Its own convert is empty because the adapter's convert does all
     * the binding.
     */
    public static class ViewHolder extends MBaseViewHolder<ExceptionDelivery> {
        private View rlContent;
        /**
         * Padded per mode in convert. rlContent and lyCotnentDone take turns being visible.
         */
        private View lyCotnent;
        private ImageView check, edit, call;
        private TextView expressCode;
        private TextView expressCode2;
        private TextView phone;
        private TextView phone2;
        private TextView cabinet;
        private TextView cabinet2;
        private TextView time;
        private TextView notifyStatus;
        private TextView tvDay;
        private View flDay;
        private View lyCotnentDone;
        private View resend;
        private View withdraw;
        private View redelivery;
        private TextView tvExpressStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            rlContent = itemView.findViewById(R.id.rl_content);
            lyCotnent = itemView.findViewById(R.id.ly_content);
            check = itemView.findViewById(R.id.iv_check);
            edit = itemView.findViewById(R.id.iv_edit);
            call = itemView.findViewById(R.id.iv_call);
            expressCode = itemView.findViewById(R.id.tv_express_code);
            expressCode2 = itemView.findViewById(R.id.tv_express_code_2);
            phone = itemView.findViewById(R.id.tv_phone);
            phone2 = itemView.findViewById(R.id.tv_phone_2);
            cabinet = itemView.findViewById(R.id.tv_cabinet);
            cabinet2 = itemView.findViewById(R.id.tv_cabinet_2);
            time = itemView.findViewById(R.id.tv_time);
            notifyStatus = itemView.findViewById(R.id.tv_notify_status);
            tvDay = itemView.findViewById(R.id.tv_day);
            flDay = itemView.findViewById(R.id.fl_day);
            lyCotnentDone = itemView.findViewById(R.id.ly_content_done);
            resend = itemView.findViewById(R.id.ly_resend);
            withdraw = itemView.findViewById(R.id.ly_withdraw);
            redelivery = itemView.findViewById(R.id.ly_redelivery);
            tvExpressStatus = itemView.findViewById(R.id.tv_express_status);
        }

        @Override
        public void convert(ExceptionDelivery delivery) {
        }
    }

    /**
     * Row callbacks. onCheckChanged carries no data, so a listener reads getCheckList or
     * getCheckCount to see the new selection.
     */
    public interface OnExpressDelegate {
        /**
         * 选择状态改变
         */
        void onCheckChanged();

        /**
         * 重新发送物流异常
         */
        void onResend(ExceptionDelivery ped);

        /**
         * 编辑收件人手机号
         */
        void onEditPhone(ExceptionDelivery ped);

        /**
         * 拨打收件人电话
         */
        void onCallPhone(ExceptionDelivery ped);

        /**
         * 撤回物流异常
         */
        void onWithdraw(ExceptionDelivery ped);

        /**
         * 重新投递物流异常
         */
        void onRedelivery(ExceptionDelivery ped);

        /**
         * 查看详情
         */
        void onClickItem(ExceptionDelivery ped);
    }

}
