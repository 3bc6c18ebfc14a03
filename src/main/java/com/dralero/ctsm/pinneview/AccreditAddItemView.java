/*
 * List-row view that shows an AccreditAddItem's name and a checkbox. prepareItemView looks up the
 * child views, so it must run before setObject binds data. The checkbox is visible only while the
 * item is checked, so an unchecked item shows no checkbox at all. Objects that are not
 * AccreditAddItem leave the row unchanged.
 */
package com.dralero.ctsm.pinneview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.AccreditAddItem;

public class AccreditAddItemView extends LinearLayout implements ItemView {
	TextView tvName;
	CheckBox cbAccredit;

	private Context mContext;

	@SuppressLint("NewApi")
	public AccreditAddItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public AccreditAddItemView(Context context) {
		// The one-argument constructor chains to the two-argument one with null attributes, which
		// chains to the three-argument one with defStyle 0.
		this(context, null);
		mContext = context;
	}

	public AccreditAddItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	@Override
	public void prepareItemView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		cbAccredit = (CheckBox) findViewById(R.id.cb_accredit);
	}

	@Override
	public void setObject(Item object) {

		if (object instanceof AccreditAddItem) {

			AccreditAddItem item = (AccreditAddItem) object;

			tvName.setText(item.name);
			cbAccredit.setChecked(item.isCheck);
			if (item.isCheck) {
				cbAccredit.setVisibility(View.VISIBLE);
			} else {
				cbAccredit.setVisibility(View.GONE);
			}
		}
	}
}
