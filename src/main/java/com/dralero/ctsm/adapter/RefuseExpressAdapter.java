/*
 * Lists waybills with their code, customer phone, error message and a delete link, building each
 * row in code and caching its views in a ViewHolder tag. Tapping delete only passes the waybill to
 * the EditSend callback. The list changes only when the caller invokes removeExpressItem, which
 * removes the item from the list, deletes the stored copy through MemoryStorage and refreshes. The
 * list passed in is used directly, so the caller and the adapter share it.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.util.MemoryStorage;

import java.util.List;

/**
 * 待投递运单列表：单号、收件人手机（货柜上货checkinType为2时没有手机号）、失败原因和删除按钮。
 * 删除只回调EditSend，由页面决定何时移除（removeExpressItem）。
 */
public class RefuseExpressAdapter extends BaseAdapter {
    private Context mContext;
    private List<RefuseExpress> mList;
    /**
     * When this is 2, the phone line is hidden on every row.
     */
    private int mCheckinType;
    private EditSend mEditSend;

    public interface EditSend {
        void sendEdit(RefuseExpress refuseExpress);
    }

    public RefuseExpressAdapter(Context context, List<RefuseExpress> list, int checkinType, EditSend editSend) {
        mContext = context;
        mList = list;
        mCheckinType = checkinType;
        mEditSend = editSend;
    }

    /**
     * 移除运单，同时删除本地保存的记录
     */
    public void removeExpressItem(RefuseExpress refuseExpress) {
        // remove matches the item by RefuseExpress equality. The MemoryStorage delete runs whether
        // or not the item was found in the list.
        mList.remove(refuseExpress);
        MemoryStorage.getInstance().delRefuseExpress(refuseExpress);
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 12dp converted to pixels by the screen density and truncated; for example, density 3
            // gives 36 px.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            LinearLayout info = new LinearLayout(mContext);
            info.setOrientation(LinearLayout.VERTICAL);
            holder.tvCode = new TextView(mContext);
            holder.tvPhone = new TextView(mContext);
            holder.tvError = new TextView(mContext);
            holder.tvError.setTextColor(Color.RED);
            info.addView(holder.tvCode);
            info.addView(holder.tvPhone);
            info.addView(holder.tvError);
            // Width 0 with weight 1 lets the text column take all the space the delete link
            // leaves.
            row.addView(info, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tvDelete = new TextView(mContext);
            holder.tvDelete.setText("删除");
            holder.tvDelete.setPadding(padding, padding, 0, padding);
            holder.tvDelete.setTextColor(mContext.getResources().getColor(R.color.main_color));
            // 删除按钮不能抢整行的点击
            holder.tvDelete.setFocusable(false);
            row.addView(holder.tvDelete);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RefuseExpress express = mList.get(position);
        holder.tvCode.setText("单号：" + express.getExpressCode());
        // A null phone shows only the label rather than the word null.
        holder.tvPhone.setText("手机号：" + (express.getCustomerPhone() == null ? "" : express.getCustomerPhone()));
        holder.tvPhone.setVisibility(mCheckinType == 2 ? View.GONE : View.VISIBLE);
        holder.tvError.setText(express.getErrorMessage());
        // The error line takes no space when the message is null or empty.
        holder.tvError.setVisibility(TextUtils.isEmpty(express.getErrorMessage()) ? View.GONE : View.VISIBLE);
        // The listener is set on every bind, so a recycled row's delete refers to the waybill now
        // at this position, not the one the row showed before.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, tapping delete does nothing.
                if (mEditSend != null) {
                    mEditSend.sendEdit(express);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tvCode, tvPhone, tvError, tvDelete;
    }
}
