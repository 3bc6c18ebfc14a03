/*
 * Serves as the store delivery home screen. On load, doNet checks that both courier ids are
 * present; if either is missing it sends the user to login, otherwise it fetches courier info.
 * That info is cached in CTSMApplication and drives the "new" badge on the send-express entry.
 * Every onResume refreshes the parcel counts, which fill today's delivered text and an overdue
 * banner. The pickup and fast-express entries first refresh the auth fields in the cached
 * CourierInfo, then gotoDeliver picks one of three outcomes: log out, show a closed-delivery
 * dialog, or route by the locally stored batches or by the server's batch list. mCourierId, set in
 * doNet, is the courierId sent with every request here.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.PickCabinetListActivity;
import com.dralero.ctsm.activity.sendexpress.SendExpressBatchActivity;
import com.dralero.ctsm.activity.sendexpress.SendExpressRecordActivity;
import com.dralero.ctsm.activity.store.DeliveryRecordListPagerActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.AuthStatus;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.HomeExpressCount;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.DensityUtil;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 网点首页
 */
public class SiteMenuActivity extends BaseActivity {

    private TextView tvFastCount;

    /**
     * Set in doNet from the application; every request in this screen posts it as "courierId".
     */
    private String mCourierId;
    private View layout_ziti;//门店自提

