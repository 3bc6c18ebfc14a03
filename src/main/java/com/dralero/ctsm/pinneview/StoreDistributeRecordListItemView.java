/*
 * Binds one distribution record to a list row that has a confirm action. prepareItemView caches
 * the child views. setObject unwraps a StoreDistributeRecordItem, fills the row through updateUI
 * and attaches the item's confirm listener. The record's sequence status picks the status label,
 * which time is shown and whether the confirm view appears. prepareItemView must be called before
 * setObject.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.item.StoreDistributeRecordItem;

public class StoreDistributeRecordListItemView extends LinearLayout implements ItemView {

    private TextView tvSiteName;

    private TextView tvAddress;

    private TextView tvStatus;

    private TextView tvTimeLb;

    private TextView tvTime;

    private TextView tvCount;

    private TextView tvSpecial;

    private TextView tvOverTime;

    private TextView btnConfirm;

    private Context mContext;

    public StoreDistributeRecordListItemView(Context context) {
        this(context, null);
        mContext = context;
    }

    public StoreDistributeRecordListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public StoreDistributeRecordListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public void prepareItemView() {
        tvAddress = findViewById(R.id.tv_address);
        tvStatus = findViewById(R.id.tv_status);
        tvTime = findViewById(R.id.tv_time);
        tvCount = findViewById(R.id.tv_count);
        tvSpecial = findViewById(R.id.tv_special);
        tvOverTime = findViewById(R.id.tv_overtime);
        btnConfirm = findViewById(R.id.tv_confirm);
        tvSiteName = findViewById(R.id.tv_site_name);
        tvTimeLb = findViewById(R.id.tv_time_lb);
    }

    @Override
    public void setObject(Item object) {
        if (object instanceof StoreDistributeRecordItem) {
            StoreDistributeRecordItem item = (StoreDistributeRecordItem) object;
            DistributeRecord record = item.getRecord();
            updateUI(record);
            // The click action comes from the item itself. Setting it on every bind replaces any
            // listener left by a record bound to this view earlier.
            btnConfirm.setOnClickListener(item.getConfirmListener());
        }
    }

    public void updateUI(DistributeRecord record) {
        tvSiteName.setText(record.getSiteName());
        // 代收点名称
        tvAddress.setText(record.getProxySiteName());
        // 状态
        switch (record.getExpressSeqStatus()) {
            case 1:
                tvStatus.setText("待派送");
                tvTimeLb.setText("指派时间：");
                tvTime.setText(record.getDistributionTime());
                break;
            case 2:
                tvStatus.setText("已完成");
                tvTimeLb.setText("签收时间：");
                tvTime.setText(record.getArrTime());
                break;
            default:
                tvStatus.setText("未知");
                tvTimeLb.setText("指派时间");
                tvTime.setText(record.getDistributionTime());
                break;
        }

        // 件数
        tvCount.setText(record.getNum() + "");

        tvSpecial.setVisibility(record.getSpecialExpress() == 1 ? VISIBLE : GONE);

        // The overdue label appears only for a positive day count: overDay 2 gives 滞留2天, and 0
        // hides it.
        tvOverTime.setVisibility(record.getOverDay() > 0 ? VISIBLE : GONE);
        tvOverTime.setText("滞留" + record.getOverDay() + "天");

        // Confirm is offered only while the record is in status 1. Completed records and unknown
        // statuses hide it.
        btnConfirm.setVisibility(record.getExpressSeqStatus() == 1 ? VISIBLE : GONE);
    }
}
