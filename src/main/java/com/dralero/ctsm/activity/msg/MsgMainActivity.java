package com.dralero.ctsm.activity.msg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.msg.MsgMainResponse;
import com.dralero.ctsm.network.AppInterfaceUms;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * <b> 功能描述： </b> 消息页面<br/>
 */
public class MsgMainActivity extends BaseActivity {
    /**
     * Pull-down only. The page has no paging.
     */
    private PullToRefreshScrollView ptrMsgMain;
    private TextView tvSysCount; // 系统公告数量
    private TextView tvBizCount; // 业务动态数量
    private TextView tvSysTitle; // 系统公告标题
    private TextView tvBizTitle; // 业务动态标题
    private TextView tvSysTime; // 系统公告时间
    private TextView tvBizTime; // 业务动态时间
    /**
     * Push crowd sent with the request; MsgItemActivity sends the same value as a literal.
     */
    private static final int PUSH_CROWD_INNER = 4; // 消息的推送人群

    @Override
    public int getContentViewResource() {
        return R.layout.activity_msg_main;
    }

    @Override
    public void initComponent() {
        ptrMsgMain = (PullToRefreshScrollView) findViewById(R.id.ptr_msg_main);
        ptrMsgMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tvSysCount = (TextView) findViewById(R.id.tv_sys_count);
        tvBizCount = (TextView) findViewById(R.id.tv_biz_count);
        tvSysTitle = (TextView) findViewById(R.id.tv_sys_title);
        tvBizTitle = (TextView) findViewById(R.id.tv_biz_title);
        tvSysTime = (TextView) findViewById(R.id.tv_sys_time);
        tvBizTime = (TextView) findViewById(R.id.tv_biz_time);
        setTitle("消息");
    }

    /**
     * Loading happens in onResume instead, so the counts refresh on return from a message list.
     */
    @Override
    public void doNet() {
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Every resume shows the loading view, including the return from a message list.
    	getMsgTypeList(true);
    }

    @Override
    public void setListener() {
        // 下拉刷新
        ptrMsgMain.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView>
                                                  refreshView) {
                getMsgTypeList(false);
            }
        });
        findViewById(R.id.layout_sys).setOnClickListener(this);
        findViewById(R.id.layout_biz).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_biz://业务消息
                intent = new Intent(MsgMainActivity.this, MsgItemActivity.class);
                // Type 1 gives MsgItemActivity the title 业务消息; type 2 gives 系统公告.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.layout_sys://系统消息
                intent = new Intent(MsgMainActivity.this, MsgItemActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * @description 获取消息分类
     * @param showLoadingView 是否显示加载等待框
     */
    private void getMsgTypeList(boolean showLoadingView) {
        final String courierId = CTSMApplication.getInstance().getCourierId();
        // Without a courier id the page closes and no request is sent.
        if (TextUtils.isEmpty(courierId)) {
            finish();
            return;
        }
        if (showLoadingView) {
            showLoading();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("receiverId", courierId);
        params.put("pushCrowd", PUSH_CROWD_INNER);
        // areaId is sent only when courier info is loaded.
        if (CTSMApplication.getInstance().getCourierInfo() != null) {
            params.put("areaId", CTSMApplication.getInstance().getCourierInfo()
                    .getAreaId());
        }
        Type type = new TypeToken<MsgMainResponse>() {
        }.getType();
        RequestClient<MsgMainResponse> requestClient =
                new RequestClient<>(this);
        requestClient.postRequest(AppInterfaceUms.getUmsPage(), type, params,
                new PostCallBack<MsgMainResponse>() {
                    @Override
                    public void onResponse(MsgMainResponse responseData) {
                        showContent();
                        ptrMsgMain.onRefreshComplete();
                        showData(responseData);
                    }
                    @Override
                    public void onFailure(ResponseBody errorMsg) {
                        showContent();
                        ptrMsgMain.onRefreshComplete();
                        // Any failure shows the error view, even one from a pull-down refresh. The
                        // server message is passed to it.
                        showLoadError(new ReloadListener() {
                            @Override
                            public void onReload() {
                                getMsgTypeList(true);
                            }
                        }, errorMsg.getMsg());
                    }
                }, false);
    }

    /**
     * A null response leaves the previously shown values in place.
     */
    private void showData(MsgMainResponse data) {
        if (data == null) {
            return;
        }
        // For example, 3 system and 5 business messages give the title 消息(8).
        int countTotal = data.getSysCount() + data.getBizCount();
        if (countTotal > 0) {
            setTitle("消息(" + countTotal + ")");
        } else {
            setTitle("消息");
        }
        //数量
        showCount(tvSysCount, data.getSysCount());
        showCount(tvBizCount, data.getBizCount());
        //标题
        tvSysTitle.setText(getMsgTitle(data.getSysTitle()));
        tvBizTitle.setText(getMsgTitle(data.getBizTitle()));
        //时间
        showTime(tvSysTime, StringUtil.getStringValue(data.getSysTime()));
        showTime(tvBizTime, StringUtil.getStringValue(data.getBizTime()));
    }

    private String getMsgTitle(String str) {
        if (TextUtils.isEmpty(str)) {
            return "暂无消息";
        }
        return str;
    }

    /**
     * Counts from 1 to 99 are shown as numbers and 100 or more as "…". Zero or less hides the
     * badge.
     */
    private void showCount(TextView tv, int count) {
        if (count > 0) {
            if (count < 100) {
                tv.setText(String.valueOf(count));
            } else {
                tv.setText("…");
            }
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setText("0");
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 根据时间字符串显示友好时间
     */
    private void showTime(TextView tv, String time) {
        try {
            // A string shorter than 10 characters throws here. One shorter than 16 throws at the
            // time substring, but only when the date is today.
            String yearMonthDay = time.substring(0, 10);
            String today = TimeFormator.getToday();
            String yesterday = TimeFormator.getYesterday();
            int isToday = TimeFormator.compare_date(yearMonthDay, today);
            if (isToday == 0) {
                //时间显示：时分
                tv.setText(time.substring(11, 16));
            }
            int isYesterday = TimeFormator.compare_date(yearMonthDay, yesterday);
            if (isYesterday == 0) {
                //时间显示：昨天
                tv.setText("昨天");
            }
            // Only one of the three texts is written, because today and yesterday cannot both
            // match.
            if (isToday != 0 && isYesterday != 0) {
                //时间显示：日期
                tv.setText(yearMonthDay);
            }
        } catch (StringIndexOutOfBoundsException e) {
            // When the text is too short to split, it is shown unchanged.
            tv.setText(time);
        }
    }
}
