/*
 * Lists delivery sites by name and marks one of them in main_color while all the others use
 * title_text_color. The marked site is the one whose id equals mCurrentSiteId. When no id has been
 * set, the first row is marked instead. Each bind picks the color again, so recycled rows never
 * keep a stale highlight.
 */
package com.dralero.ctsm.adapter.sendexpress;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.sendexpress.DeliverySiteBean;

import java.util.List;

public class DeliverySiteAdapter extends BaseAdapter {

    private List<DeliverySiteBean> mData;
    private Context mContext;
    //当前网点id
    private String mCurrentSiteId;

    public DeliverySiteAdapter(Context context, List<DeliverySiteBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Only changes the field, so the caller must call notifyDataSetChanged for visible rows to
     * repaint.
     */
    public void setmCurrentSiteId(String mCurrentSiteId) {
        this.mCurrentSiteId = mCurrentSiteId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and the other methods index mData without a null check.
        return mData == null ? 0 : mData.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_site_selection, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeliverySiteBean deliverySiteBean = mData.get(position);
        holder.tvName.setText(deliverySiteBean.getSiteName());
        // With no current id (null or empty), position 0 is treated as selected, so the first site
        // is highlighted by default.
        if (TextUtils.isEmpty(mCurrentSiteId)) {
            if (position == 0) {
                // Context.getColor exists only from API 23, so older devices go through
                // Resources.getColor instead.
                if (Build.VERSION.SDK_INT < 23) {
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.main_color));
                } else {
                    holder.tvName.setTextColor(mContext.getColor(R.color.main_color));
                }
            } else {
                if (Build.VERSION.SDK_INT < 23) {
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                } else {
                    holder.tvName.setTextColor(mContext.getColor(R.color.title_text_color));
                }
            }
        } else {
            // Calling equals on mCurrentSiteId, which is non-empty here, means a null site id in
            // the bean just compares as false.
            if (mCurrentSiteId.equals(mData.get(position).getSiteId())) {
                if (Build.VERSION.SDK_INT < 23) {
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.main_color));
                } else {
                    holder.tvName.setTextColor(mContext.getColor(R.color.main_color));
                }
            } else {
                if (Build.VERSION.SDK_INT < 23) {
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
                } else {
                    holder.tvName.setTextColor(mContext.getColor(R.color.title_text_color));
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;

        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_name);
        }
    }
}
