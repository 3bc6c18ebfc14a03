/*
 * Binds a pickup cabinet into a list row: name, address, a summary of usable box counts per type
 * and the distance. The bluetooth icon, new marker and checkbox are always hidden here, and the
 * box summary and distance are hidden for local cabinets.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.BoxInfo;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.item.PickCabinetItem;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 揽件柜
 */
public class PickCabinetItemView extends LinearLayout implements ItemView {
	
	private TextView tvName;
	private TextView tvBox;
	private TextView tvPrice;
	private ImageView ivBluetooth;
	private View isNewView;
	private CheckBox cbAccredit;
	private TextView tv_distance;

	public PickCabinetItemView(Context context) {
		this(context, null);
	}

	public PickCabinetItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PickCabinetItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		tvName = (TextView) findViewById(R.id.tv_name);
		tvBox = (TextView) findViewById(R.id.tv_box);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		isNewView = findViewById(R.id.iv_new);
		cbAccredit = (CheckBox) findViewById(R.id.cb_accredit);
		ivBluetooth = (ImageView) findViewById(R.id.iv_bluetooth);
		tv_distance = (TextView) findViewById(R.id.tv_distance);

	}

	@Override
	public void setObject(Item object) {
		if (object instanceof PickCabinetItem) {
			PickCabinetItem site = (PickCabinetItem) object;
			Cabinet cabinet = site.getSite();
			tvName.setText(cabinet.getCabinetName());
			tvPrice.setText(cabinet.getAddress());
			// Builds the prefix followed by one " name:count" pair per box type in list order; a
			// null list leaves just the prefix.
			StringBuffer sb = new StringBuffer("可用格口");
			List<BoxInfo> boxItems = site.getSite().getBoxItems();
			if (boxItems != null) {
				for (BoxInfo box : boxItems) {
					sb.append(" ");
					sb.append(box.getTypeName());
					sb.append(":");
					sb.append(box.getUsableCount());
				}
			}
			tvBox.setText(sb.toString());
			// Local cabinets hide both the box summary and the distance, though both texts are
			// still set.
			tvBox.setVisibility(cabinet.isLocal() ? View.GONE : View.VISIBLE);

			tv_distance.setVisibility(cabinet.isLocal() ? View.GONE : View.VISIBLE);
			ivBluetooth.setVisibility(View.GONE);
			isNewView.setVisibility(View.GONE);
			cbAccredit.setVisibility(View.GONE);
			
			//设置距离
			if (0<cabinet.getDistance()&&cabinet.getDistance()<1000) {
				// Distances strictly between 0 and 1000 are shown in metres as-is, e.g. 350 gives
				// "350m"; exactly 1000 gives "1km".
				tv_distance.setText(String.valueOf(cabinet.getDistance())+"m");
			}else if (cabinet.getDistance()==1000) {
				tv_distance.setText("1km");
			}else{
				// Every other value, including 0 and negatives, is divided by 1000 and shown with
				// two decimals, e.g. 1500 gives "1.50km" and 0 gives "0.00km".
				DecimalFormat df = new DecimalFormat("0.00");
				String format = df.format((float)cabinet.getDistance()/(float)1000);
				tv_distance.setText(format+"km");
			}
		}
	}

}
