package com.dralero.ctsm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.MsgBean;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.TimeFormator;

import java.util.List;

public class ListMsgAdapter extends BaseAdapter {

    Context context;

    LayoutInflater mInflater;
    List<MsgBean> listInfo;

    public List<MsgBean> getListInfo() {
        return listInfo;
    }

    public void setListInfo(List<MsgBean> listInfo) {
        this.listInfo = listInfo;
    }


    public ListMsgAdapter(Context mContext, List<MsgBean>   listInfo) {
        this.listInfo = listInfo;
        this.context = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public ListMsgAdapter(Context context) {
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
                    R.layout.item_for_msg, null);
            holder = new ViewHolder();

            holder.msg_type = (TextView) convertView.findViewById(R.id.tv_msg_type);   //消息类别
            holder.msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);   //消息时间
            holder.msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content); //消息内容
            holder.img_msg_icon = (ImageView) convertView.findViewById(R.id.img_msg_icon);   //消息图标

            holder.tv_user_icon_msg = (TextView) convertView.findViewById(R.id.tv_user_icon_msg); //未读消息数

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //数据显示部分
        MsgBean item = listInfo.get(position);

        if ("00".equals(item.getMsgType())) {
            holder.msg_type.setText("系统消息");
            holder.img_msg_icon.setImageResource(R.drawable.ima_icon_tengy);

            String system_msg_num = PrefsUtil.get(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TYPE_SYSTEM_NUM");
            holder.tv_user_icon_msg.setText(system_msg_num);
            if ("0".equals(system_msg_num) || "".equals(system_msg_num)) {
                holder.tv_user_icon_msg.setVisibility(View.GONE);
            } else {
                holder.tv_user_icon_msg.setVisibility(View.VISIBLE);
            }
        }

        if ("01".equals(item.getMsgType())) {
            holder.msg_type.setText("业务消息");
            holder.img_msg_icon.setImageResource(R.drawable.ima_icon_jiaoy);
            String business_msg_num = PrefsUtil.get(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TYPE_BUSINESS_NUM");

            holder.tv_user_icon_msg.setText(business_msg_num);
            if ("0".equals(business_msg_num) || "".equals(business_msg_num)) {
                holder.tv_user_icon_msg.setVisibility(View.GONE);
            } else {
                holder.tv_user_icon_msg.setVisibility(View.VISIBLE);
            }
        }

        if ("02".equals(item.getMsgType())) {
            holder.msg_type.setText("个人消息");
            holder.img_msg_icon.setImageResource(R.drawable.ima_icon_sheq);
            String person_msg_num = PrefsUtil.get(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TYPE_PERSON_NUM");

            holder.tv_user_icon_msg.setText(person_msg_num);
            if ("0".equals(person_msg_num) || "".equals(person_msg_num)) {
                holder.tv_user_icon_msg.setVisibility(View.GONE);
            } else {
                holder.tv_user_icon_msg.setVisibility(View.VISIBLE);
            }
        }

        if ("03".equals(item.getMsgType())) {
            holder.msg_type.setText("投递通知");
            holder.img_msg_icon.setImageResource(R.drawable.xiaoxi_dais);
            String express_msg_num = PrefsUtil.get(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TYPE_EXPRESS_NUM");

            holder.tv_user_icon_msg.setText(express_msg_num);
            if ("0".equals(express_msg_num) || "".equals(express_msg_num)) {
                holder.tv_user_icon_msg.setVisibility(View.GONE);
            } else {
                holder.tv_user_icon_msg.setVisibility(View.VISIBLE);
            }
        }

        String dayInfo = TimeFormator.getReadableTimenew(item.getMsgTime());
        String today = TimeFormator.getToday();
        String yesterday = TimeFormator.getYesterday();

        int result_today = TimeFormator.compare_date(dayInfo, today);
        if (result_today == 0) {
            holder.msg_time.setText(TimeFormator.getReadableTimeShort(item.getMsgTime()));
        }
        int result_yesterday = TimeFormator.compare_date(dayInfo, yesterday);
        if (result_yesterday == 0) {
            holder.msg_time.setText("昨天");
        }
        if (result_today != 0 && result_yesterday != 0) {  //消息时间
            holder.msg_time.setText(dayInfo);
        }
        holder.msg_content.setText(item.getMsgContent());   //消息内容

        return convertView;
    }

    class ViewHolder {
        TextView msg_type; //消息类别
        TextView msg_time;//消息时间
        TextView msg_titile; //消息标题
        TextView msg_content;  //消息内容
        ImageView img_msg_icon;
        TextView tv_user_icon_msg;
    }
}
