/*
 * Binds a collection site's name and address into a list row, showing the new marker only for
 * sites flagged new and always hiding the checkbox; other item types leave the row unchanged.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Site;
import com.dralero.ctsm.item.SiteItem;

/**
 * 代收点
 */
public class SelectSiteItemView extends LinearLayout implements ItemView {
	
	private TextView tvName;
	private TextView tvPrice;
	private View isNewView;
	private CheckBox cbAccredit;

	public SelectSiteItemView(Context context) {
		this(context, null);
	}

	public SelectSiteItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectSiteItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		isNewView = findViewById(R.id.iv_new);
		cbAccredit = (CheckBox) findViewById(R.id.cb_accredit);
	}

	@Override
	public void setObject(Item object) {
		if (object instanceof SiteItem) {
			Site site = ((SiteItem) object).getSite();
			tvName.setText(site.getSiteName());
			tvPrice.setText(site.getSiteAddress());
			// The null check comes first because getIsNew returns a boxed value, and unboxing null
			// for == 1 would throw; null and any value other than 1 hide the marker.
			if (site.getIsNew()!=null&&site.getIsNew()==1) {
				isNewView.setVisibility(View.VISIBLE);
			} else {
				isNewView.setVisibility(View.GONE);
			}
			cbAccredit.setVisibility(View.GONE);
		}
	}

}
