/*
 * Renders an express tracking timeline in a ListView. Each ExpressStreamBean becomes a row with
 * its text and time. The bean's first and last flags choose which of three timeline decorations is
 * visible and whether the text is blue or gray. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.sendexpress.ExpressStreamBean;
import com.dralero.ctsm.util.StringUtil;

import java.util.List;

public class ExpressTimeLineAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExpressStreamBean> mData;

    private int textBlueColor;

    private int textGrayColor;

    public ExpressTimeLineAdapter(Context context, List<ExpressStreamBean> data){
        this.mContext = context;
        this.mData = data;
        // Both colors are resolved once from the application instance, so each bind only assigns
        // ints.
        textBlueColor = ContextCompat.getColor(CTSMApplication.getInstance(), R.color.time_line_blue);
        textGrayColor = ContextCompat.getColor(CTSMApplication.getInstance(), R.color.app_main_txex_separate_color);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows. getItem and getView expect a list to be present.
        return mData == null ? 0 :mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.time_line_item, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExpressStreamBean bean = mData.get(position);

        // Both texts go through StringUtil.getStringValue before they are displayed.
        holder.tv_time_line_info.setText(StringUtil.getStringValue(bean.getContext()));
        holder.tv_time_line_time.setText(StringUtil.getStringValue(bean.getTime()));

        // isFirst is tested before isLast, so a bean flagged as both gets the first styling. Each
        // branch sets both colors and all three layouts, so exactly one decoration ends up visible
        // and a recycled row never keeps its earlier look.
        if(bean.isFirst()){
            holder.tv_time_line_info.setTextColor(textBlueColor);
            holder.tv_time_line_time.setTextColor(textBlueColor);

            holder.layout_time_line_item_first.setVisibility(View.VISIBLE);
            holder.layout_time_line_item_other.setVisibility(View.GONE);
            holder.layout_time_line_item_last.setVisibility(View.GONE);
        }else if(bean.isLast()){

            holder.tv_time_line_info.setTextColor(textGrayColor);
            holder.tv_time_line_time.setTextColor(textGrayColor);

            holder.layout_time_line_item_first.setVisibility(View.GONE);
            holder.layout_time_line_item_other.setVisibility(View.GONE);
            holder.layout_time_line_item_last.setVisibility(View.VISIBLE);
        }else{

            holder.tv_time_line_info.setTextColor(textGrayColor);
            holder.tv_time_line_time.setTextColor(textGrayColor);

            holder.layout_time_line_item_first.setVisibility(View.GONE);
            holder.layout_time_line_item_other.setVisibility(View.VISIBLE);
            holder.layout_time_line_item_last.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds the two text views and the three alternative decorations of one row, looked up once at
     * inflation.
     */
    class ViewHolder{
        TextView tv_time_line_info;
        TextView  tv_time_line_time;

        View layout_time_line_item_first;
        View layout_time_line_item_other;
        View layout_time_line_item_last;
        public ViewHolder(View itemView) {
            tv_time_line_info = (TextView) itemView.findViewById(R.id.tv_time_line_info);
            tv_time_line_time = (TextView) itemView.findViewById(R.id.tv_time_line_time);

            layout_time_line_item_first = itemView.findViewById(R.id.layout_time_line_item_first);
            layout_time_line_item_other = itemView.findViewById(R.id.layout_time_line_item_other);
            layout_time_line_item_last = itemView.findViewById(R.id.layout_time_line_item_last);
        }

    }
}
