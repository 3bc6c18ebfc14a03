/*
 * Shows the courier's account balances and any current account activity, and reloads both each
 * time the screen resumes. getInfo shows the loading state and starts two requests: the balance
 * lookup through UacctAccountInterUtil and the activity info post. Two flags shared by their
 * callbacks decide when the content appears and whether the recharge button may open the payment
 * screen. The balance must have loaded with a bean, while the activity request only needs to have
 * finished, whether it succeeded or not. A failed balance load shows an error view whose reload
 * runs getInfo again, repeating both requests.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.AccountActivityInfo;
import com.dralero.ctsm.bean.AccountInfoBean;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.inter.UacctAccountInterUtil;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AccountInfoActivity extends BaseActivity {

	private TextView mAccountMoneyView;
	private TextView mAccountTxMoneyView;
	private TextView mRedCashView;
	private TextView mAccountBzMoneyView;
	private AccountActivityInfo mAccountActivityInfo;
  private TextView tv_event_title;

  /**
   * Set only when the balance call succeeds with data; cleared at the start of every balance
   * request.
   */
  private boolean isAccountLoadSuccess = false;
	/**
	 * Set when the activity request ends either way; cleared at the start of every activity
	 * request.
	 */
	private boolean isActivityLoadFinish = false;

	@Override
	public void initComponent() {
		mAccountMoneyView = (TextView) findViewById(R.id.tv_accountMoney);// 当前总额
		mAccountTxMoneyView = (TextView) findViewById(R.id.tv_accountTxMoney);// 提现金额
		mRedCashView = (TextView) findViewById(R.id.tv_redCash);// 可用补贴费
		mAccountBzMoneyView = (TextView) findViewById(R.id.tv_accountBzMoney);// 保证金
    tv_event_title = (TextView) findViewById(R.id.tv_event_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the recharge or details screen reloads the
		// balances and activity.
		getInfo();
	}

	/**
	 * The activity title is visible only when the activity has a non-empty name.
	 */
	public void showInfo(AccountActivityInfo groupQDInfo) {
		if (!TextUtils.isEmpty(groupQDInfo.getActivityName())) {
      tv_event_title.setText(groupQDInfo.getActivityName());
      tv_event_title.setVisibility(View.VISIBLE);
		} else {
      tv_event_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void doNet() {
		setTitle("个人账户");
		setRightBtnText("账户明细");
	}

	@Override
	public void setListener() {
		setRighBtnOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountInfoActivity.this,
						AccountDetailActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(AccountInfoActivity.this, "zhenghuyue_btn_zhanghumingxi");
			}
		});
		findViewById(R.id.btn_chong_zhi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AccountInfoActivity.this,"zhenghuyue_btn_chongzhi");
				// Both loads must be done, or a toast asks the user to wait. The activity name and
				// details are passed on only when activity info was received.
				if (isAccountLoadSuccess && isActivityLoadFinish) {
					Intent intent = new Intent(AccountInfoActivity.this,
							WXPayEntryActivity.class);
					if (mAccountActivityInfo != null) {
						intent.putExtra("activityName",
								mAccountActivityInfo.getActivityName());
						intent.putExtra("activityDetails",
								mAccountActivityInfo.getActivityDetails());
					}
					startActivity(intent);
				} else {
					ToastTool.showToastShort(AccountInfoActivity.this,
							"请等待账户信息加载完毕");
				}
			}
		});
	}

	private void getInfo() {
		showLoading();
		getAccountInfo();
		getAccountActivityInfo();
	}

	/**
	 * 获取快递员金额信息
	 */
	private void getAccountInfo() {
		// Reset before the request, so the content and the recharge button stay blocked until this
		// result arrives.
		isAccountLoadSuccess = false;
		UacctAccountInterUtil mUacctAccountInterUtil = new UacctAccountInterUtil();
		mUacctAccountInterUtil
				.setGetAccountInfoCallback(new UacctAccountInterUtil.GetAccountInfoCallback() {

					@Override
					public void doResult(boolean isSuccess, AccountInfoBean bean,
							String message) {
						if (isSuccess) {
							if (bean != null) {
								isAccountLoadSuccess = true;
								showContentIfAllFinish();
								mAccountMoneyView.setText("￥" + bean.getTotalBalance());
								mAccountTxMoneyView.setText("￥" + bean.getBalance());
								mRedCashView.setText("￥" + bean.getTyCoin());
							} else {
								// A success without a bean clears the amounts and shows a server
								// error view with a retry.
								mAccountMoneyView.setText("");
								mAccountTxMoneyView.setText("");
								mRedCashView.setText("");
                showLoadError(new ReloadListener() {
                  @Override
                  public void onReload() {
                    getInfo();
                  }
                }, "服务器异常");
							}
						} else {
              showLoadError(new ReloadListener() {
                @Override
                public void onReload() {
                  getInfo();
                }
              }, message);
						}
					}
				});
		mUacctAccountInterUtil.getSiteFee(CTSMApplication.getInstance()
				.getCourierId());
	}

	/**
	 * 获取账户活动信息
	 */
	private void getAccountActivityInfo() {
		isActivityLoadFinish = false;
		Map<String, Object> params = new HashMap<String, Object>();
		// The courier id is always sent; areaId is added only when courier info is present.
		params.put("courierId", CTSMApplication.getInstance().getCourierId());
		CourierInfo courier = CTSMApplication.getInstance().getCourierInfo();
		if (courier != null) {
			params.put("areaId", courier.getAreaId());
		}

		new RequestClient<AccountActivityInfo>(this).postRequest(
				AppInterface.centerGetAccountInfoUrl(),
				AccountActivityInfo.class, params,
				new PostCallBack<AccountActivityInfo>() {
					public void onResponse(AccountActivityInfo t) {
						isActivityLoadFinish = true;
						showContentIfAllFinish();
						mAccountActivityInfo = t;
						showInfo(t);
					}

					// A failure still counts as finished, so the balances can show without
					// activity info; its message is only shown as a toast.
					public void onFailure(ResponseBody msg) {
						isActivityLoadFinish = true;
						showContentIfAllFinish();
						ToastTool.showToastShort(
								AccountInfoActivity.this, msg.getMsg());
					}
				});
	}

	/**
	 * Both callbacks call this, so whichever finishes second shows the content; if the balance
	 * load failed, the content is never shown.
	 */
	public void showContentIfAllFinish() {
		if (isActivityLoadFinish && isAccountLoadSuccess) {
			showContent();
		}
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_account_info;
	}

}
