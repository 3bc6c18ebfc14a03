/*
 * RecyclerView adapter for logistics orders. Each row shows the company logo from the app's
 * assets, a long and a short status text derived from expressState, the two cities and the sender
 * and receiver names. Taps on the call button and on the whole row are passed to
 * OnExpressDelegate.
 */
package com.dralero.ctsm.activity.cabinetdelivery.adpater;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseRecyclerAdapter;
import com.dralero.ctsm.adapter.holder.MBaseViewHolder;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsOrder;
import com.dralero.ctsm.util.ImageUtils;

public class DeliveryLogisticsListAdapter extends BaseRecyclerAdapter<DeliveryLogisticsOrder, DeliveryLogisticsListAdapter.ViewHolder> {
    private final int index;
    private final OnExpressDelegate delegate;

    public DeliveryLogisticsListAdapter(OnExpressDelegate delegate, int index) {
        super(R.layout.list_cell_delivery_logistics);
        this.index = index;
        this.delegate = delegate;
    }

    @Override
    protected void convert(ViewHolder holder, DeliveryLogisticsOrder item) {
        super.convert(holder, item);
        // The logo is read from the bundled assets at company/<comId>.png only for a positive id;
        // otherwise the null bitmap clears any image left on a reused holder.
        Bitmap icon = null;
        if (item.getComId() > 0) {
            String path = "company/" + item.getComId() + ".png";
            icon = ImageUtils.getImageFromAssetsFile(holder.icon.getContext(), path);
        }
        holder.icon.setImageBitmap(icon);
        holder.company.setText(item.getComName());
        int state = item.getExpressState();
        // status: detailed text, status2: short text
        String status = "投柜异常";
        // status starts as the exception text, so state 16, which sets only status2, shows that
        // text in both views.
        String status2;
        switch (state) {
            case 0:
                status2 = "已下单";
                status = status2;
                break;
            case 1:
                status2 = "已完成";
                status = status2;
                break;
            case 2:
                status2 = "已取消";
                status = status2;
                break;
            case 3:
                // States with a pending next step add it in brackets to the long text, e.g. 3
                // reads paid and awaiting cabinet drop-off while the short text reads only paid;
                // the other states use one text for both.
                status = "已支付[待投柜]";
                status2 = "已支付";
                break;
            case 4:
                status = "已投柜[待接单]";
                status2 = "已投柜";
                break;
            case 5:
                status = "已接单[待揽收]";
                status2 = "已接单";
                break;
            case 6:
                status2 = "已开柜验视";
                status = status2;
                break;
            case 7:
                status = "已揽收[待发运]";
                status2 = "已揽收";
                break;
            case 8:
                status = "已发运[面单已打印]";
                status2 = "已发运";
                break;
            case 9:
                status = "已拒单[待退柜]";
                status2 = "已拒单";
                break;
            case 10:
                status2 = "待客户支付调价";
                status = status2;
                break;
            case 11:
                status = "已支付调价[待揽收]";
                status2 = "已支付调价";
                break;
            case 12:
                status2 = "已退柜";
                status = status2;
                break;
            case 13:
                status2 = "已取回";
                status = status2;
                break;
            case 14:
                status2 = "已退款";
                status = status2;
                break;
            case 15:
                status2 = "取消待退款";
                status = status2;
                break;
            case 16:
                status2 = "投柜异常";
                break;
            default:
                // An unknown state, e.g. 17 or -1, blanks both status views.
                status2 = "";
                status = status2;
                break;
        }
        holder.status.setText(status);
        holder.status2.setText(status2);
        holder.fromCity.setText(item.getSenderCity());
        holder.toCity.setText(item.getReceiverCity());
        holder.senderName.setText(item.getSenderName());
        holder.receiverName.setText(item.getReceiverName());
        // Handlers are set again on each bind so a reused row reports its current item; with a
        // null delegate the taps do nothing.
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClickCall(item);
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
     * Looks up the row's views once per holder; binding happens in the adapter's convert, not in
     * this empty one.
     */
    public static class ViewHolder extends MBaseViewHolder<DeliveryLogisticsOrder> {
        ImageView icon;
        TextView company;
        TextView status;
        TextView status2;
        TextView fromCity;
        TextView toCity;
        TextView senderName;
        TextView receiverName;
        View call;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_logo);
            company = itemView.findViewById(R.id.tv_company_name);
            status = itemView.findViewById(R.id.tv_status);
            status2 = itemView.findViewById(R.id.tv_status_2);
            fromCity = itemView.findViewById(R.id.tv_from_city);
            toCity = itemView.findViewById(R.id.tv_to_city);
            senderName = itemView.findViewById(R.id.tv_sender_name);
            receiverName = itemView.findViewById(R.id.tv_receiver_name);
            call = itemView.findViewById(R.id.btn_call);
        }

        @Override
        public void convert(DeliveryLogisticsOrder item) {
        }
    }

    /**
     * Callbacks the host screen implements, each receiving the tapped row's order.
     */
    public interface OnExpressDelegate {
        void onClickItem(DeliveryLogisticsOrder item);

        void onClickCall(DeliveryLogisticsOrder item);
    }
}
