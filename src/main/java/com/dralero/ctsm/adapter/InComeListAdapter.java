/*
 * Shows income and expense entries in a ListView, each with a title, a readable time and a signed
 * amount, over a list the caller can replace, extend or clear. Appending and clearing notify the
 * list. setListInfo swaps the reference without notifying.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.InOutComeItemBean;
import com.dralero.ctsm.util.TimeFormator;

import java.util.List;

public class InComeListAdapter extends BaseAdapter {
    private Context context;
    private List<InOutComeItemBean> listInfo;
    public InComeListAdapter(Context context, List<InOutComeItemBean> listInfo) {
        this.listInfo = listInfo;
        this.context = context;
    }

    public List<InOutComeItemBean> getListInfo() {
        return listInfo;
    }

    public void setListInfo(List<InOutComeItemBean> listInfo) {
        this.listInfo = listInfo;
    }

    /**
     * Appends into the current list object, so the list passed to the constructor or setListInfo
     * must be mutable and non-null.
     */
    public void addListInfo(List<InOutComeItemBean> listInfo1) {
        this.listInfo.addAll(listInfo1);
        notifyDataSetChanged();
    }
    /**
     * Clears in place, so a caller still holding the same list sees it emptied. A null list only
     * triggers the refresh.
     */
    public void cleanData(){
        if (listInfo!=null) {
            listInfo.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
       // Both null checks come down to this: a null list gives 0, otherwise its size.
       if(listInfo==null){
          return  0;
       }else{
           if (listInfo!=null) {
               return listInfo.size();
           }else{
               return  0;
           }
       }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return listInfo.get(position);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Rows are inflated with no parent, and the holder is built only when a context is
        // present. A recycled row takes its holder from the tag.
        if ( convertView== null ){
            if (context != null) {
                convertView = View.inflate(context, R.layout.item_yuer_mx, null);
                holder = new ViewHolder() ;
                holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                holder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
                convertView.setTag(holder);
            }
        } else{
            holder= (ViewHolder) convertView.getTag();
        }
        InOutComeItemBean bean=listInfo.get(i);
        if (null!=bean) {
            // Each field is written only when non-empty. An empty field clears the view's current
            // text.
            if (!TextUtils.isEmpty(bean.getTitle())){
                holder.tv_title.setText(bean.getTitle());
            } else {
                holder.tv_title.setText("");
            }
            if (!TextUtils.isEmpty(bean.getTime())){
                // Time strings are passed through TimeFormator.getReadableTime before they are
                // shown.
                holder.tv_time.setText(TimeFormator.getReadableTime(bean.getTime()));
            } else {
                holder.tv_time.setText("");
            }
            // The amount is cleared first so a recycled row never keeps an earlier amount when
            // this bean has no money or no matching type.
            holder.tv_money.setText("");
            if (!TextUtils.isEmpty(bean.getMoney())){
                String moneyType=bean.getMoneyType();
                if(null!=moneyType){
                    // Money type "0" prefixes "- " and "1" prefixes "+ ", e.g. "20.00" with type 1
                    // shows "+ 20.00". Any other type leaves the amount text empty.
                    if("0".equals(moneyType)){
                        holder.tv_money.setText("- "+bean.getMoney());
                    }
                    if("1".equals(moneyType)){
                        holder.tv_money.setText("+ "+bean.getMoney());
                    }
                }

            }

        }

        return convertView;
    }
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_money;
    }
}
