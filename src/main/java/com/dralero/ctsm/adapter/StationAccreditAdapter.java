package com.dralero.ctsm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralero.ctsm.R;

/**
 * @描述     驿站授权适配器
 */
public class StationAccreditAdapter extends BaseAdapter {

    private Context mContext;
    private int count;

    public StationAccreditAdapter(Context context,int count) {
        this.mContext = context;
        this.count=count;
    }


    @Override
    public int getCount() {        //返回条目数量
        return count;
    }

    @Override
    public Object getItem(int position) {  //获取当前item

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {//给每个条目返回一个view
        // 0位置显示头条目
        if (position == 0) {
            return LayoutInflater.from(mContext).inflate(R.layout.session, null);
        }

        return LayoutInflater.from(mContext).inflate(R.layout.station_accredit_item, null);
    }
}
