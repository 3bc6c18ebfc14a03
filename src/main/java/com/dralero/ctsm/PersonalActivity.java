package com.dralero.ctsm;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.PersonalInfoBeans;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.DataFormat;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringToAnyType;
import com.dralero.ctsm.view.CircleBitmapDisplayer;
import com.dralero.ctsm.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 快递员个人信息
 * 
 * @className PersonalActivity
 */
public class PersonalActivity extends BaseActivity implements NetWorkListener {

	/**
	 * Courier profile screen. Login data fills name and score at once; counts and balance come
	 * from the server reply.
	 */
	private CircularImage iconSite;
	private TextView tvTitle, tvCardNum, tvMsgUnread, tvMyAccount,
			tvAccreditNum, tvMenageId,tv_site_name;
	private LinearLayout mView;
	private RelativeLayout layoutMeMsg, layoutMeCard, layoutMeAccount,
			layoutMeAccreit;
	private LoginBeans loginInfo;
	private RatingBar rbScore;

	// 显示图片的配置
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.face_default)
			.showImageForEmptyUri(R.drawable.face_default)
			.showImageOnFail(R.drawable.face_default).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new CircleBitmapDisplayer()).build();

	private PersonalInfoBeans infoBeans;

	@Override
	public int getContentViewResource() {
		return R.layout.personal_activity;
	}

	@Override
	public void initComponent() {
		setRightBtnBackgrount(R.drawable.set_selector);
		setRightBtnText("");
		setRighBtnOnclickListener(this);
		setTitle("个人中心");
		tvAccreditNum = (TextView) findViewById(R.id.tv_accredit_num);
		iconSite = (CircularImage) findViewById(R.id.icon_site);
		mView = (LinearLayout) findViewById(R.id.layout_site_info_msg);
		layoutMeMsg = (RelativeLayout) findViewById(R.id.layout_me_msg);
		layoutMeCard = (RelativeLayout) findViewById(R.id.layout_me_card);
		tvTitle = (TextView) findViewById(R.id.tv_name);
		tvCardNum = (TextView) findViewById(R.id.tv_card_num);
		tvMsgUnread = (TextView) findViewById(R.id.tv_msg_unread);
		tvMyAccount = (TextView) findViewById(R.id.tv_my_account);
		rbScore = (RatingBar) findViewById(R.id.site_score);
		tvMenageId = (TextView) findViewById(R.id.tv_menage_id);
		tv_site_name=(TextView) findViewById(R.id.tv_site_name);
		layoutMeAccount = (RelativeLayout) findViewById(R.id.layout_me_account);
		layoutMeAccreit = (RelativeLayout) findViewById(R.id.layout_me_accredit);

	}

	/**
	 * Runs each time the screen returns, so counts and balance are fetched again after a visit to
	 * a child screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loginInfo = CTSMApplication.loginBeans;
		// 这里请求数据，获取个人中心信息数据
		PersonalInfoBeans infoBeans = new PersonalInfoBeans(
				NetmonitorManager.PERSONAL_INFO_TYPE);
		// The local infoBeans hides the field of the same name. The field is only assigned in
		// doSuccess.
		try {
			infoBeans
					.setRequest(PackageUtil
							.buildPersonalInfoPackage(loginInfo.userId));
			showLoading();
			NetmonitorManager.doNewWork(infoBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String name = "";
		if (loginInfo != null && loginInfo.name != null) {
			name = loginInfo.name;
		}
		String expressCompanyName = "";
		if (loginInfo != null && loginInfo.expressCompanyName != null) {
			expressCompanyName = loginInfo.expressCompanyName;
		}
		tvTitle.setText(name + "  " + expressCompanyName);
		float score = 0f;
		try {
			if (loginInfo != null) {
				// personalScore is turned into text before parsing, so any type is accepted. A
				// parse failure leaves the rating at 0.
				score = Float.parseFloat(loginInfo.personalScore + "");
			}
		} catch (Exception e) {

		}

		rbScore.setRating(score);
		
		tvMenageId.setText(loginInfo.managerId);
		ImageLoader.getInstance().displayImage(loginInfo.iconUrl, iconSite,
				options); // 辅助类显示图片
	}

	@Override
	public void doNet() {

	}

	@Override
	public void setListener() {
		mView.setOnClickListener(this);
		layoutMeMsg.setOnClickListener(this);
		layoutMeCard.setOnClickListener(this);
		layoutMeAccount.setOnClickListener(this);
		layoutMeAccreit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			Intent intentSetting = new Intent();
			intentSetting.setClass(PersonalActivity.this,
					CourierSettingActivity.class);
			startActivity(intentSetting);
			break;

		case R.id.layout_site_info_msg:
			Intent intent = new Intent();
			intent.setClass(PersonalActivity.this, PersonalDetalActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_me_account:
			MobclickAgent.onEvent(this, "gerenzhongxin_btn_yue");
			Intent intentAccount = new Intent();
			intentAccount.setClass(PersonalActivity.this, YuErActivity.class);
			// infoBeans is null here until the first successful reply.
			intentAccount.putExtra("info", infoBeans);
			startActivity(intentAccount);
			break;
		case R.id.layout_me_msg:
			MobclickAgent.onEvent(this, "gerenzhongxin_btn_xiaoxi");
			Intent intentMsg = new Intent();
			intentMsg.setClass(PersonalActivity.this,
					MesssageMainActivity.class);
			startActivity(intentMsg);
			break;
		case R.id.layout_me_card:
			MobclickAgent.onEvent(this, "gerenzhongxin_btn_kaquan");
			Intent intentCard = new Intent();
			intentCard.setClass(PersonalActivity.this, CouponsActivity.class);
			startActivity(intentCard);
			break;
		case R.id.layout_me_accredit:
			MobclickAgent.onEvent(this, "gerenzhongxin_btn_shouquanwangdian");
			Intent intentAccredit = new Intent();
			intentAccredit.setClass(PersonalActivity.this,
					AccreditActivity.class);
			startActivity(intentAccredit);
			break;

		}

	}

	@Override
	public void doSuccess(BaseResponse response) {
		// Called before the type check, so any reply clears the loading view.
		showContent();

		if (response.getRequestType() == NetmonitorManager.PERSONAL_INFO_TYPE) {
			showContent();
			
			infoBeans = (PersonalInfoBeans) response;
			tvCardNum.setText(infoBeans.getCardNum() + "张卡券未使用");
			tvMsgUnread.setText(infoBeans.getUnReadMsg() + "条未读消息");
			
			// An empty card count or "0" is shown grey, and any other number orange. Past the
			// empty check, cardNum must be integer text, or parseInt throws.
			if (infoBeans.getCardNum() != null
			    && ("0".equals(infoBeans.getCardNum()) || ""
			            .equals(infoBeans.getCardNum()))) {
			    tvCardNum.setTextColor(Color.parseColor("#999999"));
			}
			
			// Unread count colour: grey for zero, orange otherwise.
			if (infoBeans.getUnReadMsg() == 0) {
			    tvMsgUnread.setTextColor(Color.parseColor("#999999"));
			}
			if (infoBeans.getUnReadMsg() != 0) {
			    tvMsgUnread.setTextColor(Color.parseColor("#f06e00"));
			}

			if (infoBeans.getCardNum() != null
			    && !"".equals(infoBeans.getCardNum())) {
			    int num = Integer.parseInt(infoBeans.getCardNum());
			    if (num != 0) {
			        tvCardNum.setTextColor(Color.parseColor("#f06e00"));
			    }
			}
			tvMyAccount.setTextColor(Color.parseColor("#f06e00"));
			
			double yuerInfo = 0;
			double ableBalance = 0;
			double unableBalance = 0;
			
			if (infoBeans != null) {
			    if (!TextUtils.isEmpty(infoBeans.getAbleBalance())) {
			        ableBalance = StringToAnyType.stringToDouble(infoBeans.getAbleBalance());
			    }
			    if (!TextUtils.isEmpty(infoBeans.getUnableBalance())) {
			        unableBalance = StringToAnyType.stringToDouble(infoBeans.getUnableBalance());
			    }
			}
			// The shown balance is the sum of both parts; for example, 12.5 and 3.25 give 15.75.
			// An empty part counts as 0.
			yuerInfo = ableBalance + unableBalance;
			if((unableBalance+"").equals("0.00")){
			    tvMyAccount.setText(getString(R.string.money, yuerInfo));
			}else{
			    tvMyAccount.setText(
			            "\u00A5 " + DataFormat.format2Decimal(yuerInfo + ""));
			}
			tvAccreditNum.setText(infoBeans.getAccreditCount() + "个网点");// 授权网点数量
		}

	}

	@Override
	public void doError(BaseResponse response) {
		// On failure only the loading view is cleared; the fields keep their previous text.
		showContent();
	}

}
