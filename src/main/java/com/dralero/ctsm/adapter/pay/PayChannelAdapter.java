/*
 * Binds a list of payment channels to rows of item_pay_select_type in a ListView-style adapter.
 * getView reuses a row's ViewHolder, stores the current entity in it, and fills the name, icon,
 * check state, guide text and recommend image. The holder also acts as the click listener for the
 * guide text. A click opens WebViewActivity with the channel's URL, so the entity stored on each
 * bind decides which channel a click refers to.
 */
package com.dralero.ctsm.adapter.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.WebViewActivity;
import com.dralero.ctsm.bean.pay.PayChannelEntity;
import com.dralero.ctsm.util.ImageLoaderUtil;
import com.dralero.ctsm.util.StringUtil;

import java.util.List;

public class PayChannelAdapter extends BaseAdapter {
    private Context mContext;
    private List<PayChannelEntity> mList = null;

    public PayChannelAdapter(Context context, List<PayChannelEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, but getItem and getView index mList directly and rely on
        // getCount having been asked first.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayChannelEntity enty = mList.get(position);
        ViewHolder holder = null;
        // A new row gets a ViewHolder that is kept in the view's tag, and a recycled row reuses
        // the holder already stored there.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_pay_select_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entity must be written on every bind, because a recycled holder still carries the
        // entity of the row it showed before, and onClick reads this field.
        holder.enty=enty;
        // Setting the holder itself as the listener means one listener object per row view, with
        // no new allocation per bind.
        holder.tv_paytype_ad_info.setOnClickListener(holder);
        holder.tv_paytype_info.setText(StringUtil.getStringValue(enty.getChannelTypeDesc()));
        // Both branches set visibility, so a recycled row that showed guide text does not keep it
        // when the new entity has none.
        if (!TextUtils.isEmpty(enty.getGuideWords())) {
            holder.tv_paytype_ad_info.setText(StringUtil.getStringValue(enty.getGuideWords()));
            holder.tv_paytype_ad_info.setVisibility(View.VISIBLE);
        } else {
            holder.tv_paytype_ad_info.setVisibility(View.GONE);
        }
        holder.img_paytype_icon.setImageResource(enty.getChannelTypeIcon());
        holder.cb_paytype_select.setChecked(enty.isChecked());
        // With no tip image URL the recommend icon is hidden; otherwise it is shown and loaded,
        // with R.mipmap.empty used for all three placeholder slots.
        if (TextUtils.isEmpty(enty.getTipImg())) {
            holder.img_recommend_icon.setVisibility(View.GONE);
        } else {
            holder.img_recommend_icon.setVisibility(View.VISIBLE);

            ImageLoaderUtil.loadImage(holder.img_recommend_icon, StringUtil.getStringValue(StringUtil.getStringValue(enty.getTipImg())), R.mipmap.empty, R.mipmap.empty, R.mipmap.empty, 0);
        }
        return convertView;
    }


    /**
     * Holds the row's views and the entity bound last, and handles clicks on the guide text.
     */
    public class ViewHolder implements View.OnClickListener {
        ImageView img_paytype_icon;//图标
        CheckBox cb_paytype_select;  //选择框
        TextView tv_paytype_info;//名称
        PayChannelEntity enty;
        ImageView img_recommend_icon; //推荐图片
        TextView tv_paytype_ad_info;// 广告详情

        public ViewHolder(View view) {

            img_paytype_icon = (ImageView) view.findViewById(R.id.img_paytype_icon);
            cb_paytype_select = (CheckBox) view.findViewById(R.id.cb_paytype_select);
            tv_paytype_info = (TextView) view.findViewById(R.id.tv_paytype_info);
            img_recommend_icon = (ImageView) view.findViewById(R.id.img_recommend_icon);
            tv_paytype_ad_info = (TextView) view.findViewById(R.id.tv_paytype_ad_info);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_paytype_ad_info:
                    // Clicks before the first bind, or on a channel without a URL, do nothing.
                    if (enty == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(enty.getChannelUrl())) {
                        return;
                    }
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", enty.getChannelUrl());
                    // The intent passes the URL, the fixed type 2 and the title as the extras
                    // "url", "type" and "name".
                    intent.putExtra("type", 2);
                    intent.putExtra("name", StringUtil.getStringValue(enty.getChannelUrlTitle()));
                    mContext.startActivity(intent);
                    break;
            }
        }
    }


}
