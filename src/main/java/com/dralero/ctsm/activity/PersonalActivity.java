package com.dralero.ctsm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.msg.MsgMainActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.AccountInfoBean;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.UserCenterInfo;
import com.dralero.ctsm.bean.msg.MsgMainResponse;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ImageLoaderUtil;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.inter.UacctAccountInterUtil;
import com.dralero.ctsm.util.inter.UmsMsgInterUtil;
import com.dralero.ctsm.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * @category 个人主页
 */
@Deprecated
public class PersonalActivity extends BaseActivity {

	private RelativeLayout layoutMeAccount, layoutMeMsg,layoutMeCard;
	private RelativeLayout layoutMeGrantSite;
	private LinearLayout mView;
	private CircleImageView iconSite;
	private TextView tvMsgUnread, tvMyAccount, tvTitle, tvCardNum,tvUserPhone;
	private RatingBar rbScore;
	//推荐有奖布局
	private View layout_me_recommend_awards;
	private TextView tv_recommend_info;
	//烈火点评
	private View layout_me_fiery_temper;
	private TextView tv_fiery_temper_info;


	private UserCenterInfo mUserCenterInfo;

	private TextView tv_user_check_unpass;

	@Override
	public int getContentViewResource() {
		return R.layout.personal_activity;
	}

	@Override
	public void initComponent() {
		//推荐有奖布局
		layout_me_recommend_awards=findViewById(R.id.layout_me_recommend_awards);
		tv_recommend_info=(TextView)findViewById(R.id.tv_recommend_info);
		//烈火点评
		layout_me_fiery_temper=findViewById(R.id.layout_me_fiery_temper);
		tv_fiery_temper_info=(TextView)findViewById(R.id.tv_fiery_temper_info);

		tv_user_check_unpass = (TextView) findViewById(R.id.tv_user_check_unpass);
		iconSite = (CircleImageView) findViewById(R.id.icon_site);
		mView = (LinearLayout) findViewById(R.id.layout_site_info_msg);
		layoutMeMsg = (RelativeLayout) findViewById(R.id.layout_me_msg);
		layoutMeCard=(RelativeLayout)findViewById(R.id.layout_me_card);
		tvTitle = (TextView) findViewById(R.id.tv_name);
		tvCardNum = (TextView) findViewById(R.id.tv_card_num);
		tvMsgUnread = (TextView) findViewById(R.id.tv_msg_unread);
		tvMyAccount = (TextView) findViewById(R.id.tv_my_account);
		tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
		rbScore = (RatingBar) findViewById(R.id.site_score);
		layoutMeAccount = (RelativeLayout) findViewById(R.id.layout_me_account);
		layoutMeGrantSite = (RelativeLayout) findViewById(R.id.layout_me_grant_site);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showCourierInfo();
		getUserCenterInfo();
		// 查询账户信息
		getAccountInfo();
		// 获取消息条数
		getMsgCountInfo();
	}

	@Override
	public void doNet() {
		setTitle("个人中心");
		setRightBtnBackgrount(R.drawable.set_selector);
	}

