/*
 * Fills a ListView with account journal entries, one row per bean, and reuses inflated rows
 * through a ViewHolder kept in the view tag. Each row shows the change description with its
 * optional remark, a signed and colored amount, the creation time and the category. A detail arrow
 * is shown only for some change types.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.AccountJourInfoBean;

import java.util.List;

public class AccountJourInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<AccountJourInfoBean> mData;

    public AccountJourInfoAdapter(Context context, List<AccountJourInfoBean> data){
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 :mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and their child views looked up once. A recycled row takes its holder
        // back from the tag, so every field below must be written for each position to replace
        // values left from the previous item.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_jour_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        AccountJourInfoBean bean = mData.get(position);
        int changeType = bean.getChangeType();
        // The arrow appears only for change types 1, 2, 3 and 7, and only when the bean also
        // allows detail checking. Any other type hides it.
        if(changeType == 1 || changeType == 2 || changeType == 3 || changeType == 7) {
            if(bean.canCheckDetail()) {
                holder.right.setVisibility(View.VISIBLE);
            } else {
                holder.right.setVisibility(View.GONE);
            }

        } else {
            holder.right.setVisibility(View.GONE);
        }

        // A non-empty remark is appended after " - ", giving "description - remark". Otherwise the
        // description stands alone.
        if(!TextUtils.isEmpty(bean.getChangeRemark())) {
            holder.tvType.setText(bean.getChangeTypeDesc() + " - " + bean.getChangeRemark());
        } else {
            holder.tvType.setText(bean.getChangeTypeDesc());
        }

        String money = bean.getChangeAmounts();
        // An amount that is non-empty and has no leading minus gets a "+" and the main color, so
        // "12.50" shows "+12.50". An amount of "-3.00" or an empty amount is left as it is and
        // shown in light green.
        if(!TextUtils.isEmpty(money) && !money.startsWith("-")) {
            money = "+" + money;
            holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else {
            holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.light_green));
        }
        holder.tvMoney.setText(money);
        holder.tvTime.setText(bean.getCreateTime());
        holder.tvCategory.setText(bean.getChangeCategoryDesc());
        return convertView;
    }

    class ViewHolder {
        TextView tvType;
        TextView  tvTime;
        TextView  tvMoney;
        TextView tvCategory;
        View right;
        public ViewHolder(View view) {
            tvType = (TextView) view.findViewById(R.id.tv_type);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            tvCategory = (TextView) view.findViewById(R.id.tv_category);
            right = view.findViewById(R.id.iv_right);
        }

    }
}
