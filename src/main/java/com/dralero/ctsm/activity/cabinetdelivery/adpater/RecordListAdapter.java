/*
 * Shows express operation logs as a timeline. Each row shows the operation text, a formatted time
 * and a status icon, and the first row gets its own icon and a hidden top connector. setData only
 * swaps the list reference without notifying, so the caller must trigger the redraw.
 */
package com.dralero.ctsm.activity.cabinetdelivery.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.cabinetdelivery.ExpressLog;
import com.dralero.ctsm.util.TimeFormator;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {

    private List<ExpressLog> list = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_delivery_express_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExpressLog expressLog = list.get(position);
        holder.content.setText(expressLog.getOperateContent());
        // operateTime goes to the formatter unchanged, with no scaling applied.
        holder.time.setText(TimeFormator.formatToDateV2(expressLog.getOperateTime()));

        // Position 0 gets the done icon and every later row gets the other one.
        holder.status.setImageResource(position == 0 ? R.mipmap.record_done : R.mipmap.record_up);

        // INVISIBLE keeps the connector's space so the icons stay aligned.
        holder.topSplit.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list. After setData(null), this call throws NullPointerException.
        return list.size();
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setData(List<ExpressLog> list){
        this.list = list;
    }

    /**
     * Caches the four views that onBindViewHolder fills.
     */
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
