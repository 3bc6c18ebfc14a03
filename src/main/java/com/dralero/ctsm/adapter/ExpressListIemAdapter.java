package com.dralero.ctsm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.dbBean.ExpressIn;

import java.util.List;

/**
 * @描述
 *      待投递中，每一项绑定的adaper
 */
public class ExpressListIemAdapter extends BaseAdapter {

    Context context;

    LayoutInflater mInflater;
    List<ExpressIn> listInfo;

    public List<ExpressIn> getListInfo() {
        return listInfo;
    }

    public void setListInfo(List<ExpressIn> listInfo) {
        this.listInfo = listInfo;
    }


    public ExpressListIemAdapter(Context mContext, List<ExpressIn>   listInfo) {
        this.listInfo = listInfo;
        this.context = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public ExpressListIemAdapter(Context context) {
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
                    R.layout.item_for_wait_delivre, null);
            holder = new ViewHolder();
            holder.tv_express_id = (TextView) convertView.findViewById(R.id.tv_express_id);
            holder.tv_express_phone = (TextView) convertView.findViewById(R.id.tv_express_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //数据显示部分
        ExpressIn item = listInfo.get(position);
        if (item != null ){
            //单号
            if(!TextUtils.isEmpty(item.expressId)){
                holder.tv_express_id.setText(item.expressId);
            } else {
                holder.tv_express_id.setText("");
            }
            //收件人电话
            if(!TextUtils.isEmpty(item.receiverPhone)){
                holder.tv_express_phone.setText(item.receiverPhone);
            } else {
                holder.tv_express_phone.setText("");
            }
        }
        return convertView;
    }

    class ViewHolder {
       TextView tv_express_id; //单号
       TextView tv_express_phone;//收件人电话
    }
}
