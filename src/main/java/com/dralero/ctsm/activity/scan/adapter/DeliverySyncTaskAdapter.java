/*
 * Binds DeliveryTask items to rows showing delivery code, phone, company name and logo, and a sync
 * status icon, and reports row taps to an optional OnSyncTaskItemClickListener. The logo bitmap is
 * read from the app's assets using the company id. The status icon is chosen from four sync
 * states.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseRecyclerAdapter;
import com.dralero.ctsm.adapter.holder.MBaseViewHolder;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.util.ImageUtils;

import java.util.ArrayList;

public class DeliverySyncTaskAdapter extends BaseRecyclerAdapter<DeliveryTask, DeliverySyncTaskAdapter.ViewHolder> {
    /**
     * This holder's own convert does nothing; all binding happens in the adapter's convert below.
     */
    public static class ViewHolder extends MBaseViewHolder<DeliveryTask> {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(DeliveryTask deliveryTask) {

        }
    }

    public interface OnSyncTaskItemClickListener {
        void onSyncTaskItemClick(DeliveryTask task);
    }

    private OnSyncTaskItemClickListener mListener;

    public DeliverySyncTaskAdapter(OnSyncTaskItemClickListener listener) {
        // Starts from a new empty list, so there are no rows until data is supplied.
        super(R.layout.list_cell_delivery_sync_task, new ArrayList<DeliveryTask>());
        this.mListener = listener;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final DeliveryTask task) {
        // The base class binding runs before this adapter sets its own fields.
        super.convert(viewHolder, task);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener)
                    mListener.onSyncTaskItemClick(task);
            }
        });
        viewHolder.setText(R.id.tv_delivery_code, task.getDeliveryCode());
        viewHolder.setText(R.id.tv_phone, task.getPhoneNum());
        // When the express is null, the company name falls back to an empty string and the logo to
        // a null bitmap, so getComName and getComId are never called on null.
        viewHolder.setText(R.id.tv_company_name, task.getExpress() != null ? task.getExpress().getComName() : "");
        viewHolder.setGone(R.id.tv_company_name, !TextUtils.isEmpty(task.getExpress() != null ? task.getExpress().getComName() : ""));
        // The asset path is built from the company id; e.g. id 12 gives company/12.png.
        viewHolder.setImageBitmap(R.id.iv_logo, task.getExpress() != null ? ImageUtils.getImageFromAssetsFile(viewHolder.itemView.getContext(), "company/" + task.getExpress().getComId() + ".png") : null);

        // STATUS_INIT sets a transparent color resource, so no icon is visible. A status outside
        // the four cases sets no icon in this call.
        switch (task.getStatus()) {
            case DeliveryTask.STATUS_INIT:
                viewHolder.setImageResource(R.id.iv_status, R.color.transparent);
                break;
            case DeliveryTask.STATUS_SYNCING:
                viewHolder.setImageResource(R.id.iv_status, R.mipmap.status_syncing);
                break;
            case DeliveryTask.STATUS_SYNC_SUCCESS:
                viewHolder.setImageResource(R.id.iv_status, R.mipmap.status_success);
                break;
            case DeliveryTask.STATUS_SYNC_ERROR:
                viewHolder.setImageResource(R.id.iv_status, R.mipmap.status_error);
                break;
        }
    }
}
