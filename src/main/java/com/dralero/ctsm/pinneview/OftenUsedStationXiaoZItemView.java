/*
 * Binds a pickup site's name, opening hours and fees into a list row. prepareItemView looks up the
 * three text views, and setObject fills them from a SiteDetailItem, doing nothing for other item
 * types or a null detail.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.SiteDetail;
import com.dralero.ctsm.item.SiteDetailItem;

public class OftenUsedStationXiaoZItemView extends LinearLayout implements ItemView {
	
	private TextView tvName;
	private TextView tvTime;
	private TextView tvPrice;
	
	public OftenUsedStationXiaoZItemView(Context context) {
		this(context, null);
	}

	public OftenUsedStationXiaoZItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OftenUsedStationXiaoZItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvPrice = (TextView) findViewById(R.id.tv_price);
	}

	@Override
	public void setObject(Item object) {
		if (object instanceof SiteDetailItem) {
			SiteDetail siteDetail = ((SiteDetailItem) object).getSiteDetail();
			if (siteDetail != null) {
				tvName.setText(siteDetail.getSiteName());
				// Hours are written only when an opening time exists, so a row without one keeps
				// whatever text the view already had; the close time is inserted as-is, giving
				// e.g. "08:00~20:00".
				if (!TextUtils.isEmpty(siteDetail.getSiteOpenTime())) {
					tvTime.setText(String.format("%s~%s", 
							siteDetail.getSiteOpenTime(), 
							siteDetail.getSiteCloseTime()));
				}
				// The "0.00" default is written back into the SiteDetail object itself, so the
				// bean is changed, not just the label.
				if (TextUtils.isEmpty(siteDetail.getExpressFee())) {
					siteDetail.setExpressFee("0.00");
				}
				// Status 1 adds a second line with the door delivery fee, defaulted the same way;
				// any other status shows only the self-pickup fee.
				if (siteDetail.getSmExpressStauts() == 1) {
					if (TextUtils.isEmpty(siteDetail.getDeliverFee())) {
						siteDetail.setDeliverFee("0.00");
					}
					tvPrice.setText(String.format("自提件：%s元\n上门件：%s元", siteDetail.getExpressFee(), siteDetail.getDeliverFee()));
				} else {
					tvPrice.setText(String.format("自提件：%s元", siteDetail.getExpressFee()));
				}
			}
		}
	}
}
