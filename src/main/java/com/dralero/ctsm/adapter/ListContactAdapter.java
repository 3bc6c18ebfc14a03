/*
 * Adapts a list of CourierCustomer records for a ListView, drawing each customer phone with the
 * query text in phoneValue coloured orange and the rest grey. getView reuses rows through a
 * ViewHolder kept in the view tag. On every call it sets the phone text, the delete button's
 * visibility and its click listener again. The adapter keeps the very list passed to the
 * constructor, so remove and cleanData also change the caller's list. Delete clicks go to the
 * OnDeleteClickListener with that row's customer.
 */
package com.dralero.ctsm.adapter;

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

public class ListContactAdapter extends BaseAdapter
{
    /**
     * The caller's list object itself. getCount reports zero rows when it is null.
     */
    private List<CourierCustomer> listInfo;

    private LayoutInflater mInflater;
    /**
     * Text searched for in each phone and coloured orange. The literal "****" turns highlighting
     * off.
     */
    private String phoneValue = "";
    /**
     * When true, each row shows its delete button; otherwise the button is removed from layout
     * with GONE.
     */
    private final boolean matchLocal;
    private OnDeleteClickListener mListener;

    public ListContactAdapter(Context context, List<CourierCustomer> customers, String value, boolean matchLocal, OnDeleteClickListener listener)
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
    public void remove(CourierCustomer element)
    {
        // Does not notify the view, so the caller must call notifyDataSetChanged afterwards for
        // the row to disappear.
        listInfo.remove(element);
    }
    /**
     * 清空数据，刷新Adapter
     */
    public void cleanData(){
        listInfo.clear();
        notifyDataSetChanged();
    }
    /**
     * 返回集合的元素个数
     */
    @Override
    public int getCount()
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
    @Override
    public CourierCustomer getItem(int position)
    {
        return listInfo.get(position);
    }

    /**
     * 该方法返回条目指定位置视图
     * @param position 指定要获取第几条目
     * @param convertView 该参数代表列表视图中指定位置条目
     * @param parent
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // 缓存的View不存在创建新的
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_express_contact, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_user_phone = convertView.findViewById(R.id.tv_user_phone);
            holder.delete = convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        }
        // Read from the tag for both newly inflated and recycled rows, so both paths bind the same
        // way below.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        final CourierCustomer itemInfo = listInfo.get(position);
        //显示符合的手机号
        if ("****".equals(phoneValue)){
            String phone = itemInfo.getCustomerPhone();
            // With the "****" query, a four-character phone gets two full-width spaces on each
            // side; phones of any other length are shown unchanged.
            if (phone.length() == 4){
                phone = "　　" + phone + "　　";
                holder.tv_user_phone.setText(phone);
            }else{
                holder.tv_user_phone.setText(phone);
            }
        }else{
            String phone = itemInfo.getCustomerPhone();
            // The match is found with indexOf; if it is not at the start, lastIndexOf picks the
            // last occurrence instead. Example: phone "12121" with query "21" gives indexOf 1 and
            // lastIndexOf 3, so "121" is grey, "21" orange and the empty rest grey. An empty query
            // yields index 0 and paints the whole phone grey.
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
        // A new listener is set on every bind and captures this row's item, so a recycled row
        // never reports the customer it showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onDeletePhoneMatch(itemInfo);
                }
            }
        });
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{

        View delete;
        TextView tv_user_phone;
    }

    /**
     * Implemented by the screen that owns the list to act on a row's delete button.
     */
    public interface OnDeleteClickListener{
        void onDeletePhoneMatch(CourierCustomer info);
    }
}
