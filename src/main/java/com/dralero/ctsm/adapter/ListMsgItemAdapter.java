package com.dralero.ctsm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.MsgBean;
import com.dralero.ctsm.util.TimeFormator;

import java.util.List;

public class ListMsgItemAdapter extends BaseAdapter {

    Context context;

    LayoutInflater mInflater;
    List<MsgBean> listInfo;

    public List<MsgBean> getListInfo() {
        return listInfo;
    }
    public void addListInfo(List<MsgBean> listInfoAdd) {
        this.listInfo.addAll(listInfoAdd);
        this.notifyDataSetChanged();
    }
    public void setListInfo(List<MsgBean> listInfo) {
        this.listInfo = listInfo;
    }


    public ListMsgItemAdapter(Context mContext, List<MsgBean>   listInfo) {
        this.listInfo = listInfo;
        this.context = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public ListMsgItemAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void cleanData(){
        listInfo.clear();
        this.notifyDataSetChanged();
    }





    @Override
    public int getCount() {
        return (listInfo != null && listInfo!= null) ? listInfo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.item_for_msg_detail, null);
            holder = new ViewHolder();

            holder.msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);   //消息时间
            holder.msg_titile = (TextView) convertView.findViewById(R.id.tv_msg_titile);   //消息标题
            holder.msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content); //消息内容

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //数据显示部分
        MsgBean item = listInfo.get(position);
          //在消息的上面加上    今天      昨天
        String dayInfo = TimeFormator.getReadableTimenew(item.getMsgTime());
        String today = TimeFormator.getToday();
        String yesterday = TimeFormator.getYesterday();
        int result_today = TimeFormator.compare_date(dayInfo, today);
        if (result_today == 0) {
            holder.msg_time.setText("今天" + "  " + TimeFormator.getReadableTimeShort(item.getMsgTime()));
        }
        int result_yesterday = TimeFormator.compare_date(dayInfo, yesterday);
        if (result_yesterday == 0) {
            holder.msg_time.setText("昨天" + "   " + TimeFormator.getReadableTimeShort(item.getMsgTime()));
        }
        if (result_today != 0 && result_yesterday != 0) {  //消息时间
            holder.msg_time.setText(TimeFormator.getReadableTimeNewInfo(item.getMsgTime()) );
        }

        holder.msg_content.setText(item.getMsgContent() != null ? item.getMsgContent() : "");   //消息内容
        holder.msg_titile.setText(item.getMsgTitile() != null ? item.getMsgTitile() : "");   //消息标题内容

        return convertView;
    }

    class ViewHolder {
        TextView msg_time;//消息时间
        TextView msg_titile; //消息标题
        TextView msg_content;  //消息内容
    }
}
