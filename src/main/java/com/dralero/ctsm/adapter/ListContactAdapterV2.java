/*
 * Adapts a list of CourierCustomer records for a RecyclerView, colouring the part of each phone
 * that matches phoneValue. It offers the same highlighting as the ListView adapter, and also
 * reports taps on the whole row. onCreateViewHolder inflates a row, and the ViewHolder looks up
 * its two views once. onBindViewHolder then fills them for a position and rewires both click
 * listeners to the callback. The list can be swapped with updateData or read back with getData.
 * remove changes it without notifying.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.CourierCustomer;

import java.util.List;

public class ListContactAdapterV2 extends RecyclerView.Adapter<ListContactAdapterV2.ViewHolder>
{
    /**
     * Holds whatever list was last handed in through the constructor or updateData, with no copy
     * made. getItemCount treats null as empty.
     */
    private List<CourierCustomer> listInfo;

    private LayoutInflater mInflater;
    private String phoneValue = "";
    private final boolean matchLocal;
    private OnDeleteClickListener mListener;

    public ListContactAdapterV2(Context context, List<CourierCustomer> customers, String value, boolean matchLocal, OnDeleteClickListener listener)
    {
        listInfo = customers;
        mInflater = LayoutInflater.from(context);
        phoneValue = value;
        this.matchLocal = matchLocal;
        mListener = listener;
    }

    /**
     * 移除指定元素
     * @param element
     */
    public void remove(CourierCustomer element){
        // No notification is sent; the caller must refresh the adapter for the removal to show.
        listInfo.remove(element);
    }

    /**
     * Returns the adapter's own list, so changes made through it alter the rows without any
     * notification.
     */
    public List<CourierCustomer> getData(){
        return listInfo;
    }

    /**
     * 刷新列表数据
     * @param customers
     */
    public void updateData(List<CourierCustomer> customers){
        // Replaces the reference and redraws every row. Later changes to the passed list show up
        // on the next bind.
        listInfo = customers;
        notifyDataSetChanged();
    }

    /**
     * 清空数据，刷新Adapter
     */
    public void cleanData(){
        // Clears the current list in place, which also empties the list the caller supplied.
        listInfo.clear();
        notifyDataSetChanged();
    }
    /**
     * 返回集合的元素个数
     */
    @Override
    public int getItemCount()
    {
        if (listInfo == null)
        {
            return 0;
        }
        return listInfo.size();
    }

    /**
     * @param position 指定要获取第几条目
     */

    public CourierCustomer getItem(int position)
    {
        return listInfo.get(position);
    }

    /**
     * 创建条目视图
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated from the parent's context without being attached to the parent; the
        // RecyclerView adds it later.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_contact, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final CourierCustomer itemInfo = listInfo.get(position);
        //显示符合的手机号
        if ("****".equals(phoneValue)){
            String phone = itemInfo.getCustomerPhone();
            // With the "****" query, four-character phones are padded with two full-width spaces
            // on each side; other phones are shown as they are.
            if (phone.length() == 4){
                phone = "　　" + phone + "　　";
                holder.tv_user_phone.setText(phone);
            }else{
                holder.tv_user_phone.setText(phone);
            }
        }else{
            String phone = itemInfo.getCustomerPhone();
            // If the first match is not at position 0, the last occurrence is highlighted.
            // Example: phone "13800138000" with query "00" gives indexOf 3 and lastIndexOf 9, so
            // "138001380" is grey, "00" orange and the empty tail grey.
            int index = phone.indexOf(phoneValue);
            if(index != -1){
                if(index != 0){
                    index = phone.lastIndexOf(phoneValue);
                }

                String htmlstr1 = phone.substring(0, index);
                String htmlstr2 = phone.substring(index + phoneValue.length(), phone.length());
                String htmlString = "<font color='#666666'>" + htmlstr1 + "</font>" +
                        "<font color='#F06E00'>" + phoneValue + "</font>" +
                        "<font color='#666666'>" + htmlstr2 + "</font>";

                holder.tv_user_phone.setText(Html.fromHtml(htmlString));
            }else{
                //默认风格
                holder.tv_user_phone.setText(itemInfo.getCustomerPhone());
            }
        }

        holder.delete.setVisibility(matchLocal ? View.VISIBLE : View.GONE);
        // Both listeners are replaced on every bind and capture the current item, so a reused
        // holder reports the right customer.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onDeletePhoneMatch(itemInfo);
                }
            }
        });

        // A tap anywhere on the row goes to onClickPhoneMatch, separate from the delete button's
        // onDeletePhoneMatch.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClickPhoneMatch(itemInfo);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the phone text and delete button once at creation, so binding needs no findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        View delete;
        TextView tv_user_phone;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_user_phone = itemView.findViewById(R.id.tv_user_phone);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Receives both the delete-button tap and the whole-row tap for a customer.
     */
    public interface OnDeleteClickListener{
        void onDeletePhoneMatch(CourierCustomer info);
        void onClickPhoneMatch(CourierCustomer customer);
    }
}
