/*
 * Binds one station's box-availability record into a list row showing, for large, medium and small
 * boxes, the number of empty boxes next to the total. prepareItemView must run after the row's
 * layout is inflated and before setObject, because setObject writes into the child views it looks
 * up. Items that are not BoxDetailItem leave the row untouched. Each size follows the same
 * colouring rule: zero empty boxes shows the icon and the main colour, otherwise the icon is
 * hidden and the normal text colour is used, and a size whose empty count equals its total is
 * turned green last.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.BoxDetail;
import com.dralero.ctsm.item.BoxDetailItem;

public class OftenUsedStationBoxItemView extends LinearLayout implements ItemView {
	
	private TextView tvName;
	private TextView tvBig;
	private TextView tvMidd;
	private TextView tvSmaill;
	
	private ImageView ivBig;
	private ImageView ivMidd;
	private ImageView ivSmaill;
	
	private TextView tvBigAll;
	private TextView tvMiddAll;
	private TextView tvSmaillAll;
	
	/**
	 * Context used for string formatting and colour lookup in setObject; each constructor chains
	 * down to the three-argument one, which already stores it.
	 */
	private Context mContext;

	public OftenUsedStationBoxItemView(Context context) {
		this(context, null);
		mContext = context;
	}

	public OftenUsedStationBoxItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public OftenUsedStationBoxItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public void prepareItemView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		tvBig = (TextView) findViewById(R.id.tv_big_remain);
		tvMidd = (TextView) findViewById(R.id.tv_midd_remain);
		tvSmaill = (TextView) findViewById(R.id.tv_smaill_remain);
		ivBig = (ImageView) findViewById(R.id.iv_big);
		ivMidd = (ImageView) findViewById(R.id.iv_midd);
		ivSmaill = (ImageView) findViewById(R.id.iv_smaill);
		tvBigAll = (TextView) findViewById(R.id.tv_big_all);
		tvMiddAll = (TextView) findViewById(R.id.tv_midd_all);
		tvSmaillAll = (TextView) findViewById(R.id.tv_smaill_all);
	}

	@Override
	public void setObject(Item object) {
		if (object instanceof BoxDetailItem) {
			BoxDetail boxDetail = ((BoxDetailItem) object).getBoxDetail();
			tvName.setText(boxDetail.getStationName());
			
			//设置大箱子信息
			tvBig.setText(""+boxDetail.getLargeEmptyCount());
			// R.string.box_all is a format string that takes the total as a string argument.
			tvBigAll.setText(mContext.getString(R.string.box_all, ""+boxDetail.getLargeCount()));
			//空箱颜色改变
			if (boxDetail.getLargeEmptyCount() == 0) {
				tvBig.setTextColor(mContext.getResources().getColor(R.color.main_color));
				ivBig.setVisibility(View.VISIBLE);
			} else {
				ivBig.setVisibility(View.GONE);
				tvBig.setTextColor(mContext.getResources().getColor(R.color.comm_text_color));
			}
			// Runs after the zero check so green wins over the main colour: 0 empty of 0 total
			// shows the icon but green text, while 3 empty of 3 total shows green text with the
			// icon hidden. The counts are objects, so equals compares their values.
			if (boxDetail.getLargeEmptyCount().equals(boxDetail.getLargeCount())) {
				tvBig.setTextColor(mContext.getResources().getColor(R.color.green));
			}
			
			tvMidd.setText(""+boxDetail.getMediumEmptyCount());
			tvMiddAll.setText(mContext.getString(R.string.box_all, ""+boxDetail.getMediumCount()));
			//空箱颜色改变
			if (boxDetail.getMediumEmptyCount() == 0) {
				ivMidd.setVisibility(View.VISIBLE);
				tvMidd.setTextColor(mContext.getResources().getColor(R.color.main_color));
			} else {
				ivMidd.setVisibility(View.GONE);
				tvMidd.setTextColor(mContext.getResources().getColor(R.color.comm_text_color));
			}
			// Same precedence as for large boxes: an all-empty medium size ends green whatever the
			// zero check chose.
			if (boxDetail.getMediumEmptyCount().equals(boxDetail.getMediumCount())) {
				tvMidd.setTextColor(mContext.getResources().getColor(R.color.green));
			}
			
			tvSmaill.setText(""+boxDetail.getSmallEmptyCount());
			tvSmaillAll.setText(mContext.getString(R.string.box_all, ""+boxDetail.getSmallCount()));
			//空箱颜色改变
			if (boxDetail.getSmallEmptyCount() == 0) {
				ivSmaill.setVisibility(View.VISIBLE);
				tvSmaill.setTextColor(mContext.getResources().getColor(R.color.main_color));
			} else {
				ivSmaill.setVisibility(View.GONE);
				tvSmaill.setTextColor(mContext.getResources().getColor(R.color.comm_text_color));
			}
			// Same precedence again for small boxes, applied last so it overrides the colour set
			// just above.
			if (boxDetail.getSmallEmptyCount().equals(boxDetail.getSmallCount())) {
				tvSmaill.setTextColor(mContext.getResources().getColor(R.color.green));
			}
		}
	}
}
