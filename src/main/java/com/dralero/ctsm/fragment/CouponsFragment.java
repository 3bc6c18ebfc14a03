/*
 * Shows the coupon list's empty message, chosen in initComponent from the "type" string argument.
 * "1" and "0" set two different texts, any other value leaves the text unchanged, and the fragment
 * makes no requests.
 */
package com.dralero.ctsm.fragment;

import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseFragment;

/**
 * 赠券fragment
 */
public class CouponsFragment extends BaseFragment {

	@Override
	public int getContentViewResource() {
		return R.layout.coupons_fragment;
	}

	@Override
	public void initComponent() {
		String type = getArguments().getString("type");
		TextView textView = (TextView) getView().findViewById(R.id.tv_no_data_desc);
		if ("1".equals(type)) {
			textView.setText("无可用卡券");
		}
		if ("0".equals(type)) {
			textView.setText("无已使用卡券");
		}
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void doNet() {
	}

}
