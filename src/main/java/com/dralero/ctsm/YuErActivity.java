/*
 * Shows the user's fund account: a total built from two balances, each balance on its own line, a
 * kept-money line and the name of a current activity. doNet first fills the figures from a
 * PersonalInfoBeans passed in the intent under "info". Each onResume then sends a personal-info
 * request for the logged-in user and fetches the activity name over HTTP. When that request
 * succeeds, doSuccess redraws from the infoBeans field, which doGetJinErInfo set to the request
 * object. One button opens the recharge screen with the shown total, and the R.id.submit click
 * opens SiteAccountDetailActivity.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.PersonalInfoBeans;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.DataFormat;
import com.dralero.ctsm.util.HttpUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringToAnyType;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金账户
 */

public class YuErActivity extends BaseActivity implements NetWorkListener {

	private TextView yuer;// 余额
	private TextView tv_weitixian_jiner;// 未提现金额
	private TextView tv_dongjie_jiner;// 冻结金额
	private TextView tv_tixian_jiner;// 可提现金额
	private TextView tv_event_title;
	/**
	 * Shared by doNet, doGetJinErInfo and doSuccess: it is set from the intent extra, then
	 * replaced by a fresh request object on each resume.
	 */
	private PersonalInfoBeans infoBeans;

	@Override
	public int getContentViewResource() {
		return R.layout.activity_yu_er;
	}

