/*
 * Drives the personal-centre tab: it shows the cached courier profile and fires three independent
 * requests (account balance, unread message count, user-centre info), each of which updates only
 * its own views when it answers. Loading runs on every onResume and again whenever the tab is
 * selected after its views exist. The user-centre reply is kept in a field and attached to every
 * screen opened from the eight clickable rows. It also writes the returned user status back into
 * the application's cached courier info. Each callback checks isAdded before touching views,
 * because a reply can arrive after the fragment has been detached.
 */
package com.dralero.ctsm.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.AccountInfoActivity;
import com.dralero.ctsm.activity.CouponsActivity;
import com.dralero.ctsm.activity.CourierSettingActivity;
import com.dralero.ctsm.activity.FieryTemperActivity;
import com.dralero.ctsm.activity.GrantSiteActivity;
import com.dralero.ctsm.activity.PersonalDetalActivity;
import com.dralero.ctsm.activity.RecommendRewardActivity;
import com.dralero.ctsm.activity.msg.MsgMainActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.UserCenterInfo;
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
 * 个人中心选项卡: the personal centre of PersonalActivity, on its layout
 */
public class MainPersonalFragment extends BaseFragment implements IMainTabFragment, View.OnClickListener {
    /**
     * Root view captured in initViews; text() and showEntry look views up through it, so neither
     * may run before initViews has stored it.
     */
    private View contentView;
    /**
     * Last user-centre reply. It is null until the first reply and is set back to null if a reply
     * body is null. It is sent to whichever activity onClick opens.
     */
    private UserCenterInfo mUserCenterInfo;

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.personal_activity;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);
        this.contentView = contentView;
        // All eight rows share this fragment as their click listener, so onClick decides the
        // target by view id.
        for (int id : new int[]{R.id.layout_site_info_msg, R.id.layout_me_msg, R.id.layout_me_card, R.id.layout_me_account,
                R.id.layout_me_grant_site, R.id.layout_me_recommend_awards, R.id.layout_me_fiery_temper, R.id.layout_me_setting}) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        // the tab has no header, so the settings entry of PersonalActivity's header is a row here
        contentView.findViewById(R.id.layout_me_setting).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes balance, counts and status after the user returns
        // from one of the opened screens.
        loadData();
    }

    @Override
    public void onMainTabSelected(int position) {
        // Tab selection can arrive before initViews has run or after the fragment is detached;
        // both cases are skipped so loadData never touches a missing view.
        if (isAdded() && contentView != null) {
            loadData();
        }
    }

    private void loadData() {
        showCourierInfo();
        getUserCenterInfo();
        UacctAccountInterUtil account = new UacctAccountInterUtil();
        // A successful reply with info shows "¥ " plus the total balance. A successful reply with
        // null info shows a server-error text. A failed reply shows the message that came with it.
        account.setGetAccountInfoCallback((isOK, info, msg) -> {
            if (isAdded()) {
                text(R.id.tv_my_account).setText(isOK ? (info != null ? "¥ " + info.getTotalBalance() : "服务器异常") : msg);
            }
        });
        account.getSiteFee(CTSMApplication.getInstance().getCourierId());
        UmsMsgInterUtil msgUtil = new UmsMsgInterUtil();
        msgUtil.setGetUnreadCountCallBack((isOK, response, msg) -> {
            if (!isAdded()) {
                return;
            }
            TextView tvMsgUnread = text(R.id.tv_msg_unread);
            if (isOK && response != null) {
                // Unread total is system plus business counts. For example, 2 + 3 shows "5条未读消息"
                // in orange; a total of 0 shows it in grey.
                int unread = response.getSysCount() + response.getBizCount();
                tvMsgUnread.setText(unread + "条未读消息");
                tvMsgUnread.setTextColor(Color.parseColor(unread > 0 ? "#f06e00" : "#999999"));
            } else {
                tvMsgUnread.setText(isOK ? "服务器异常" : msg);
            }
        });
        msgUtil.getUnreadCount(CTSMApplication.getInstance().getCourierId());
    }

    private void showCourierInfo() {
        // The phone number comes from the app's stored preferences, not from the courier info, so
        // it shows even when getCourierInfo returns null.
        text(R.id.tv_user_phone).setText(ShareManager.getValue(getActivity(), Constant.APPTHREE_USER_PHONE));
        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
        if (courierInfo != null) {
            text(R.id.tv_name).setText(courierInfo.getRealName() + "  " + courierInfo.getCompanyName());
            float userScore = 0.0f;
            // A null or non-numeric score makes parseFloat throw; the empty catch leaves the
            // rating at 0.
            try {
                userScore = Float.parseFloat(courierInfo.getUserScore());
            } catch (Exception e) {
            }
            ((RatingBar) contentView.findViewById(R.id.site_score)).setRating(userScore);
            // The same default face drawable is passed for each of the three image fallbacks.
            ImageLoaderUtil.loadImage((CircleImageView) contentView.findViewById(R.id.icon_site),
                    StringUtil.getStringValue(courierInfo.getHeadImg()),
                    R.drawable.face_default, R.drawable.face_default, R.drawable.face_default, 0);
        }
    }

    private void getUserCenterInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        new RequestClient<UserCenterInfo>(getActivity()).postRequest(AppInterface.centerGetUserCenterInfoUrl(),
                UserCenterInfo.class, params, new PostCallBack<UserCenterInfo>() {
                    @Override
                    public void onResponse(UserCenterInfo response) {
                        // Stored before the isAdded check, so the reply is kept for onClick even
                        // when the views cannot be updated.
                        mUserCenterInfo = response;
                        if (!isAdded() || response == null) {
                            return;
                        }
                        TextView tvCardNum = text(R.id.tv_card_num);
                        tvCardNum.setText(response.getNoUseCardCount() + "张卡券未使用");
                        tvCardNum.setTextColor(Color.parseColor(response.getNoUseCardCount() > 0 ? "#f06e00" : "#999999"));
                        int status = response.getUserStatus();
                        // Status 0 shows the not-verified label and 2 the review-failed label; any
                        // other value clears the label. The trailing spaces are part of the text.
                        text(R.id.tv_user_check_unpass).setText(status == 0 ? "未实名认证   " : status == 2 ? "审核未通过   " : "");
                        // An empty or null title hides the whole row, so the recommend-reward and
                        // hot-discussion entries only appear when the server names an activity.
                        showEntry(R.id.layout_me_recommend_awards, R.id.tv_recommend_info, response.getActivityTitle());
                        showEntry(R.id.layout_me_fiery_temper, R.id.tv_fiery_temper_info, response.getfTActivityTitle());
                        // Copies the new status into the application's cached courier info and
                        // stores it back, keeping that cache in step with this reply.
                        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
                        if (courierInfo != null) {
                            courierInfo.setUserStatus(status);
                            CTSMApplication.getInstance().setCourierInfo(courierInfo);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody errorBody) {
                        // A failed request hides both activity rows, since there is no title to
                        // show.
                        if (isAdded()) {
                            showEntry(R.id.layout_me_recommend_awards, R.id.tv_recommend_info, null);
                            showEntry(R.id.layout_me_fiery_temper, R.id.tv_fiery_temper_info, null);
                        }
                    }
                });
    }

    private void showEntry(int layoutId, int infoId, String info) {
        // The row is hidden for a null or empty info, yet the text is still set, so a hidden row
        // holds no stale title.
        contentView.findViewById(layoutId).setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        text(infoId).setText(info);
    }

    private TextView text(int id) {
        return (TextView) contentView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // layout_me_fiery_temper is the only registered row without its own case, so it is the one
        // that reaches the default branch.
        Class<?> target;
        switch (v.getId()) {
            case R.id.layout_site_info_msg:
                target = PersonalDetalActivity.class;
                break;
            case R.id.layout_me_account:
                target = AccountInfoActivity.class;
                break;
            case R.id.layout_me_grant_site:
                target = GrantSiteActivity.class;
                break;
            case R.id.layout_me_card:
                target = CouponsActivity.class;
                break;
            case R.id.layout_me_msg:
                target = MsgMainActivity.class;
                break;
            case R.id.layout_me_recommend_awards:
                target = RecommendRewardActivity.class;
                break;
            case R.id.layout_me_setting:
                target = CourierSettingActivity.class;
                break;
            default:
                target = FieryTemperActivity.class;
                break;
        }
        Intent intent = new Intent(getActivity(), target);
        // The same object goes out under both "info" and "UserCenterInfo", and it is null if no
        // user-centre reply has arrived yet.
        intent.putExtra("info", mUserCenterInfo);
        intent.putExtra("UserCenterInfo", mUserCenterInfo);
        startActivity(intent);
    }
}
