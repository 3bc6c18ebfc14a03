/*
 * Binds a list of SendExpressRecord items to list rows and reuses inflated rows through a
 * ViewHolder stored in each row's tag. Each row shows the express code, the sender name and the
 * send time. Two of its clickable areas open a detail screen or a stream-detail screen, passing
 * the record's expressId extra. The third opens a call dialog for the sender's phone. The adapter
 * keeps one MakePhoneDialog: it is created on first use, and later calls give it the new number.
 */
package com.dralero.ctsm.adapter.sendexpress;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.sendexpress.SendExpressDetailActivity;
import com.dralero.ctsm.activity.sendexpress.SendExpressStreamDetailActivity;
import com.dralero.ctsm.bean.sendexpress.SendExpressRecord;
import com.dralero.ctsm.dialog.MakePhoneDialog;

import java.util.List;

/**
 * 寄件记录的适配器
 */
public class SendExpressRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list, held by reference. getCount treats null as empty, while getItem and getView
     * index the list directly; the list view only asks for positions below getCount.
     */
    private List<SendExpressRecord> mData;
    /**
     * Created lazily by showMakePhone and reused for every later call, so each adapter has at most
     * one call dialog.
     */
    private MakePhoneDialog callPhoneDialog;

    public SendExpressRecordAdapter(Context context, List<SendExpressRecord> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. Otherwise the ViewHolder saved in
        // the tag is reused, which avoids repeated findViewById lookups.
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the row XML's layout params while
            // leaving the attaching to the list view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_express_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind because a recycled row still carries listeners
        // that captured the previous item. The final item captured here is the one each click
        // uses.
        final SendExpressRecord item = mData.get(position);
        holder.tvExpressCode.setText(item.getExpressCode());
        holder.tvUserName.setText(item.getSendExpressUserName());
        holder.tvSendTime.setText(item.getSendTime());

        holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both detail screens receive the record under the same extra key, expressId.
                Intent intent = new Intent(mContext, SendExpressDetailActivity.class);
                intent.putExtra("expressId", item.getExpressId());
                mContext.startActivity(intent);
            }
        });

        holder.btnGetStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, SendExpressStreamDetailActivity.class);
                intent.putExtra("expressId",item.getExpressId());
                mContext.startActivity(intent);
            }
        });

        holder.btnCallCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMakePhone(item.getSendExpressUserPhone());
            }
        });

        return convertView;
    }


    /**
     * 显示拨打电话dialog
     *
     * @param phoneNum
     */
    public void showMakePhone(String phoneNum) {
        // A null or empty number shows nothing. Otherwise the dialog is created with the number
        // the first time; later calls swap in the new number before showing it again.
        if (!TextUtils.isEmpty(phoneNum)) {
            if (callPhoneDialog == null) {
                callPhoneDialog = new MakePhoneDialog(mContext, phoneNum);
            } else {
                callPhoneDialog.setPhoneNum(phoneNum);
            }
            callPhoneDialog.show();
        }
    }

    /**
     * Holds the six child views found once per inflated row. As a non-static inner class, each
     * instance keeps a reference to the adapter.
     */
    class ViewHolder {

        TextView tvExpressCode;
        TextView tvUserName;
        TextView tvSendTime;
        View layoutInfo;
        View btnGetStream;
        View btnCallCustomer;

        public ViewHolder(View view) {
            tvExpressCode = (TextView) view.findViewById(R.id.tv_express_code);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvSendTime = (TextView) view.findViewById(R.id.tv_send_time);
            layoutInfo = view.findViewById(R.id.layout_info);
            btnGetStream = view.findViewById(R.id.btn_get_stream);
            btnCallCustomer = view.findViewById(R.id.btn_call_customer);
        }
    }
}