	@Override
	public void setListener() {
		setRighBtnOnclickListener(this);
		mView.setOnClickListener(this);
		layoutMeMsg.setOnClickListener(this);
		layoutMeCard.setOnClickListener(this);
		layoutMeAccount.setOnClickListener(this);
		layoutMeGrantSite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_courier_unpass:// 未通过点击事件

			break;
		case R.id.layout_site_info_msg:// 网点姓名点击事件
			intent = new Intent();
			intent.setClass(this, PersonalDetalActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_me_account:// 我的账户点击事件
			intent = new Intent();
			intent.setClass(this, AccountInfoActivity.class);
			intent.putExtra("info",mUserCenterInfo);
			startActivity(intent);
			break;
		case R.id.layout_me_grant_site:// 授权网点点击事件
			intent = new Intent();
			intent.setClass(this, GrantSiteActivity.class);
			intent.putExtra("info",mUserCenterInfo);
			startActivity(intent);
			break;
		case R.id.layout_me_card:							//我的卡券点击事件
			intent = new Intent();
			intent.setClass(this, CouponsActivity.class);
			startActivity(intent);
			break;
			
		case R.id.layout_me_msg:// 消息点击事件
			intent = new Intent();
			intent.setClass(this, MsgMainActivity.class);
			intent.putExtra("UserCenterInfo",mUserCenterInfo);
			startActivity(intent);
			break;
		case R.id.submit:// 设置页点击事件
			intent = new Intent();
			intent.setClass(this, CourierSettingActivity.class);
			startActivity(intent);
			break;

		case R.id.layout_me_recommend_awards:		//推荐有奖点击事件
			intent = new Intent();
			intent.setClass(this, RecommendRewardActivity.class);
			intent.putExtra("UserCenterInfo",mUserCenterInfo);
			startActivity(intent);
			break;
		case R.id.layout_me_fiery_temper:			//烈火点评点击事件
			intent = new Intent();
			intent.setClass(this, FieryTemperActivity.class);
			intent.putExtra("UserCenterInfo",mUserCenterInfo);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	private void showRecomendRewardInfo(String recomendRewardInfo){
		if(!TextUtils.isEmpty(recomendRewardInfo)){
			layout_me_recommend_awards.setVisibility(View.VISIBLE);
			tv_recommend_info.setText(recomendRewardInfo);
			layout_me_recommend_awards.setOnClickListener(this);
		}else{
			layout_me_recommend_awards.setVisibility(View.GONE);
		}
	}
	
	private void showFieryTemperInfo(String fieryTemperInfo){
		if(!TextUtils.isEmpty(fieryTemperInfo)){
			layout_me_fiery_temper.setVisibility(View.VISIBLE);
			tv_fiery_temper_info.setText(fieryTemperInfo);
			layout_me_fiery_temper.setOnClickListener(this);
		}else{
			layout_me_fiery_temper.setVisibility(View.GONE);
		}
	}

	/**
	 * [获取个人中心信息接口]
	 */
	private void getUserCenterInfo() {
		showLoading();
		RequestClient<UserCenterInfo> mClient = new RequestClient<UserCenterInfo>(
				this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courierId", CTSMApplication.getInstance().getCourierId());
		String url = AppInterface.centerGetUserCenterInfoUrl();
		mClient.postRequest(url, UserCenterInfo.class, params,
				new PostCallBack<UserCenterInfo>() {
					@Override
					public void onResponse(UserCenterInfo response) {
						showContent();
						mUserCenterInfo = response;
						showData(response);//显示数据
					}

					@Override
					public void onFailure(ResponseBody errorBody) {
						showContent();
						//当查询个人中心接口失败时需要将这两个布局隐藏
						showRecomendRewardInfo(null);
						showFieryTemperInfo(null);
					}
				});
	}

	/**
	 * 显示数据
	 * 
	 * @param mUserCenterInfo
	 */
	private void showData(UserCenterInfo mUserCenterInfo) {
		if (mUserCenterInfo != null) {
			tvCardNum.setText(mUserCenterInfo.getNoUseCardCount()
					+ "张卡券未使用");
			if(mUserCenterInfo.getNoUseCardCount()>0){
				tvCardNum.setTextColor(Color.parseColor("#f06e00"));
			}else{
				tvCardNum.setTextColor(Color.parseColor("#999999"));
			}

			showCourierInfoByStatus(mUserCenterInfo.getUserStatus());
			//推荐有奖信息
			showRecomendRewardInfo(mUserCenterInfo.getActivityTitle());
			showFieryTemperInfo(mUserCenterInfo.getfTActivityTitle());
			CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
			if(courierInfo != null){
				courierInfo.setUserStatus(mUserCenterInfo.getUserStatus());
				CTSMApplication.getInstance().setCourierInfo(courierInfo);
			}
		}
	}

	/**
	 * 根据状态显示用户信息
	 * 
	 * @param status
	 */
	private void showCourierInfoByStatus(int status) {
		switch (status) {
		case 0:
			tv_user_check_unpass.setText("未实名认证   ");
			break;
		case 1:// 审核中
			
			break;
		case 2:// 审核未通过
			tv_user_check_unpass.setText("审核未通过   ");
			break;
		case 3://通过
			break;
		}

	}

	/**
	 * 获取账户信息
	 */
	private void getAccountInfo() {
		UacctAccountInterUtil mAccountInterUtil = new UacctAccountInterUtil();
		mAccountInterUtil
				.setGetAccountInfoCallback(new UacctAccountInterUtil.GetAccountInfoCallback() {
					@Override
					public void doResult(boolean isSuccess,
							AccountInfoBean info, String msg) {
						if (isSuccess) {
							if (info != null) {
								tvMyAccount.setText("¥ "
										+ info.getTotalBalance());
							} else {
								tvMyAccount.setText("服务器异常");
							}
						} else {
							tvMyAccount.setText(msg);
						}
					}
				});
		mAccountInterUtil.getSiteFee(CTSMApplication.getInstance()
				.getCourierId());
	}

	/**
	 * 获取消息条数及内容
	 */
	private void getMsgCountInfo() {
		UmsMsgInterUtil mUmsMsgInterUtil = new UmsMsgInterUtil();
		mUmsMsgInterUtil
				.setGetUnreadCountCallBack(new UmsMsgInterUtil.GetUnreadCountCallBack() {
					@Override
					public void doResult(boolean isSuccess,
							MsgMainResponse response, String msg) {
						if (isSuccess) {
							if (response != null) {
								int unreadMsgCount = response.getSysCount()
										+ response.getBizCount();
								tvMsgUnread.setText(unreadMsgCount + "条未读消息");
								if(unreadMsgCount>0){
									tvMsgUnread.setTextColor(Color.parseColor("#f06e00"));
								}else{
									tvMsgUnread.setTextColor(Color.parseColor("#999999"));
								}
							} else {
								tvMsgUnread.setText("服务器异常");
							}
						} else {
							tvMsgUnread.setText(msg);
						}
					}
				});
		mUmsMsgInterUtil.getUnreadCount(CTSMApplication.getInstance()
				.getCourierId());
	}

	private void showCourierInfo() {
		tvUserPhone.setText(ShareManager.getValue(PersonalActivity.this, Constant.APPTHREE_USER_PHONE));
		CourierInfo courierInfo = CTSMApplication.getInstance()
				.getCourierInfo();
		if (courierInfo != null) {
			tvTitle.setText(courierInfo.getRealName() + "  "
					+ courierInfo.getCompanyName());
			float userScore = 0.0f;
			try {
				userScore = Float.parseFloat(courierInfo.getUserScore());
			} catch (Exception e) {
			}
			rbScore.setRating(userScore);
			ImageLoaderUtil.loadImage(iconSite,
					StringUtil.getStringValue(courierInfo.getHeadImg()),
					R.drawable.face_default, R.drawable.face_default,
					R.drawable.face_default, 0);
		}
	}
}
