/*
 * Shows a paged, filterable list of account journal entries and lets the user fetch and dial a
 * service phone number. initComponent builds the list, the two-column drop-down filter and the
 * list footer, doNet loads the first page, and setListener wires the call button and the pull
 * gestures, relying on views that initComponent has already found. Every load goes through
 * getAccountJourInfo, which reads the shared mPage, mChangeCategory and mChangeType. A filter
 * change or a pull-down restarts from page one, while a pull-up appends the next page.
 */
package com.dralero.ctsm.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.AccountJourInfoAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.AccountJourInfoBean;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetAccountJourInfoListResponse;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.EmptyFooterView;
import com.dralero.ctsm.view.dropdownmenu.DropDownMenu;
import com.dralero.ctsm.view.dropdownmenu.OnMenuSelectedListener;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户明细
 */
public class AccountDetailActivity extends BaseActivity {

    private PullToRefreshListView lvAccountDetail;
    private View ivCallService;
    private MakePhoneDialog callPhoneDialog;
    private EmptyFooterView emptyFooterView;

    private List<AccountJourInfoBean> mList;
    private AccountJourInfoAdapter mAdapter;
    /**
     * Next page to request. Page-one loads reset it to 1, and each successful response with data
     * increments it, so after the first page arrives it is 2.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request. A response with at least this many entries is taken to
     * mean more pages may exist, which enables pull-up.
     */
    private final int mCount = 30;

    //下拉列表
    private DropDownMenu mDropDownMenu;
    /**
     * Titles shown on the two drop-down columns before any choice is made; each matches the first
     * entry of its column in setMenuValue.
     */
    final String strings[] = {"全部账户","全部状态"};
    private List<String[]> items = new ArrayList<String[]>();

    /**
     * Both filters stay null until chosen, and a null filter is sent to the request as -1.
     */
    private Integer mChangeType;
    private Integer mChangeCategory;
    UserRepo mUserRepo = new UserRepoImpl();

    @Override
    public int getContentViewResource() {
        return R.layout.activity_account_detail;
    }

    @Override
    public void initComponent() {
        setTitle("账户明细");
        initListView();
        initMenu();
        setMenuValue();
        ivCallService = findViewById(R.id.iv_call_service);

        emptyFooterView = new EmptyFooterView(this);
        emptyFooterView.setBackgroundResource(R.color.background_color);
        emptyFooterView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The footer is added to the inner ListView and is shown or hidden after each successful
        // load, depending on how many entries came back.
        lvAccountDetail.getRefreshableView().addFooterView(emptyFooterView);
    }

    @Override
    public void doNet() {
        getAccountJourInfo(true, true);
    }

