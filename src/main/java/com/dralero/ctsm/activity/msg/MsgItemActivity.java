package com.dralero.ctsm.activity.msg;

import android.widget.ListView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.adapter.MsgAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.msg.MsgResponse;
import com.dralero.ctsm.network.AppInterfaceUms;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表页面，按传入的 type 分页显示业务消息或系统公告 <br/>
 * <b style="color:red">需要传入相应参数</b> <br/>
 */
public class MsgItemActivity extends BaseActivity {

    /**
     * Pull-to-refresh list; its mode decides whether pull-up paging is offered.
     */
    private PullToRefreshListView mPullRefreshListView;

    private MsgAdapter mAdapter;

    private EmptyDataAdapter mEmptyDataAdapter;

    /**
     * Page size, sent as "rows". A page of this many items or more turns on pull-up paging.
     */
    private int count = 10;

    /**
     * Only tells the first page (1) from later pages. It goes up after every successful response,
     * even an empty one.
     */
    private int startIndex = 1;

    /**
     * Paging cursor: the createTime of the last item received. An empty string asks for the first
     * page.
     */
    private String mFindPageTime;

    private int mType;

    /**
     * The first proxy covers both the header and the footer. The second covers only the footer, so
     * the footer labels are set twice.
     */
    private void init() {
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, true);

        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
                false, true);

        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

    }

    @Override
    public void initComponent() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xlistview_msg);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        init();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_msg_item;
    }

    @Override
    public void doNet() {
        // A missing extra gives -1, which shows the generic title and is still sent as pushType.
        mType = getIntent().getIntExtra("type", -1);
        showTitle();

        // 初始化适配器数据
        mAdapter = new MsgAdapter(MsgItemActivity.this);
        mEmptyDataAdapter = new EmptyDataAdapter(this, "暂无消息", getWindowManager(), 0);

        // Reset the cursor so the first request fetches the newest page.
        startIndex = 1;
        mFindPageTime = "";
        getMsgList(true);
    }

    private void showTitle() {

        switch (mType) {
        case 1:
            setTitle("业务消息");
            break;
        case 2:
            setTitle("系统公告");
            break;
        default:
            setTitle("消息");
            break;
        }
    }

    @Override
    public void setListener() {
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down reloads from the newest page. The pull header shows progress,
                        // so no loading view is used.
                        startIndex = 1;
                        mFindPageTime = "";

                        getMsgList(false);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Only reachable in BOTH mode, which is set only after a full page. It
                        // continues from the current cursor.
                        getMsgList(false);
                    }
                });
    }

    /**
     * @description 获取消息列表
     * @param showLoadingView 是否显示加载等待框
     */
    private void getMsgList(boolean showLoadingView) {
        if (showLoadingView) {
            showLoading();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("receiverId", CTSMApplication.getInstance().getCourierId());
        params.put("pushType", mType);
        // Same push crowd value as PUSH_CROWD_INNER in MsgMainActivity.
        params.put("pushCrowd", 4);
        params.put("rows", count);
        params.put("findPageTime", mFindPageTime);
        if (CTSMApplication.getInstance().getCourierInfo() != null) {
            params.put("areaId", CTSMApplication.getInstance().getCourierInfo()
                    .getAreaId());
        }
        // The anonymous subclass keeps the generic List type for Gson.
        Type type = new TypeToken<List<MsgResponse>>() {
        }.getType();
        RequestClient<List<MsgResponse>> requestClient = new RequestClient<List<MsgResponse>>(
                this);
        requestClient.postRequest(AppInterfaceUms.findPageForApp(), type,
                params, new PostCallBack<List<MsgResponse>>() {

                    @Override
                    public void onResponse(List<MsgResponse> responseData) {
                        showContent();
                        mPullRefreshListView.onRefreshComplete();
                        if (responseData != null && responseData.size() > 0) {
                            // The next request continues after the last item of this page.
                            mFindPageTime = responseData
                                    .get(responseData.size() - 1)
                                    .getCreateTime();
                            // The first page replaces the data and re-attaches mAdapter, since the
                            // empty-data adapter may be attached. Later pages append.
                            if (startIndex == 1) {
                                mAdapter.setData(responseData);
                                mPullRefreshListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.addData(responseData);
                            }

                        } else if (startIndex == 1) {
                            // An empty first page shows the empty view. An empty later page leaves
                            // the list as it is.
                            mPullRefreshListView
                                    .setAdapter(mEmptyDataAdapter);
                        }
                        // With count 10, ten items enable pull-up and seven disable it. A page of
                        // exactly count items enables it even if nothing remains.
                        if (responseData != null
                                && responseData.size() >= count) {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            // 设置只能下拉
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        }
                        startIndex++;
                    }

                    @Override
                    public void onFailure(ResponseBody errorMsg) {
                        showContent();

                        // Only a first-page failure shows the error view; later failures only
                        // toast. startIndex is unchanged, so a retry asks for the same page.
                        if (startIndex == 1) {
                            showLoadError(new ReloadListener() {

                                @Override
                                public void onReload() {
                                    getMsgList(true);
                                }
                            }, null);
                        }
                        mPullRefreshListView.onRefreshComplete();
                        ToastTool.showToastShort(MsgItemActivity.this,
                                errorMsg.getMsg());
                    }
                }, false);

    }
}