	public void doGetJinErInfo() {
		// Reads the session held by the application; if it is null, the userId dereference throws
		// inside the try, the catch only logs it, and no request is sent.
		LoginBeans loginInfo = CTSMApplication.loginBeans;

		// A new request object replaces infoBeans each time, so doSuccess draws from this object
		// and not from the intent's copy.
		infoBeans = new PersonalInfoBeans(
				NetmonitorManager.PERSONAL_INFO_TYPE);
		try {
			infoBeans.setRequest(PackageUtil.buildPersonalInfoPackage(
					loginInfo.userId));
			NetmonitorManager.doNewWork(infoBeans, this, this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initComponent() {
		setRightBtnText("账户明细");
		setTitle("个人账户");
		setRighBtnOnclickListener(this);
		yuer = (TextView) findViewById(R.id.tv_yuer);
		tv_weitixian_jiner = (TextView) findViewById(R.id.tv_weitixian_jiner);
		tv_dongjie_jiner = (TextView) findViewById(R.id.tv_dongjie_jiner);
		tv_tixian_jiner = (TextView) findViewById(R.id.tv_tixian_jiner);
		tv_event_title =  (TextView) findViewById(R.id.tv_event_title);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both loads run on every resume, so the figures and the activity name refresh on return
		// from the recharge or detail screens.
		doGetJinErInfo();
		postInfo();
	}

	/**
	 * The total is the unable balance plus the able balance, each parsed only when non-empty and
	 * otherwise 0; for example "12.5" and "3" give 15.5, which is passed through format2Decimal.
	 * The able balance gets its own line, the unable balance is shown as frozen, and the last line
	 * shows getKeepMoney.
	 */
	public void showInfo(PersonalInfoBeans infoBeans) {

		double yuerInfo = 0;
		double wiInfo = 0;

		if (infoBeans != null) {
			if (infoBeans.getAbleBalance() != null
					&& !TextUtils.isEmpty(infoBeans.getAbleBalance())) {
				wiInfo = StringToAnyType
						.stringToDouble(infoBeans.getAbleBalance());
			}

			if (infoBeans.getUnableBalance() != null
					&& !TextUtils.isEmpty(infoBeans.getUnableBalance())) {
				yuerInfo = StringToAnyType.stringToDouble(infoBeans
						.getUnableBalance());
			}
		}

		double fialInfo = yuerInfo + wiInfo;
		String num = fialInfo + "";
		// Only an exact zero sum turns into the text "0.0" and prints "0.00" directly; any other
		// sum goes through format2Decimal.
		if (num.equals("0.0")) {
			yuer.setText(getString(R.string.money, "0.00"));
		} else {
			String yuerMsg = DataFormat.format2Decimal(fialInfo + "");
			yuer.setText(getString(R.string.money, yuerMsg));
		}

		tv_weitixian_jiner.setText(getString(R.string.money,
				DataFormat.format2Decimal(wiInfo + "")));

		if (infoBeans != null) {
			if (infoBeans.getUnableBalance() != null) {
				// A value that is already the text "0.00" is shown as it is; any other text, an
				// empty one included, goes through format2Decimal.
				if (!infoBeans.getUnableBalance().equals("0.00")) {
					tv_dongjie_jiner
							.setText(getString(R.string.money, DataFormat
									.format2Decimal(infoBeans
											.getUnableBalance())));
				} else {
					tv_dongjie_jiner.setText(getString(R.string.money,
							infoBeans.getUnableBalance()));
				}

			}

			if (infoBeans.getAbleBalance() != null) {
				// The test is on the able balance but the value shown is getKeepMoney, so an able
				// balance of "0.00" shows keepMoney unformatted.
				if (!infoBeans.getAbleBalance().equals("0.00")) {
					tv_tixian_jiner.setText(getString(R.string.money, DataFormat
							.format2Decimal(infoBeans.getKeepMoney())));

				} else {
					tv_tixian_jiner.setText(getString(R.string.money,
							infoBeans.getKeepMoney()));
				}
			}
		}
	}

	@Override
	public void doNet() {
		// Uses the intent's "info" extra when it is present; with no extra and infoBeans still
		// null, the total and able lines show zero and the other two keep their layout text.
		if (getIntent().getSerializableExtra("info") != null)
			infoBeans = (PersonalInfoBeans) getIntent().getSerializableExtra(
					"info");

		double yuerInfo = 0;
		double wiInfo = 0;

		if (infoBeans != null) {
			if (infoBeans.getAbleBalance() != null
					&& !TextUtils.isEmpty(infoBeans.getAbleBalance())) {
				wiInfo = StringToAnyType
						.stringToDouble(infoBeans.getAbleBalance());
			}

			if (infoBeans.getUnableBalance() != null
					&& !TextUtils.isEmpty(infoBeans.getUnableBalance())) {
				yuerInfo = StringToAnyType.stringToDouble(infoBeans
						.getUnableBalance());
			}
		}

		double fialInfo = yuerInfo + wiInfo;
		String num = fialInfo + "";
		if (num.equals("0.0")) {
			yuer.setText(getString(R.string.money, "0.00"));
		} else {
			String yuerMsg = DataFormat.format2Decimal(fialInfo + "");
			yuer.setText(getString(R.string.money, yuerMsg));
		}

		tv_weitixian_jiner.setText(getString(R.string.money,
				DataFormat.format2Decimal(wiInfo + "")));

		if (infoBeans != null) {
			if (infoBeans.getUnableBalance() != null) {
				if (!infoBeans.getUnableBalance().equals("0.00")) {
					tv_dongjie_jiner
							.setText(getString(R.string.money, DataFormat
									.format2Decimal(infoBeans
											.getUnableBalance())));
				} else {
					tv_dongjie_jiner.setText(getString(R.string.money,
							infoBeans.getUnableBalance()));
				}

			}

			if (infoBeans.getAbleBalance() != null) {
				if (!infoBeans.getAbleBalance().equals("0.00")) {
					tv_tixian_jiner.setText(getString(R.string.money, DataFormat
							.format2Decimal(infoBeans.getKeepMoney())));

				} else {
					tv_tixian_jiner.setText(getString(R.string.money,
							infoBeans.getKeepMoney()));
				}
			}
		}
	}

	@Override
	public void setListener() {
		Button btnCZ = (Button) findViewById(R.id.btn_chong_zhi);
		btnCZ.setOnClickListener(this);

		Button btn_tixian = (Button) findViewById(R.id.btn_tixian);
		btn_tixian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_chong_zhi:
			MobclickAgent.onEvent(this, "zhenghuyue_btn_chongzhi");
			Intent it = new Intent(this, WXPayEntryActivity.class);
			// Passes the displayed total text, formatted by the money string resource, to the
			// recharge screen under "info".
			it.putExtra("info", yuer.getText().toString());
			startActivity(it);
			break;

		case R.id.submit:
			MobclickAgent.onEvent(this, "zhenghuyue_btn_zhanghumingxi");
			Intent itnew = new Intent(this, SiteAccountDetailActivity.class);
			startActivity(itnew);
			break;

		default:
			break;
		}
	}

	@Override
	public void doSuccess(BaseResponse response) {
		// Redraws only for the personal-info reply, and only when infoBeans is not null.
		if (NetmonitorManager.PERSONAL_INFO_TYPE == response.getRequestType()) {

			if (infoBeans != null)
				showInfo(infoBeans);
		}
	}

	@Override
	public void doError(BaseResponse response) {
		if (NetmonitorManager.PERSONAL_INFO_TYPE == response.getRequestType()) {
		}
	}
	
	/**
	 * Requests activities filtered by type "2" and status "1" and shows the first one's name in
	 * tv_event_title; failures go only to the default onFailure handling.
	 */
	public void postInfo(){
		String urlString = "http://info.shop.example:8083/OMMS/coinActivity!list.action";
		RequestParams params = new RequestParams();
		params.put("activityType", "2");
		params.put("activityStatus", "1");
		HttpUtil.get(urlString, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				if(response!=null){
					JSONObject jsonObj = null;
					String activtyName = "";
					try {
						// Only the first array element is read, and both JSONExceptions are
						// swallowed, so an empty array or a missing "activityName" sets the title
						// to an empty string.
						jsonObj = response.getJSONObject(0);
					} catch (JSONException e) {
					}
					if(jsonObj!=null){
						try {
							activtyName = jsonObj.getString("activityName");
						} catch (JSONException e) { 
						}
					}
					if(tv_event_title!=null){
						tv_event_title.setText(activtyName);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	} 

}
