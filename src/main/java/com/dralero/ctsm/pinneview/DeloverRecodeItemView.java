/*
 * List-row view for a DeliverRecodeItem showing delivery time, station name, phone, processing
 * state and a formatted count-and-money line. prepareItemView finds the child views and must be
 * called before setObject. Tapping the phone text opens a confirmation dialog whose OK button
 * dials the number.
 */
package com.dralero.ctsm.pinneview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.DeliverRecodeItem;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.view.CDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class DeloverRecodeItemView extends RelativeLayout implements ItemView {
	TextView tvTime;
	TextView tvTitle;
	TextView tvDeliverInfo;
	TextView tvDeliverNum;
	TextView tvPhone;

	private Context mContext;
	/**
	 * Image options that show the express_company drawable while loading, for an empty URI and on
	 * failure, and cache images in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.express_company)
			.showImageForEmptyUri(R.drawable.express_company)
			.showImageOnFail(R.drawable.express_company).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();

	public DeloverRecodeItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public DeloverRecodeItemView(Context context) {
		this(context, null);
		mContext = context;
	}

	public DeloverRecodeItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	@Override
	public void prepareItemView() {
		tvTime = (TextView) findViewById(R.id.tv_deliver_time);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDeliverInfo = (TextView) findViewById(R.id.tv_deliver);
		tvDeliverNum = (TextView) findViewById(R.id.tv_deliver_num);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
	}

	@Override
	public void setObject(final Item object) {
		if (object instanceof DeliverRecodeItem) {
			DeliverRecodeItem item = (DeliverRecodeItem) object;
			String time = "";
			// When the item has no delivery time, the time text is set to an empty string.
			if (item != null && item.getDeliverTime() != null) {
				time = TimeFormator.getReadableTime(item.getDeliverTime());
			}
			tvTime.setText(time);

			// State "1" shows "待处理" in the main color; any other value, including null, shows
			// "已处理" in the common text color.
			if (item.getDeliverState() != null
					&& item.getDeliverState().equals("1")) {
				tvDeliverNum.setTextColor(mContext.getResources().getColor(
						R.color.main_color));
				tvDeliverNum.setText("待处理");
			} else {
				tvDeliverNum.setTextColor(mContext.getResources().getColor(
						R.color.comm_text_color));
				tvDeliverNum.setText("已处理");
			}

			// An empty phone hides the view, but its text is still set below, so the click handler
			// reads whatever number was last bound.
			if (TextUtils.isEmpty(item.getPhoneNum())) {
				tvPhone.setVisibility(View.GONE);
			} else {
				tvPhone.setVisibility(View.VISIBLE);
			}
			tvPhone.setText(item.getPhoneNum());
			tvTitle.setText(item.getStationName());
			String money = "0.00";
			// A null or empty money value is shown as "0.00"; otherwise StringUtil formats the
			// string before it goes into the deliver_info resource.
			if (item != null && item.getMoney() != null) {
				if (TextUtils.isEmpty(item.getMoney())) {
					money = "0.00";
				} else {
					money = StringUtil.getDoubleValueWithString(item.getMoney());
				}

			}
			tvDeliverInfo.setText(mContext.getString(R.string.deliver_info,
					item.getDeliverNum(), money));

			if (TextUtils.isEmpty(item.getExpressType())
					|| item.getExpressType().equals("1")) {
				
			}

			tvPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reads the text at click time, so a recycled row dials the number most
					// recently bound to it.
					showMakePhone(tvPhone.getText().toString());
				}
			});
		}
	}

	protected Dialog makePhoneDialog;

	/**
	 * Builds a new dialog on every call and stores it in makePhoneDialog, replacing any earlier
	 * reference; an empty phone string shows nothing.
	 */
	public void showMakePhone(final String phone) {

		if (!"".equals(phone)) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_makecall_phone, null);
			TextView et_user_telphone = (TextView) view
					.findViewById(R.id.et_user_telphone);
			et_user_telphone.setText(phone);
			Button btnOk = (Button) view.findViewById(R.id.btn_ok);
			Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
			makePhoneDialog = new CDialog(mContext, R.style.CustomDialog);
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (makePhoneDialog != null) {
						makePhoneDialog.dismiss();
					}
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel://" + phone));
					mContext.startActivity(intent);
				}

			});
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (makePhoneDialog != null) {
						makePhoneDialog.dismiss();
					}
				}

			});
			makePhoneDialog.setContentView(view);
			// With cancel turned off, back and outside taps do not close the dialog; the key
			// listener below handles back instead.
			makePhoneDialog.setCancelable(false);
			makePhoneDialog.setCanceledOnTouchOutside(false);
			if (!makePhoneDialog.isShowing()) {
				makePhoneDialog.show();
			}
			makePhoneDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first back press dismisses, since repeats of a held key are
					// skipped. Returning false lets the event continue to the dialog's default
					// handling.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						if (makePhoneDialog != null) {
							makePhoneDialog.dismiss();
						}
					}
					return false;
				}
			});

		}
	}
}