    private View layoutSingal;
    private View layoutNetSearch;
    private View layoutFastExpress;
    private View layoutSendExpress;
    // 寄件记录
    private View layoutSendExoressRecord;
    private TextView tvZitiNum;
    /**
     * Latest send time reported by the server in getCourierInfo. When the send entry is clicked it
     * is saved as the last seen time, so the badge stays hidden until a later time arrives.
     */
    private String mNewSendTime;
    private View viewTop;
    private View viewSendExpressNew;
    private TextView tvJijianNum;
    private String mNewMsgTime;
    /**
     * Both dialogs are built on first need and reused on later clicks.
     */
    private MakePhoneDialog openDeliveryDialog;
    private MakePhoneDialog openSendExpressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the counts and the overdue banner reflect the
        // latest server state.
        getHomeExpressCount();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_site_menu;
    }

    @Override
    public void initComponent() {
        setTitle("门店投递");
        tvZitiNum = (TextView) findViewById(R.id.tv_ziti_num);
        layout_ziti = findViewById(R.id.layout_ziti);
        layoutSingal = findViewById(R.id.layout_singal);
        layoutNetSearch = findViewById(R.id.layout_net_search);
        layoutFastExpress = findViewById(R.id.layout_fast_express);
        layoutSendExpress = findViewById(R.id.layout_send_express);
        layoutSendExoressRecord = findViewById(R.id.layout_send_express_record);
        viewSendExpressNew = findViewById(R.id.view_send_express_new);
        viewTop = findViewById(R.id.view_top);
        // Uses whatever CourierInfo is already cached in the application, before the fresh fetch
        // in doNet. showSendExpress does not read the argument.
        showOrHideHomeIcon(CTSMApplication.getInstance().getCourierInfo());
    }

    @Override
    public void doNet() {
        mCourierId = CTSMApplication.getInstance().getCourierId();
        // Both ids are required. If either is empty, login is opened and this screen finishes, and
        // the return skips getCourierInfo.
        if (TextUtils.isEmpty(mCourierId)
                || TextUtils.isEmpty(CTSMApplication.getInstance().getBoxCourierId())) {
            Intent intent = new Intent();
            intent.setClass(CTSMApplication.getInstance(), LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        getCourierInfo();
    }

    @Override
    public void setListener() {
        layout_ziti.setOnClickListener(this);
        layoutSingal.setOnClickListener(this);
        layoutNetSearch.setOnClickListener(this);
        layoutFastExpress.setOnClickListener(this);
        layoutSendExpress.setOnClickListener(this);
        layoutSendExoressRecord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Pickup is checkinType 1 and fast express is checkinType 2. Both go through
            // getAuthStatus, so entry rights are rechecked on every click.
            case R.id.layout_ziti://门店自提
                getAuthStatus(1);
                break;
            case R.id.layout_singal:
                DeliveryRecordListPagerActivity.goList(SiteMenuActivity.this);
                break;
            case R.id.layout_fast_express:
                getAuthStatus(2);
                break;
            case R.id.layout_send_express:
                sendExpressClick();
                // Hides the badge at once and records mNewSendTime as seen, which the comparison
                // in getCourierInfo reads on the next load.
                viewSendExpressNew.setVisibility(View.GONE);
                ShareManager.setValue(this, Constant.NEW_SEND_EXPRESS_TIME, mNewSendTime);
                break;
            case R.id.layout_send_express_record:
                CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
                Intent recordIntent = new Intent(this, SendExpressRecordActivity.class);
                // isSpbAuth is added only when courier info is cached; otherwise the record screen
                // starts without that extra.
                if (null != courierInfo) {
                    recordIntent.putExtra("isSpbAuth", courierInfo.getIsSpbAuth());
                }
                startActivity(recordIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 首页快件-包裹件数
     */
    private void getHomeExpressCount() {
        Map<String, Object> stringObjectMap = new HashMap<String, Object>();
        stringObjectMap.put("courierId", mCourierId);

        new RequestClient<HomeExpressCount>(this)
                .postRequest(AppInterface.homeGetHomeExpressCountUrl(), HomeExpressCount.class,
                        stringObjectMap, new PostCallBack<HomeExpressCount>() {
                            @Override
                            public void onResponse(HomeExpressCount response) {
                                // Stores on the application singleton whether any parcels are
                                // waiting. For example, waitCount 3 gives true and waitCount 0
                                // gives false.
                                CTSMApplication.getInstance().isShowRed = response.getWaitCount().intValue() > 0 ;
                                showData(response);
                            }

                            // Failures are ignored, so the previous counts and banner stay on
                            // screen.
                            @Override
                            public void onFailure(ResponseBody responseBody) {
                            }
                        });
    }

    /**
     * 显示首页数据
     *
     * @param res
     */
    private void showData(HomeExpressCount res) {
        // The selfCount value is wrapped in an orange font tag, which Html.fromHtml turns into
        // colored text, e.g. "今日已投 7 件" with 7 in orange.
        tvZitiNum.setText(Html.fromHtml("今日已投 <font color='#F06E00'>"
                + res.getSelfCount() + " </font>件"));
        // The overdue banner is only set up when overCount is positive. A zero count hides the
        // banner views.
        if (res.getOverCount().intValue() > 0) {
            viewTop.setVisibility(View.VISIBLE);

            // no_network_rl and tvNetTitle are not declared here, so they come from BaseActivity;
            // this screen reuses them as the overdue banner.
            no_network_rl.setVisibility(View.VISIBLE);
            String str = getString(R.string.overTime_count, res.getOverCount() + "");
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
            // The color span runs from just after "有" up to "个", which covers the count. If the
            // formatted string reads "有12个…", the span starts at index(有)+1 and ends at index(个),
            // coloring "12". The resource text must contain both characters, in that order.
            int endIndex = str.indexOf("个");
            builder.setSpan(colorSpan, str.indexOf("有") + 1, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//仅供显示颜色

            tvNetTitle.setText(builder);
            // The click listener is replaced on every refresh. It logs a MobclickAgent event and
            // opens ExpressListActivity on tab index 1.
            no_network_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(SiteMenuActivity.this, "shouye_btn_yuqijian");
                    Intent intent = new Intent();
                    intent.putExtra("currentItem", 1);
                    intent.setClass(SiteMenuActivity.this, ExpressListActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            viewTop.setVisibility(View.GONE);
            no_network_rl.setVisibility(View.GONE);
        }
    }

    /**
     * 获取账号相关信息
     */
    private void getCourierInfo() {
        // Both callbacks below call showContent, so the loading state ends on success and on
        // failure.
        showLoading();

        Map<String, Object> stringObjectMap = new HashMap<String, Object>();
        stringObjectMap.put("courierId", mCourierId);

        new RequestClient<CourierInfo>(this)
                .postRequest(AppInterface.homeGetCourierInfoUrl(), CourierInfo.class,
                        stringObjectMap, new PostCallBack<CourierInfo>() {
                            @Override
                            public void onResponse(CourierInfo response) {
                                showContent();
                                // Status -1 or -2 ends the session through loginOut before
                                // anything is cached.
                                if (response.getUserStatus().intValue() == -1 ||
                                    response.getUserStatus().intValue() == -2) {
                                    loginOut(response.getUserStatus());
                                    return;
                                }
                                // The id is written onto the response before it is cached, so the
                                // cached info carries the courier id this screen used.
                                response.setCourierId(mCourierId);
                                CTSMApplication.getInstance().setCourierInfo(response);
                                showOrHideHomeIcon(response);
                                String oldSendTime = ShareManager.getValue(SiteMenuActivity.this, Constant.NEW_SEND_EXPRESS_TIME);
                                mNewSendTime = response.getNewSendTime();
                                // The badge is hidden when there is no new send time and shown
                                // when none was ever seen. Otherwise it is shown only when
                                // compareDateNew finds the new time later, e.g. new "2" versus
                                // seen "1" gives a positive result and the badge shows.
                                if (TextUtils.isEmpty(mNewSendTime)) {
                                    viewSendExpressNew.setVisibility(View.GONE);
                                } else if (TextUtils.isEmpty(oldSendTime)) {
                                    viewSendExpressNew.setVisibility(View.VISIBLE);
                                } else {
                                    if (TimeFormator.compareDateNew(mNewSendTime, oldSendTime) > 0) {
                                        viewSendExpressNew.setVisibility(View.VISIBLE);
                                    } else {
                                        viewSendExpressNew.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ResponseBody responseBody) {
                                showContent();
                                // 10086 时不跳转登录界面
                                if (responseBody.getCode() != 10086) {
                                    goLogin();
                                }
                            }
                        });
    }

    /**
     * 跳转到登录界面
     */
    private void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 获取快递员权限
     */
    private void getAuthStatus(final int checkinType) {
        showLoading();
        Map<String, Object> stringObjectMap = new HashMap<String, Object>();
        stringObjectMap.put("courierId", mCourierId);

        new RequestClient<AuthStatus>(this)
                .postRequest(AppInterface.homeGetAuthStatusUrl(), AuthStatus.class,
                        stringObjectMap, new PostCallBack<AuthStatus>() {
                            @Override
                            public void onResponse(AuthStatus response) {
                                showContent();
                                // Only the four auth fields are merged into the cached info, and
                                // the rest is kept. With no cached info, a toast is shown and
                                // there is no navigation.
                                CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
                                if (courierInfo != null) {
                                    courierInfo.setUserStatus(response.getUserStatus());
                                    courierInfo.setRemainingDay(response.getRemainingDay());
                                    courierInfo.setIsOpenDelivery(response.getIsOpenDelivery());
                                    courierInfo.setCloseDeliveryRemark(response.getCloseDeliveryRemark());
                                    CTSMApplication.getInstance().setCourierInfo(courierInfo);
                                    // gotoDeliver reads the cache again, so it sees the values
                                    // merged just above.
                                    gotoDeliver(checkinType);
                                } else {
                                    ToastTool.showToastShort(SiteMenuActivity.this, "账号数据异常");
                                }
                            }

                            @Override
                            public void onFailure(ResponseBody responseBody) {
                                showContent();
                                ToastTool.showToastShort(SiteMenuActivity.this, responseBody.getMsg());
                            }
                        });
    }

    /**
     * 进入待投递页面
     */
    private void gotoDeliver(int checkinType) {
        CourierInfo info = CTSMApplication.getInstance().getCourierInfo();
        if (info == null) {
            return;
        }
        int status = info.getUserStatus();
        // The same -1/-2 rule as in getCourierInfo, applied to the freshly merged status.
        if (status == -1 || status == -2) {
            loginOut(info.getUserStatus());
            return;
        }
        // 投递功能已关闭时提示联系客服
        if (checkinType == 1 && "0".equals(info.getIsOpenDelivery())) {
            if (openDeliveryDialog == null) {
                openDeliveryDialog = new MakePhoneDialog(this, "400-000-0000");
                openDeliveryDialog.setMessage(info.getCloseDeliveryRemark(), Gravity.LEFT);
                openDeliveryDialog.setBtnConfirmTitle("联系客服");
                openDeliveryDialog.setBtnCancelTitle("关闭");
            }
            // The isShowing check prevents a second show while the dialog is already open.
            if (!openDeliveryDialog.isShowing()) {
                openDeliveryDialog.show();
            }
        } else {
            getLocalRefuseBatchList(checkinType);
        }
    }

    private void loginOut(int status) {
        // -1 shows the disabled message; any other status passed here shows the cancelled message.
        // The session is then cleared, login is opened and this screen finishes.
        ToastTool.showToastShort(SiteMenuActivity.this, status == -1 ? "您的账号已停用" : "您的账号已注销");
        CTSMApplication.getInstance().loginOut();
        startActivity(new Intent(SiteMenuActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * 本地有待交批次时直接进入，否则按投递类型跳转
     *
     * @param checkinType
     */
    private void getLocalRefuseBatchList(int checkinType) {
        // Batches held in MemoryStorage for this courier and type take priority over any server
        // query.
        List<RefuseBatch> refuseBatchList = MemoryStorage.getInstance().getRefuseBatch(
                mCourierId, checkinType);
        if (null != refuseBatchList && refuseBatchList.size() > 0) {
            showContent();
            Intent intent = new Intent();
            intent.setClass(this, ExpressZitiNew.class);
            intent.putExtra("checkinType", checkinType);
            startActivity(intent);
        } else {
            // With no local batches, type 3 opens the cabinet list, type 2 opens site selection,
            // and any other type asks the server.
            if (checkinType == 3) {
                Intent intent = new Intent();
                intent.setClass(this, PickCabinetListActivity.class);
                startActivity(intent);
            } else if (checkinType == 2) {//没有待交快件直接进入选择站点
                Intent intent = new Intent();
                intent.setClass(this, ExpressZitiSelectSiteActivity.class);
                intent.putExtra("checkinType", checkinType);
                startActivity(intent);
            } else {
                getRefuseBatchList();
            }
        }
    }

    /**
     * 待交批次列表
     */
    private void getRefuseBatchList() {
        // Requests the first page of up to 10 batches with expressType 1.
        Map<String, Object> stringObjectMap = new HashMap<String, Object>();
        stringObjectMap.put("courierId", mCourierId);
        stringObjectMap.put("pageNum", 1);
        stringObjectMap.put("count", 10);
        stringObjectMap.put("expressType", 1);
        // The TypeToken supplies the generic List<RefuseBatch> type, which a plain Class value
        // cannot express.
        new RequestClient<List<RefuseBatch>>(this).postRequest(
                AppInterface.expressGetRefuseBatchListUrl(),
                new TypeToken<List<RefuseBatch>>() {
                }.getType(),
                stringObjectMap, new PostCallBack<List<RefuseBatch>>() {
                    @Override
                    public void onResponse(List<RefuseBatch> response) {
                        showContent();
                        Intent intent = new Intent();
                        // A non-empty list opens ExpressZitiNew, and an empty or null list opens
                        // site selection. Both pass "1" as string extras.
                        if (null != response && response.size() > 0) {
                            intent.setClass(SiteMenuActivity.this, ExpressZitiNew.class);
                            intent.putExtra("expressType", "1");
                            intent.putExtra("checkinType", "1");
                        } else {
                            intent.setClass(SiteMenuActivity.this, ExpressZitiSelectSiteActivity.class);
                            intent.putExtra("expressType", "1");
                            intent.putExtra("checkinType", "1");
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(ResponseBody responseBody) {
                        // On failure, site selection still opens, but with expressType "0".
                        showContent();
                        Intent intent = new Intent();
                        intent.setClass(SiteMenuActivity.this, ExpressZitiSelectSiteActivity.class);
                        intent.putExtra("expressType", "0");
                        intent.putExtra("checkinType", "1");
                        startActivity(intent);
                    }
                });
    }

    /**
     * Called with cached info from initComponent and again with fresh info from getCourierInfo.
     */
    private void showOrHideHomeIcon(CourierInfo info) {
        showSendExpress(info);
        showFastExpress(info);
    }

    /**
     * 隐藏寄件区域并调整其余入口布局
     *
     * @param info
     */
    private void showSendExpress(CourierInfo info) {
        // The send-express area is hidden whatever info holds. The remaining entry container is
        // resized to full width by 270dp (converted to pixels by DensityUtil) and stacks its rows
        // vertically, each row laying out horizontally.
        View ll_send_express_whole = findViewById(R.id.ll_send_express_whole);
        LinearLayout ll_singal_and_net_search = (LinearLayout) findViewById(R.id.ll_singal_and_net_search);
        LinearLayout ll_singal = (LinearLayout) findViewById(R.id.ll_singal);
        LinearLayout ll_net_search = (LinearLayout) findViewById(R.id.ll_net_search);

        ll_send_express_whole.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 270));

        ll_singal_and_net_search.setLayoutParams(layoutParams);
        ll_singal_and_net_search.setOrientation(LinearLayout.VERTICAL);
        ll_singal.setOrientation(LinearLayout.HORIZONTAL);
        ll_net_search.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 寄件
     */
    private void sendExpressClick() {
        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
        // Only an explicit isSendExpress of 0 shows the suspension dialog. With no cached info,
        // the batch screen opens without the isSpbAuth extra.
        if (courierInfo != null && courierInfo.getIsSendExpress() == 0) {
            if (openSendExpressDialog == null) {
                openSendExpressDialog = new MakePhoneDialog(this, "400-000-0000");
                openSendExpressDialog.setMessage("您被暂停寄件功能，详请与客服400-000-0000联系。", Gravity.LEFT);
                openSendExpressDialog.setBtnConfirmTitle("联系客服");
                openSendExpressDialog.setBtnCancelTitle("关闭");
            }
            // Unlike the delivery dialog, this one is shown without an isShowing check.
            openSendExpressDialog.show();
        } else {
            Intent intent = new Intent(this, SendExpressBatchActivity.class);
            if (null != courierInfo) {
                intent.putExtra("isSpbAuth", courierInfo.getIsSpbAuth());
            }
            startActivity(intent);
        }
    }


    private void showFastExpress(CourierInfo info) {
    }
}
