/*
 * Binds one store distribution parcel to a list row. prepareItemView looks up the child views once
 * and keeps them in fields. setObject then unwraps a StoreDistributeExpressItem and hands its
 * DistributeExpress to updateUI. updateUI fills in the site, the company and code, a status label,
 * the circular company logo, the receiver phone, the in-store time, the discern code, and the
 * special and overdue markers. prepareItemView has to run before setObject, because updateUI
 * writes to the views it finds.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.store.DistributeExpress;
import com.dralero.ctsm.item.StoreDistributeExpressItem;

public class StoreDistributeExpressListItemView extends LinearLayout implements ItemView {

    private ImageView ivLogo;

    private TextView tvTitle;

    private TextView tvStatus;

    private TextView tvSiteName;

    private TextView tvTime;

    private TextView tvNo;

    private TextView tvReceiver;

    /**
     * Each constructor stores the context here; updateUI passes it to Glide to load the company
     * logo.
     */
    private Context mContext;

    private TextView tvSpecial;

    private TextView tvOverTime;

    public StoreDistributeExpressListItemView(Context context) {
        this(context, null);
        mContext = context;
    }

    public StoreDistributeExpressListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public StoreDistributeExpressListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public void prepareItemView() {
        ivLogo = findViewById(R.id.iv_company_logo);
        tvTitle = findViewById(R.id.tv_title);
        tvStatus = findViewById(R.id.tv_status);
        tvTime = findViewById(R.id.tv_time);
        tvNo = findViewById(R.id.tv_no);
        tvReceiver = findViewById(R.id.tv_receiver);
        tvSpecial = findViewById(R.id.tv_special);
        tvOverTime = findViewById(R.id.tv_overtime);
        tvSiteName = findViewById(R.id.tv_site_name);
    }

    @Override
    public void setObject(Item object) {
        // Items of any other type are ignored, and the row keeps whatever it showed before.
        if (object instanceof StoreDistributeExpressItem) {
            StoreDistributeExpressItem item = (StoreDistributeExpressItem) object;
            DistributeExpress express = item.getExpress();
            updateUI(express);
        }
    }

    public void updateUI(DistributeExpress express) {
        tvSiteName.setText(express.getSiteName());
        tvTitle.setText(express.getExpressCompanyName() + " " + express.getExpressCode());
        // The color is reset to the main color on every bind, since only status 5 turns it green
        // below. Without the reset, a view bound again after a status 5 parcel would keep the
        // green.
        tvStatus.setTextColor(tvStatus.getResources().getColor(R.color.main_color));
        switch (express.getExpressStatus()) {
            case 2:
                tvStatus.setText("待小站接收");
                break;
            case 3:
                tvStatus.setText("小站拒接");
                break;
            case 4:
                tvStatus.setText("待自提");
                break;
            case 7:
                tvStatus.setText("放弃投递");
                break;
            case 8:
                tvStatus.setText("待派送");
                break;
            case 18:
                tvStatus.setText("待入库");
                break;
            case 5:
                tvStatus.setText("已签收");
                tvStatus.setTextColor(tvStatus.getResources().getColor(R.color.green));
                break;
            case 17:
                tvStatus.setText("小站退件");
                break;
            // Status codes not listed above show their raw number inside the label, so status 6
            // displays 未知(6).
            default:
                tvStatus.setText("未知(" + express.getExpressStatus() + ")");
                break;
        }
        Glide.with(mContext).load(express.getExpressCompanyImg()).apply(new RequestOptions().circleCrop()).into(ivLogo);
        tvReceiver.setText(express.getCustomerPhone());
        tvTime.setText(express.getInStoreTime());
        // Appending "" turns the code into text, so setText receives a CharSequence rather than a
        // number.
        tvNo.setText(express.getDiscernCode() + "");
        // The special marker shows only when the flag equals exactly 1. The overdue label shows
        // only for a positive day count: overDay 3 shows 滞留3天, while 0 hides it.
        tvSpecial.setVisibility(express.getSpecialExpress() == 1 ? VISIBLE : GONE);
        tvOverTime.setVisibility(express.getOverDay() > 0 ? VISIBLE : GONE);
        tvOverTime.setText("滞留" + express.getOverDay() + "天");

    }
}
