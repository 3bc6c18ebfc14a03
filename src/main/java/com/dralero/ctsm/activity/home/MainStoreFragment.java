/*
 * Home tab for the store side of a courier app: it shows live counts, a notice banner and menu
 * tiles, and starts the delivery check-in flow. Each resume refreshes three independent server
 * counts: today's deliveries with the overdue row, the waiting-distribution badge, and the
 * overdue, notice-exception and upload-exception totals. Most tiles first pass through
 * checkNoticeCallback, which may show a NoticeDialog before going on. The delivery tiles run
 * getAuthStatus, then gotoDeliver, then getLocalRefuseBatchList, and if needed getRefuseBatchList,
 * reading and updating courier state held on the CTSMApplication singleton.
 */
package com.dralero.ctsm.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ExpressListActivity;
import com.dralero.ctsm.activity.ExpressZitiNew;
import com.dralero.ctsm.activity.ExpressZitiSelectSiteActivity;
import com.dralero.ctsm.activity.LoginActivity;
import com.dralero.ctsm.activity.scan.PickCabinetListActivity;
import com.dralero.ctsm.activity.store.DeliveryNotifitionSettingActivity;
import com.dralero.ctsm.activity.store.DeliveryRecordListPagerActivity;
import com.dralero.ctsm.activity.store.DistributeRecordListActivity;
import com.dralero.ctsm.activity.store.NotifyExceptionListActivity;
import com.dralero.ctsm.activity.store.ReportExceptionListPagerActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.AuthStatus;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.HomeExpressCount;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.GetCourierInfoResponse;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetNoticeResponse;
import com.dralero.ctsm.network.response.GetStoreTopCountResponse;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.NoticeDialog;
import com.dralero.ctsm.view.ScrollViewText;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店主页选项卡
 */

public class MainStoreFragment extends BaseFragment implements IMainTabFragment {
    /**
     * Badge for the waiting-distribution count, filled by getWaitDistributeCount and kept hidden
     * unless that count is above zero.
     */
    private TextView tvDistributeCount;
    private View lyMenu;
    private View lyLiteMenu;
    private TextView tvZitiNum;
    private TextView tvZitiNumLite;
    /**
     * Overdue row that getHomeExpressCount shows only when the overdue count is positive; its
     * click listener is also attached there rather than in initViews.
     */
    private View rlOverCount;
    private TextView tvOverCount;

    private View lyNotice;
    /**
     * Scrolling notice text whose content and scrolling state are driven only by updateNoticeUI.
     */
    private ScrollViewText tvNotice;

    /**
     * These three totals are filled by the loadTopCounts request made in onResume.
     */
    private TextView tvOverdue;
    private TextView tvNotify;
    private TextView tvReport;
    /**
     * Repository created together with the fragment and reused for the top-count and
     * delivery-notification-setting requests.
     */
    private CabinetRepo repo = new CabinetRepoImpl();
    //无权限投递弹框
    private MakePhoneDialog openDeliveryDialog;

    @Override
    protected IMvpPresenter createPresenter() {
        // A plain base presenter is enough because this fragment issues its own requests through
        // the repository and RequestClient.
        return new BaseMvpPresenter();
    }

