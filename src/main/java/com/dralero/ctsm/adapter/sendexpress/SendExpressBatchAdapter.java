/*
 * Shows batches of sent parcels with their count, site name, address, send time and a status
 * label. Each row has two entry points to SendExpressBatchDetailActivity, the info area and the
 * detail button. Both pass siteId and expressSeq and start the activity for a result under
 * SendExpressBatchActivity.SHOW_DETAIL_REQUEST_CODE. The call button opens a MakePhoneDialog with
 * the site's contact phone. One dialog is shared by all rows and reused across clicks.
 */
package com.dralero.ctsm.adapter.sendexpress;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.sendexpress.SendExpressBatchActivity;
import com.dralero.ctsm.activity.sendexpress.SendExpressBatchDetailActivity;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.sendexpress.SendExpressBatchBean;
import com.dralero.ctsm.dialog.MakePhoneDialog;

import java.util.List;

public class SendExpressBatchAdapter extends BaseAdapter {

    private List<SendExpressBatchBean.SendExpressBatch> mData;
    /**
     * The context is a BaseActivity, not a plain Context, because startActivityForResult is needed
     * to report back from the detail screen.
     */
    private BaseActivity mContext;
    /**
     * Created on the first call with a non-empty number, then reused with its number replaced.
     */
    private MakePhoneDialog callPhoneDialog;

    public SendExpressBatchAdapter(BaseActivity context, List<SendExpressBatchBean.SendExpressBatch> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem and getView index mData without a null check.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_express_batch, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous listeners below capture the batch of this bind. Fresh
        // listeners replace those left on a recycled row.
        final SendExpressBatchBean.SendExpressBatch batch = mData.get(position);
        // String.valueOf is needed because setText with an int would be read as a string resource
        // id.
        holder.tvNum.setText(String.valueOf(batch.getSendExpressNum()));
        holder.tvSiteName.setText(batch.getSiteName());
        holder.tvSiteAddress.setText(batch.getSiteAddress());
        holder.tvSendTime.setText(batch.getSendTime());
        // Only status 1 has a label ("等待取件"). Any other value clears the text so a recycled row
        // does not keep the old label.
        if (batch.getBatchStatus() == 1) {
            holder.tvBatchStatus.setText("等待取件");
        } else {
            holder.tvBatchStatus.setText("");
        }
        holder.btnCallSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMakePhone(batch.getContactPhone());
            }
        });
        // The info area and the detail button start the same detail screen with identical extras.
        holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入详情
                Intent intent = new Intent(mContext, SendExpressBatchDetailActivity.class);
                intent.putExtra("siteId", batch.getSiteId());
                intent.putExtra("expressSeq", batch.getExpressSeq());
                // The request code lets SendExpressBatchActivity recognise the result returned
                // from the detail screen.
                mContext.startActivityForResult(intent, SendExpressBatchActivity.SHOW_DETAIL_REQUEST_CODE);
            }
        });
        holder.btnShowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入详情
                Intent intent = new Intent(mContext, SendExpressBatchDetailActivity.class);
                intent.putExtra("siteId", batch.getSiteId());
                intent.putExtra("expressSeq", batch.getExpressSeq());
                mContext.startActivityForResult(intent, SendExpressBatchActivity.SHOW_DETAIL_REQUEST_CODE);
            }
        });
        return convertView;
    }

    /**
     * 显示拨打电话的对话框
     */
    public void showMakePhone(String str_num) {
        // A null or empty number shows nothing.
        if (!TextUtils.isEmpty(str_num)) {
            if (null == callPhoneDialog) {
                // The dialog is built with this adapter's activity, so it belongs to that
                // activity.
                callPhoneDialog = new MakePhoneDialog(mContext, str_num);
            } else {
                callPhoneDialog.setPhoneNum(str_num);
            }
            callPhoneDialog.show();
        }
    }

    class ViewHolder {
        TextView tvNum;
        TextView tvBatchStatus;
        TextView tvSiteName;
        TextView tvSiteAddress;
        TextView tvSendTime;
        View layoutInfo;
        View btnCallSite;
        View btnShowDetail;

        public ViewHolder(View view) {
            tvNum = view.findViewById(R.id.tv_num);
            tvBatchStatus = view.findViewById(R.id.tv_batch_status);
            tvSiteName = view.findViewById(R.id.tv_site_name);
            tvSiteAddress = view.findViewById(R.id.tv_site_address);
            tvSendTime = view.findViewById(R.id.tv_send_time);
            layoutInfo = view.findViewById(R.id.layout_info);
            btnCallSite = view.findViewById(R.id.btn_call_site);
            btnShowDetail = view.findViewById(R.id.btn_show_detail);
        }
    }
}
