/*
 * Fills the city-picker grid with one centred, single-line TextView per AreaBean name, built in
 * code rather than from a layout. New cells get padding and a white background once. Recycled
 * cells only get a new name.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.AreaBean;

import java.util.List;

/**
 * 选择城市网格中的城市名
 */
public class CityAdapter extends BaseAdapter {
    private Context mContext;
    private List<AreaBean> mList;

    public CityAdapter(Context context, List<AreaBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are assumed to be the TextViews built below, since this adapter makes no
        // other kind of cell.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // Converts 10 dp to pixels with the screen density; at density 3.0 that is 30 px on
            // each side.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setBackgroundResource(R.color.white);
        }
        textView.setText(mList.get(position).getAreaName());
        return textView;
    }
}