    @Override
    public void setListener() {
        ivCallService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServicePhone();
            }
        });
        lvAccountDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAccountJourInfo(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAccountJourInfo(false, false);
            }
        });
    }

    private void initListView() {
        lvAccountDetail = (PullToRefreshListView) findViewById(R.id.lv_account_detail);
        // Starts with pull-down only; pull-up is enabled later, and only after a full page has
        // arrived.
        lvAccountDetail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvAccountDetail.setEmptyView(findViewById(R.id.tv_tips_info));
        mList = new ArrayList<>();
        mAdapter = new AccountJourInfoAdapter(this, mList);
        lvAccountDetail.setAdapter(mAdapter);
        lvAccountDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted by one to get the adapter index. A tap past the
                // last entry, such as the footer at position 31 with 30 entries (31-1=30 >= 30),
                // is ignored.
                if (position - 1 >= mAdapter.getCount())
                    return;
                AccountJourInfoBean bean = (AccountJourInfoBean) mAdapter.getItem(position - 1);
                // Only entries that report canCheckDetail open the detail screen; other taps do
                // nothing.
                if (bean.canCheckDetail())
                    AccountDetailInfoActivity.goInfo(AccountDetailActivity.this, bean);
            }
        });
    }

    /**
     * 初始化menu
     */
    private void initMenu() {
        mDropDownMenu = (DropDownMenu) findViewById(R.id.drop_down_menu);
        // Two columns, matching the two arrays that setMenuValue supplies.
        mDropDownMenu.setmMenuCount(2);
        mDropDownMenu.setmShowCount(7);
        mDropDownMenu.setShowCheck(true);
        mDropDownMenu.setmMenuTitleTextSize(16);
        mDropDownMenu.setmMenuTitleTextColor(Color.parseColor("#777777"));
        mDropDownMenu.setmMenuListTextSize(16);
        mDropDownMenu.setmMenuListTextColor(Color.parseColor("#777777"));
        mDropDownMenu.setmMenuTitleTextColor(Color.parseColor("#777777"));
        mDropDownMenu.setmMenuBackColor(Color.WHITE);
        mDropDownMenu.setmMenuPressedBackColor(Color.WHITE);
        mDropDownMenu.setmMenuPressedTitleTextColor(Color.parseColor("#777777"));
        mDropDownMenu.setmCheckIcon(R.mipmap.ico_make);
        mDropDownMenu.setmUpArrow(R.mipmap.arrow_up);
        mDropDownMenu.setmDownArrow(R.mipmap.arrow_down);
        mDropDownMenu.setDefaultMenuTitle(strings);
        mDropDownMenu.setIsDebug(false);
        mDropDownMenu.setShowDivider(false);
        mDropDownMenu.setmMenuListBackColor(getResources().getColor(R.color.white));
        mDropDownMenu.setmMenuListSelectorRes(R.color.white);
        mDropDownMenu.setmArrowMarginTitle(20);

        mDropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View view, int RowIndex, int ColumnIndex) {
                Log.i("MainActivity", "select " + ColumnIndex + " column and " + RowIndex + " row");
                // Looks up the chosen label in the arrays set by setMenuValue. Column 0 sets the
                // category and column 1 sets the type, and the other filter keeps its earlier
                // value, so the two filters combine.
                String[] menuItems = (String[]) mDropDownMenu.getmMenuItems().get(ColumnIndex);
                String item = menuItems[RowIndex];
                if (ColumnIndex == 0)
                    mChangeCategory = AccountJourInfoBean.getChangeCategoryByName(item);
                if (1 == ColumnIndex)
                    mChangeType = AccountJourInfoBean.getChangeTypeByName(item);

                // Copies the titles currently shown back in as the defaults, so the menu keeps the
                // chosen labels after it is redrawn.
                List<TextView> mMenuTitles = mDropDownMenu.getmTvMenuTitles();
                String[] mDefMenusTitle = null;
                if (mMenuTitles != null && mMenuTitles.size() > 0) {
                    mDefMenusTitle = new String[mMenuTitles.size()];
                    for (int i = 0; i < mMenuTitles.size(); i++) {
                        mDefMenusTitle[i] = mMenuTitles.get(i).getText().toString();
                    }
                }
                mDropDownMenu.setDefaultMenuTitle(mDefMenusTitle);
                // Records the selected row in that column's adapter so the check icon follows the
                // latest choice.
                mDropDownMenu.mMenuAdapters.get(mDropDownMenu.mColumnSelected).setSelectIndex(mDropDownMenu.mRowSelected);
                mDropDownMenu.postInvalidate();
                // Any filter change reloads from page one with the loading view and an emptied
                // list.
                getAccountJourInfo(true, true);
            }
        });

    }

    private void setMenuValue() {
        //设置菜单的数据
        items.clear();
        // Each column's first entry is its "all" option. The labels are turned into codes by
        // AccountJourInfoBean's name lookups, so these strings must match what those lookups
        // accept.
        items.add(new String[]{"全部账户", "现金账户", "腾云币账户"});
        items.add(new String[]{"全部状态", "账户充值", "投件扣款", "退件退款", "拒收退款", "解除退款", "撤回退款", "短信扣款","腾云奖励"});
        mDropDownMenu.setmMenuItems(items);
        mDropDownMenu.invalidate();
    }

    /**
     * 获取账户明细信息
     * “-1”标志不区分该项
     *
     * @param isPageOne
     * @param showLoading
     */
    private void getAccountJourInfo(final boolean isPageOne, boolean showLoading) {
        // showLoading is true for the first load, a filter change and a reload after an error. It
        // is false for pull gestures, which show the list's own refresh indicator instead.
        if (showLoading)
            showLoading();
        if (isPageOne)
            mPage = 1;
        // The list is emptied up front only for a full reload. A pull-down keeps the old rows
        // visible until new data arrives and the success branch replaces them.
        if (isPageOne && showLoading) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The account id comes from the application instance, and a null filter is sent as -1,
        // meaning that item is not filtered.
        mUserRepo.getAccountJourInfo(CTSMApplication.getInstance().getCapitalAccountId(),
                mChangeCategory == null ? -1 : mChangeCategory,
                mChangeType == null ? -1 : mChangeType, mPage, mCount,
                new BaseCallback<GetAccountJourInfoListResponse>() {
                    @Override
                    protected void onSuccess(GetAccountJourInfoListResponse response) {
                        List<AccountJourInfoBean> beanList = response.getData();
                        showContent();
                        lvAccountDetail.onRefreshComplete();
                        // When the data is null the refresh indicator still stops, but the rows,
                        // the list mode and mPage are left unchanged.
                        if (beanList == null)
                            return;
                        // Pull-up depends on the size of the page. For example, 30 entries switch
                        // to BOTH so page 2 can be pulled. Twelve entries switch back to pull-down
                        // only and show the footer, and 5 entries also hide the footer.
                        if (beanList.size() >= mCount) {
                            lvAccountDetail.setMode(PullToRefreshBase.Mode.BOTH);
                            emptyFooterView.hideEmpty();
                        } else {
                            lvAccountDetail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            //不够一页
                            if (beanList.size() >= 10)
                                emptyFooterView.showEmpty();
                            else
                                emptyFooterView.hideEmpty();
                        }
                        // For a pull-down refresh this replaces the old rows instead of appending
                        // to them.
                        if (isPageOne)
                            mList.clear();
                        mList.addAll(beanList);
                        mAdapter.notifyDataSetChanged();
                        // mPage increments only on success, so a failed pull-up asks for the same
                        // page again on the next attempt.
                        mPage++;
                    }

                    @Override
                    protected void onError(ErrorResult errorResult) {
                        showContent();
                        lvAccountDetail.onRefreshComplete();
                        // If page one fails, the content is replaced by an error view whose reload
                        // repeats the full load. If a later page fails, only a toast appears and
                        // the rows already loaded stay.
                        if (isPageOne)
                            showLoadError(new ReloadListener() {
                                @Override
                                public void onReload() {
                                    getAccountJourInfo(true, true);
                                }
                            }, StringUtil.getStringValue(errorResult.getMsg()));
                        else
                            ToastTool.showToastShort(AccountDetailActivity.this, StringUtil.getStringValue(errorResult.getMsg()));
                    }

                    @Override
                    public boolean isNeedBase64() {
                        return true;
                    }
                });
    }

    /**
     * 获取客服电话
     */
    private void getServicePhone() {
        setProcessTitle("加载中");
        showLoading();
        Map<String, Object> params = new HashMap<>();
        // Sends the current courier's areaId, and the reply is parsed directly as a String holding
        // the phone number.
        params.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        new RequestClient<String>(this).postRequest(AppInterface.payGetBDPhone(), new TypeToken<String>() {
        }.getType(), params, new PostCallBack<String>() {

            @Override
            public void onResponse(String data) {
                showContent();
                // An empty or null number shows a failure toast instead of the dialog.
                if (TextUtils.isEmpty(data))
                    ToastTool.showToastShort(AccountDetailActivity.this, "获取号码失败");
                else
                    showMakePhone(data);
            }

            @Override
            public void onFailure(ResponseBody response) {
                showContent();
                ToastTool.showToastShort(AccountDetailActivity.this, response.getMsg());
            }
        });
    }

    /**
     * Keeps a single dialog for the activity. Later calls update its number instead of creating
     * another dialog, and an empty number shows nothing.
     */
    public void showMakePhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (callPhoneDialog == null)
                callPhoneDialog = new MakePhoneDialog(this, phone);
            else
                callPhoneDialog.setPhoneNum(phone);
            callPhoneDialog.show();
        }
    }
}
