/*
 * Shows the parcels in one sent batch, each row with a check box and the express code, destination
 * address and goods name. getView reuses a tagged ViewHolder and copies the bean's fields into the
 * row on every bind. The check box only reflects isCheck from the bean. This adapter sets no
 * listener on it, so a changed check state reaches the screen only when the bean changes and the
 * list is redrawn.
 */
package com.dralero.ctsm.adapter.sendexpress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.sendexpress.SendExpressBatchInfoBean;
import com.dralero.ctsm.util.StringUtil;

import java.util.List;

public class SendExpressBatchDetailAdapter extends BaseAdapter {

    private List<SendExpressBatchInfoBean> mData;
    private Context mContext;

    public SendExpressBatchDetailAdapter(Context context, List<SendExpressBatchInfoBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and the other methods index mData without a null check.
        return mData == null ? 0 : mData.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_express_batch_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SendExpressBatchInfoBean sendExpressBatchInfoBean = mData.get(position);
        // The check state is set on every bind, so a recycled row shows the current bean's value
        // and not the value of the row it showed before.
        holder.cb_check_item.setChecked(sendExpressBatchInfoBean.isCheck());
        holder.tv_express_send_code.setText(StringUtil.getStringValue(sendExpressBatchInfoBean.getExpressCode()));
        holder.tv_express_send_addr.setText(StringUtil.getStringValue(sendExpressBatchInfoBean.getToFullAddress()));
        holder.tv_express_send_info.setText(StringUtil.getStringValue(sendExpressBatchInfoBean.getExpressGoodsName()));
        return convertView;
    }

    /**
     * Caches the four row views found once per inflated row.
     */
    class ViewHolder {
        CheckBox cb_check_item;
        TextView tv_express_send_code, tv_express_send_addr, tv_express_send_info;

        public ViewHolder(View view) {
            cb_check_item = view.findViewById(R.id.cb_check_item);
            tv_express_send_code = view.findViewById(R.id.tv_express_send_code);
            tv_express_send_addr = view.findViewById(R.id.tv_express_send_addr);
            tv_express_send_info = view.findViewById(R.id.tv_express_send_info);
        }
    }
}
