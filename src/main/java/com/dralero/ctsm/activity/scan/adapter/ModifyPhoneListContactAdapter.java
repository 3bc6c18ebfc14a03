/*
 * Backs a ListView of customer records whose phone matches a typed value and highlights the
 * matched part of each phone number. The list, the search value and the local flag are all fixed
 * at construction. getView recycles rows through a ViewHolder stored as the view tag and redraws
 * the phone text for each position. When the local flag is set, each row shows a delete view that
 * hands its record to OnDeleteClickListener. remove and cleanData change the shared list in place.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.CourierCustomer;

import java.util.List;

/**
 * 用于联想用户存在用户快递档案列表
 */
public class ModifyPhoneListContactAdapter extends BaseAdapter {

    private List<CourierCustomer> listInfo;
    private LayoutInflater mInflater;
    private String phoneValue = "";
    /**
     * Decides for every row whether the delete view is shown. It stays the same for the adapter's
     * whole lifetime.
     */
    private final boolean matchLocal;
    private OnDeleteClickListener mListener;

    public ModifyPhoneListContactAdapter(Context context, List<CourierCustomer> listInfo, String phoneValue
            ,boolean matchLocal,OnDeleteClickListener mListener) {
        this.listInfo = listInfo;
        mInflater = LayoutInflater.from(context);
        this.phoneValue = phoneValue;
        this.matchLocal = matchLocal;
        this.mListener = mListener;
    }

    /**
     * Removes from the same list that was passed to the constructor and does not redraw;
     * cleanData, in contrast, calls notifyDataSetChanged. Both methods expect a non-null list.
     */
    public void remove(CourierCustomer ctcm) {
        listInfo.remove(ctcm);
    }

    public void cleanData() {
        listInfo.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listInfo == null ? 0 : listInfo.size();
    }


    @Override
    public CourierCustomer getItem(int position) {
        return listInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row. The code inflates one and caches its
        // child views in the tag, so later reuse skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_express_contact_for_batch_modify_phone, null);
            holder = new ViewHolder();
            holder.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
            holder.delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourierCustomer itemInfo = listInfo.get(position);
        // With "****", a 4-character phone is padded with two full-width spaces on each side.
        // Other lengths are shown unpadded.
        if ("****".equals(phoneValue)) {
            String customerPhone = itemInfo.getCustomerPhone();
            if(customerPhone.length() == 4){
                holder.tv_user_phone.setText("　　" + customerPhone + "　　");
            }else{
                holder.tv_user_phone.setText(customerPhone);
            }
        } else {
            StringBuilder phoneBuider = new StringBuilder();
            String customerPhone = itemInfo.getCustomerPhone();
            // phoneValue must be non-null here, because indexOf is called with it.
            int index = customerPhone.indexOf(phoneValue);
            if(index != -1){
                //开始包括的话，直接将检索字段高亮
                if(index != 0){
                    // For example, "88" in "1388688" first matches at 2, so the last match at 5 is
                    // highlighted instead. The row shows "13886" in grey, "88" in orange and an
                    // empty grey tail.
                    index = customerPhone.lastIndexOf(phoneValue);
                }
                String before = customerPhone.substring(0, index);
                String last = customerPhone.substring(index + phoneValue.length(), customerPhone.length());
                String matchItem = "<font color='#F06E00'>" + phoneValue + "</font>";
                before = "<font color='#666666'>" + before + "</font>";
                last = "<font color='#666666'>" + last + "</font>";
                phoneBuider.append(before).append(matchItem).append(last);
                holder.tv_user_phone.setText(Html.fromHtml(phoneBuider.toString()));
            }else{
                holder.tv_user_phone.setText(itemInfo.getCustomerPhone());
            }
        }
        holder.delete.setVisibility(matchLocal ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, so a recycled row reports the record it
        // currently shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onDeletePhoneMatch(itemInfo);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_user_phone;
        View delete;
    }

    public interface OnDeleteClickListener{
        public void onDeletePhoneMatch(CourierCustomer customer);
    }

}
