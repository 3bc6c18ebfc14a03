/*
 * Lists grant sites in a ListView in one of two modes fixed at construction. Type 1 shows a cancel
 * button per row that reports the site to a registered listener. Any other type shows a checkbox
 * that mirrors the bean's checked flag. Rows reuse a ViewHolder stored in the view tag.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.GrantSiteBean;

import java.util.List;

public class GrantSiteAdapter extends BaseAdapter {

    private Context mContext;
    private List<GrantSiteBean> mData;

    /**
     * The mode is final, so a built adapter cannot switch between the cancel and checkbox layouts.
     */
    private final int mType;

    public GrantSiteAdapter(Context context, List<GrantSiteBean> data, int type){
        this.mContext = context;
        this.mData = data;
        mType = type;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grant_site, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is final so the click listener can capture the item for this position.
        final GrantSiteBean item = mData.get(position);
        holder.tvSiteName.setText(item.getSiteName());
        holder.tvSiteAddress.setText(item.getSiteAddress());
        // Both branches set the visibility of both views, because a recycled row may come from
        // either state.
        if(mType == 1) {
            holder.btnCancel.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on each bind. The null check runs at click time,
            // so the listener may be registered after rows are shown, and a tap does nothing while
            // none is set.
            holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGrantSiteCancelListener != null) {
                        onGrantSiteCancelListener.onGrantSiteCancel(item);
                    }
                }
            });
            holder.cbAdd.setVisibility(View.GONE);
        } else {

            holder.btnCancel.setVisibility(View.GONE);
            holder.cbAdd.setVisibility(View.VISIBLE);
            // The checkbox only reflects isChecked. This adapter does not write toggles back to
            // the bean.
            holder.cbAdd.setChecked(item.isChecked());
        }

        return convertView;
    }

    /**
     * The field shares its name with the interface type, and Java resolves each one by context.
     */
    onGrantSiteCancelListener onGrantSiteCancelListener;
    public interface onGrantSiteCancelListener {
        void onGrantSiteCancel(GrantSiteBean site);
    }

    public void setOnGrantSiteCancelListener(GrantSiteAdapter.onGrantSiteCancelListener onGrantSiteCancelListener) {
        this.onGrantSiteCancelListener = onGrantSiteCancelListener;
    }



    class ViewHolder {
        TextView tvSiteName;
        TextView tvSiteAddress;
        View btnCancel;
        CheckBox cbAdd;
        public ViewHolder(View view) {
            tvSiteName = (TextView) view.findViewById(R.id.tv_site_name);
            tvSiteAddress = (TextView) view.findViewById(R.id.tv_site_address);
            btnCancel = view.findViewById(R.id.btn_cancel);
            cbAdd = (CheckBox) view.findViewById(R.id.cb_add);
        }

    }


}