    @Override
    protected void initViews(final View contentView, Bundle savedInstanceState) {
        // The base setup runs before the view lookups below, which depend on the content view it
        // receives.
        super.initViews(contentView, savedInstanceState);
        tvDistributeCount = (TextView) contentView.findViewById(R.id.tv_distribute_count);
        // Starts hidden so no stale or empty badge shows before the first count arrives.
        tvDistributeCount.setVisibility(View.GONE);
        lyNotice = contentView.findViewById(R.id.ly_notice);
        tvNotice = (ScrollViewText) contentView.findViewById(R.id.tv_notice);

        lyMenu = contentView.findViewById(R.id.ly_menu);
        lyLiteMenu = contentView.findViewById(R.id.ll_lite_menu);
        tvZitiNum = (TextView) contentView.findViewById(R.id.tv_ziti_num);
        tvZitiNumLite = (TextView) contentView.findViewById(R.id.tv_ziti_num_lite);
        rlOverCount = contentView.findViewById(R.id.rl_over_count);
        tvOverCount = (TextView) contentView.findViewById(R.id.tv_over_count_info);

        // The full-menu and lite-menu pick-up tiles both start the same delivery flow with
        // check-in type 1 once the notice step is done.
        contentView.findViewById(R.id.ll_ziti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNoticeCallback(new OnCheckNoticeDelegate() {
                    @Override
                    public void onCheckDone() {
                        getAuthStatus(1);
                    }
                });
            }
        });
        contentView.findViewById(R.id.ll_ziti_lite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNoticeCallback(new OnCheckNoticeDelegate() {
                    @Override
                    public void onCheckDone() {
                        getAuthStatus(1);
                    }
                });
            }
        });
        // Both signal views open the delivery record list after the notice step.
        contentView.findViewById(R.id.layout_singal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNoticeCallback(new OnCheckNoticeDelegate() {
                    @Override
                    public void onCheckDone() {
                        DeliveryRecordListPagerActivity.goList(getActivity());
                    }
                });
            }
        });
        contentView.findViewById(R.id.ll_singal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNoticeCallback(new OnCheckNoticeDelegate() {
                    @Override
                    public void onCheckDone() {
                        DeliveryRecordListPagerActivity.goList(getActivity());
                    }
                });
            }
        });
        contentView.findViewById(R.id.ly_distribute_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNoticeCallback(new OnCheckNoticeDelegate() {
                    @Override
                    public void onCheckDone() {
                        Intent intent = new Intent(getActivity(), DistributeRecordListActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        contentView.findViewById(R.id.ly_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNoticeCallback(new OnCheckNoticeDelegate() {
                    @Override
                    public void onCheckDone() {
                        Intent intent = new Intent(getActivity(), DeliveryNotifitionSettingActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        // Unlike the other tiles this one skips the notice check; it records an analytics event
        // and opens ExpressListActivity on page index 1, the same target as the overdue row.
        contentView.findViewById(R.id.ly_overdue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "shouye_btn_yuqijian");
                Intent intent = new Intent();
                intent.putExtra("currentItem", 1);
                intent.setClass(getActivity(), ExpressListActivity.class);
                startActivity(intent);
            }
        });
        contentView.findViewById(R.id.ly_notify_exception).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNoticeCallback(new OnCheckNoticeDelegate() {
                    @Override
                    public void onCheckDone() {
                        Intent intent = new Intent(getActivity(), NotifyExceptionListActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        contentView.findViewById(R.id.ly_report_exception).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNoticeCallback(new OnCheckNoticeDelegate() {
                    @Override
                    public void onCheckDone() {
                        ReportExceptionListPagerActivity.goList(getActivity());
                    }
                });
            }
        });

        tvOverdue = (TextView) contentView.findViewById(R.id.tv_overdue);
        tvNotify = (TextView) contentView.findViewById(R.id.tv_notify);
        tvReport = (TextView) contentView.findViewById(R.id.tv_report);


        // Only the lite menu is shown and the full menu is hidden, although listeners were bound
        // in both so either layout works if the visibility changes.
        lyLiteMenu.setVisibility(View.VISIBLE);
        lyMenu.setVisibility(View.GONE);
    }

    /**
     * Runs the given continuation, first showing a NoticeDialog when the application reports that
     * the notice must be shown. The continuation runs when the dialog calls its listener, whatever
     * allowDisplay value it passes. A null callback is allowed and then nothing runs after the
     * check.
     */
    private void checkNoticeCallback(final OnCheckNoticeDelegate callback) {
        if (CTSMApplication.getInstance().isNeedShowNotice()) {
            new NoticeDialog(getActivity(), allowDisplay -> {
                if (callback != null) {
                    callback.onCheckDone();
                }
            }).show();
        } else {
            if (callback != null) {
                callback.onCheckDone();
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume re-requests all three count sources; the requests are independent, so their
        // results may arrive in any order.
        super.onResume();

        getHomeExpressCount();

        getWaitDistributeCount();
        repo.loadTopCounts(new BaseCallback<GetStoreTopCountResponse>() {
            @Override
            protected void onSuccess(GetStoreTopCountResponse response) {
                // The response can come back after the fragment is detached, so views are touched
                // only while it is still added.
                if (isAdded()) {
                    tvOverdue.setText(response.getData().getOverdueDayNum() + "");
                    tvNotify.setText(response.getData().getNoticeAbnormalNum() + "");
                    tvReport.setText(response.getData().getUploadAbnormalNum() + "");
                }

            }

            // A failed request leaves the previously shown totals unchanged.
            @Override
            protected void onError(ErrorResult err) {

            }
        });
    }

    /**
     * 获取待配送量
     */
    private void getWaitDistributeCount() {
        // Requests the courier's delivery-notification setting and reads the waiting-distribution
        // sequence count from it.
        String courierId = CTSMApplication.getInstance().getCourierId();
        repo.loadDeliveryNotificationSetting(courierId, new BaseCallback<GetCourierInfoResponse>() {
            @Override
            protected void onSuccess(GetCourierInfoResponse response) {
                Logger.d("tag", "" + response);
                if (tvDistributeCount != null
                        && isAdded() && response != null && response.getData() != null) {
                    // Worked example: a count of 5 shows "5" and is visible, 150 shows "99+", and
                    // 0 hides the badge entirely.
                    int count = response.getData().getWaitDistributionSeq();
                    tvDistributeCount.setText((count < 100 ? count + "" : "99+"));
                    tvDistributeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                } else {
                    if (tvDistributeCount != null) {
                        tvDistributeCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onError(ErrorResult err) {
                Logger.d("tag", "" + err);
            }
        });
    }

    /**
     * 获取快递员权限状态
     */
    private void getAuthStatus(int i) {
        // Copied into a final local so the anonymous callback can pass it on to gotoDeliver.
        final int checkinType = i;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        // Posts the courier id and, on success, copies status, remaining days, open-delivery flag
        // and close remark into the cached CourierInfo. It stores that object back on the
        // application before gotoDeliver reads it.
        new RequestClient<AuthStatus>(getActivity()).postRequest(AppInterface.homeGetAuthStatusUrl(),
                AuthStatus.class, params,
                new PostCallBack<AuthStatus>() {
                    @Override
                    public void onResponse(AuthStatus response) {
                        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
                        if (courierInfo != null) {
                            courierInfo.setUserStatus(response.getUserStatus());
                            courierInfo.setRemainingDay(response.getRemainingDay());
                            courierInfo.setIsOpenDelivery(response.getIsOpenDelivery());
                            courierInfo.setCloseDeliveryRemark(response.getCloseDeliveryRemark());
                            CTSMApplication.getInstance().setCourierInfo(courierInfo);
                            gotoDeliver(checkinType);
                        } else {
                            // Without cached courier info the flow stops here with a toast and no
                            // navigation.
                            ToastTool.showToastShort(getActivity(), "账号数据异常");
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody errResponse) {
                        // Server failures show the server's message and do not navigate.
                        ToastTool.showToastShort(getActivity(), errResponse.getMsg());
                    }
                });
    }

    /**
     * Checks run in order: missing info stops, a disabled or cancelled account logs out, a closed
     * delivery permission on type 1 shows the contact dialog, and anything else proceeds to the
     * batch lookup.
     */
    private void gotoDeliver(int i) {
        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
        if (courierInfo == null) {
            return;
        }
        // Status -1 or -2 ends the session through loginOut, which picks the toast text from this
        // code.
        if (courierInfo.getUserStatus() == -1 || courierInfo.getUserStatus() == -2) {
            loginOut(courierInfo.getUserStatus());
            return;
        }
        // Only check-in type 1 is blocked when the open-delivery flag is "0"; types 2 and 3 go
        // straight on to the batch lookup.
        if (i == 1 && "0".equals(courierInfo.getIsOpenDelivery())) {
            // The dialog is built once and reused, so its message is set from the close remark
            // available at first creation, falling back to a fixed text when the remark is empty.
            if (openDeliveryDialog == null) {
                openDeliveryDialog = new MakePhoneDialog(getContext(), "400-000-0000");
                if (TextUtils.isEmpty(courierInfo.getCloseDeliveryRemark())) {
                    openDeliveryDialog.setMessage("您还没未开通投件功能！", Gravity.CENTER);
                } else {
                    openDeliveryDialog.setMessage(courierInfo.getCloseDeliveryRemark(), Gravity.CENTER);
                }
                openDeliveryDialog.setBtnConfirmTitle("联系客服");
                openDeliveryDialog.setBtnCancelTitle("关闭");
            }
            // Prevents showing the same dialog twice when the tile is tapped again while it is
            // open.
            if (!openDeliveryDialog.isShowing()) {
                openDeliveryDialog.show();
            }
        } else {
            getLocalRefuseBatchList(i);
        }
    }

    /**
     * 获取本地缓存的未完成批次
     */
    private void getLocalRefuseBatchList(int i) {
        // Cached unfinished batches for this courier and type take priority and resume in
        // ExpressZitiNew. Otherwise type 3 opens the cabinet list, type 2 opens site selection,
        // and any other type asks the server. Example: type 1 with an empty cache falls through to
        // getRefuseBatchList.
        List<RefuseBatch> list = MemoryStorage.getInstance().getRefuseBatch(
                CTSMApplication.getInstance().getCourierId(), i);
        if (null != list && list.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ExpressZitiNew.class);
            intent.putExtra("checkinType", i);
            startActivity(intent);
        } else if (i == 3) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), PickCabinetListActivity.class);
            startActivity(intent);
        } else if (i == 2) {
            Intent choseIntent = new Intent();
            choseIntent.setClass(getActivity(), ExpressZitiSelectSiteActivity.class);
            choseIntent.putExtra("checkinType", i);
            startActivity(choseIntent);
        } else {
            getRefuseBatchList();
        }
    }

    /**
     * 如果缓存没有未完成批次则检查网络是否有未完善批次
     */
    private void getRefuseBatchList() {
        // Asks for the first page of up to 10 unfinished batches of express type 1.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("pageNum", 1);
        params.put("count", 10);
        params.put("expressType", 1);
        new RequestClient<List<RefuseBatch>>(getActivity()).postRequest(AppInterface.expressGetRefuseBatchListUrl(),
                new TypeToken<List<RefuseBatch>>() {
                }.getType(), params,
                new PostCallBack<List<RefuseBatch>>() {
                    @Override
                    public void onResponse(List<RefuseBatch> response) {
                        Intent intent = new Intent();
                        // A non-empty list resumes in ExpressZitiNew; an empty or null list goes
                        // to site selection. Both carry express type 1 and check-in type 1.
                        if (null != response && response.size() > 0) {
                            intent.setClass(getActivity(), ExpressZitiNew.class);
                            intent.putExtra("expressType", 1);
                            intent.putExtra("checkinType", 1);
                        } else {
                            intent.setClass(getActivity(),
                                    ExpressZitiSelectSiteActivity.class);
                            intent.putExtra("expressType", 1);
                            intent.putExtra("checkinType", 1);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(ResponseBody errResponse) {
                        // On failure the flow still continues to site selection, but with express
                        // type 0 instead of 1.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ExpressZitiSelectSiteActivity.class);
                        intent.putExtra("expressType", 0);
                        intent.putExtra("checkinType", 1);
                        startActivity(intent);
                    }
                });
    }

    /**
     * 登出账号，用于已停用或已注销的账号
     *
     * @param code -1为账号封停
     */
    private void loginOut(int code) {
        // Any code other than -1 gets the cancelled-account message; in this fragment it is only
        // called with -1 or -2.
        ToastTool.showToastShort(getActivity(), code == -1 ? "您的账号已停用" : "您的账号已注销");
        // Session data is cleared before the login screen opens, and the host activity is finished
        // so back navigation cannot return to the home tab.
        CTSMApplication.getInstance().loginOut();
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public void onMainTabSelected(int position) {
        // The count request needs an attached fragment, while updateNoticeUI does its own
        // attachment check.
        if (isAdded()) {
            getHomeExpressCount();
        }
        // The notice scrolls only when position 0 is selected and pauses for any other tab.
        updateNoticeUI(position == 0);
    }

    /**
     * 获取投件数量
     */
    private void getHomeExpressCount() {
        // Posts the courier id and updates the delivered-today text in both menus and the overdue
        // row from the result.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        new RequestClient<HomeExpressCount>(getActivity())
                .postRequest(AppInterface.homeGetHomeExpressCountUrl(),
                        HomeExpressCount.class, params,
                        new PostCallBack<HomeExpressCount>() {

                            @Override
                            public void onResponse(
                                    HomeExpressCount response) {
                                // Returns early if the views have not been bound yet, as when a
                                // tab selection arrives before initViews.
                                if (tvZitiNum == null) return;
                                if (isAdded()) {
                                    if (response != null) {
                                        // Stores on the application whether any parcels are
                                        // waiting, so other code can read the red-dot state.
                                        CTSMApplication.getInstance().isShowRed =
                                                response.getWaitCount() > 0;
                                        if (tvZitiNum != null) {
                                            // The delivered count is wrapped in an orange font tag
                                            // and rendered as HTML; for a count of 3 the text
                                            // reads "今日已投 3 件" with the 3 colored.
                                            tvZitiNum.setText(Html.fromHtml("今日已投 "
                                                    + "<font color='#F06E00'>"
                                                    + response.getSelfCount() + " </font>件"));
                                        }
                                        if (tvZitiNumLite != null) {
                                            tvZitiNumLite.setText(Html.fromHtml("今日已投 "
                                                    + "<font color='#F06E00'>"
                                                    + response.getSelfCount() + " </font>件"));
                                        }
                                        if (response.getOverCount() > 0) {
                                            rlOverCount.setVisibility(View.VISIBLE);
                                            // The coloured span runs from just after the first "有"
                                            // up to the first "个" in the formatted resource
                                            // string, so that string must contain "有" before "个"
                                            // for the indices to be valid.
                                            String str = getString(R.string.overTime_count, String.valueOf(response.getOverCount()));
                                            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
                                            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
                                            int indexGe = str.indexOf("个");
                                            stringBuilder.setSpan(redSpan, str.indexOf("有") + 1, indexGe,
                                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            tvOverCount.setText(stringBuilder);
                                            // The listener is reattached on each response and
                                            // opens the same overdue page as the overdue tile,
                                            // recording the same analytics event.
                                            rlOverCount.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MobclickAgent.onEvent(getActivity(), "shouye_btn_yuqijian");
                                                    Intent intent = new Intent();
                                                    intent.putExtra("currentItem", 1);
                                                    intent.setClass(getActivity(), ExpressListActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else {
                                            rlOverCount.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ResponseBody errResponse) {
                                // A failed count request hides the overdue row instead of leaving
                                // old data.
                                rlOverCount.setVisibility(View.GONE);
                            }
                        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_store;
    }

    /**
     * show or hide the notice window .if notice is in response,set Text
     *
     * @param selected whether the notice should scroll
     */
    public void updateNoticeUI(boolean selected) {
        // Reads the notice from the application, and the application's display flag alone decides
        // whether the banner shows; the content is rendered as HTML.
        if (isAdded() && tvNotice != null) {
            GetNoticeResponse notice = CTSMApplication.getInstance().getNotice();
            if (CTSMApplication.getInstance().isNeedDisplayNotice()) {
                tvNotice.setText(Html.fromHtml(notice.getContent()));
                if (selected) {
                    tvNotice.startScroll();
                } else {
                    tvNotice.pauseScroll();
                }
                lyNotice.setVisibility(View.VISIBLE);
            } else {
                // Scrolling is paused before the banner is hidden so it does not keep animating
                // out of sight.
                tvNotice.pauseScroll();
                lyNotice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Continuation that checkNoticeCallback invokes once the notice step has finished or was not
     * needed.
     */
    public interface OnCheckNoticeDelegate {
        void onCheckDone();
    }
}
