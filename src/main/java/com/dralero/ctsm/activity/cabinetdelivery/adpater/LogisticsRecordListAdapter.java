/*
 * Shows logistics flow entries as a timeline. Each row shows the content, a formatted time and a
 * status icon, and the first row gets its own icon and a hidden top connector. setData only swaps
 * the list reference and does not notify, so the caller must trigger the redraw.
 */
package com.dralero.ctsm.activity.cabinetdelivery.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsDetail;
import com.dralero.ctsm.util.TimeFormator;

import java.util.ArrayList;
import java.util.List;

public class LogisticsRecordListAdapter extends RecyclerView.Adapter<LogisticsRecordListAdapter.ViewHolder> {

    /**
     * Starts empty, so the count is 0 before setData is called.
     */
    private List<DeliveryLogisticsDetail.Flow> list = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_delivery_logistics_detail_log, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeliveryLogisticsDetail.Flow flow = list.get(position);
        holder.content.setText(flow.getContent());
        // createDate is in seconds
        holder.time.setText(TimeFormator.formatToDateV2(flow.getCreateDate() * 1000L));

        // Position 0 gets the done icon and every later row gets the other one.
        holder.status.setImageResource(position == 0 ? R.mipmap.record_done : R.mipmap.record_up);

        // INVISIBLE keeps the space the connector takes, so the first row's icon lines up with the
        // rows below it.
        holder.topSplit.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list set through setData counts as empty instead of throwing here.
        return list == null ? 0 : list.size();
    }

    /**
     * Stores the caller's list itself. Later edits to it show up at the next bind.
     */
    public void setData(List<DeliveryLogisticsDetail.Flow> list){
        this.list = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView status;
        public TextView content;
        public TextView time;
        public View topSplit;

        public ViewHolder(View itemView) {
            super(itemView);
            status  = itemView.findViewById(R.id.iv_status);
            content  = itemView.findViewById(R.id.tv_content);
            time  = itemView.findViewById(R.id.tv_time);
            topSplit  = itemView.findViewById(R.id.top_split);
        }
    }

}
