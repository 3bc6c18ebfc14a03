/*
 * Shows reported-exception records in three tabs (warehousing, signing and return reports), each
 * backed by a ReportExceptionListFragment, under one shared search box. Searching sends the
 * trimmed keyword and the presenter's search type to every fragment the pager adapter has
 * recorded, and also passes the keyword to the presenter. The search type comes from a popup menu,
 * and the scan screen can fill the box and search at once. Per-tab counts arrive through
 * TabAdapter.updateCount and appear in the tab titles.
 */
package com.dralero.ctsm.activity.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.fragment.ReportExceptionListFragment;
import com.dralero.ctsm.activity.store.mvp.ReportExceptionListPagerPresenter;
import com.dralero.ctsm.activity.store.mvp.ReportExceptionListPagerPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.ReportExceptionListPagerView;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.quick.ExceptionTabItem;
import com.dralero.ctsm.network.response.GetExceptionCountResponse;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.zbar.ScanCourierPhoneActivity3;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view and as the click listener for the search button and the type
 * arrow.
 */
public class ReportExceptionListPagerActivity extends BaseActivity<ReportExceptionListPagerView, ReportExceptionListPagerPresenter>
        implements ReportExceptionListPagerView, View.OnClickListener {

    private TabLayout mTabs;
    private ViewPager mViewPager;
    private TabAdapter mAdapter;
    private EditText mEtSearch;
    private static final int REQUEST_CODE_PICK = 1;
    /**
     * Request code for the scan screen. The text it returns is put in the box and searched
     * immediately.
     */
    private static final int REQUEST_CODE_CODE = 2;

    private TextView tvSearch;

    /**
     * Starts the screen from any Context without extras.
     */
    public static void goList(Context context) {
        context.startActivity(new Intent(context, ReportExceptionListPagerActivity.class));
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) findViewById(R.id.common_header_title);
        title.setText("上报异常记录");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.mTabs = (TabLayout) findViewById(R.id.tabs);
        this.mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps up to three pages on each side alive. With three tabs, every fragment stays
        // attached once created, so keyword updates reach all of them.
        mViewPager.setOffscreenPageLimit(3);
        this.mAdapter = new TabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Tab labels come from TabAdapter.getPageTitle, so the notifyDataSetChanged call in
        // updateCount is what refreshes the counts shown in the tabs.
        mTabs.setupWithViewPager(mViewPager);

        this.mEtSearch = (EditText) findViewById(R.id.et_express_search);
        // Here the search action is consumed by returning true after searching; any other action
        // is left unconsumed.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // 按下搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearch();
                    return true;
                }
                return false;
            }
        });


        // Opens the scanner with REQUEST_CODE_CODE; its result is handled in onActivityResult.
        findViewById(R.id.img_search_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转扫码界面
                Intent intent = new Intent(ReportExceptionListPagerActivity.this, ScanCourierPhoneActivity3.class);
                startActivityForResult(intent, REQUEST_CODE_CODE);
            }
        });
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        findViewById(R.id.iv_arrow).setOnClickListener(this);
        // Labels the search button from the presenter's starting type.
        updateTvSearch();
    }

    /**
     * Uses the same type-to-label mapping as the notification list: 0, 2, 3 and 4 have labels, and
     * any other value keeps the current text.
     */
    private void updateTvSearch() {
        switch (presenter.getSearchType()) {
            case 0:
                tvSearch.setText("搜手机尾号");
                break;
            case 2:
                tvSearch.setText("搜单号尾号");
                break;
            case 3:
                tvSearch.setText("搜取件码");
                break;
            case 4:
                tvSearch.setText("搜取件码尾段");
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the keyword and the current type to the tab fragments first, then to the presenter,
     * then hides the keyboard and clears focus. The box is read twice, and both reads see the same
     * text.
     */
    private void handleSearch() {
        mAdapter.updateKeyword(mEtSearch.getText().toString().trim(), presenter.getSearchType());
        presenter.refreshKeyword(mEtSearch.getText().toString().trim());
        KeyBoardUtils.hideKeyboard(mEtSearch, this);
        mEtSearch.clearFocus();
    }

    @Override
    protected ReportExceptionListPagerPresenter createPresenter() {
        return new ReportExceptionListPagerPresenterImpl();
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_report_exception_list_pager;
    }

    /**
     * Pager adapter holding the fixed three tab definitions, a map from position to fragment, and
     * the latest count data used in the titles.
     */
    public static class TabAdapter extends FragmentStatePagerAdapter {

        private List<ExceptionTabItem> items;
        /**
         * Filled both when getItem creates a fragment and when instantiateItem returns one. This
         * lets updateKeyword reach fragments that the FragmentManager restored instead of
         * fragments created here.
         */
        private Map<Integer, ReportExceptionListFragment> fragmentMap;
        private GetExceptionCountResponse.Data countData;

        public TabAdapter(FragmentManager fm) {
            super(fm);
            items = new ArrayList<>();
            fragmentMap = new HashMap<>();
            items.add(new ExceptionTabItem("入库上报"));
            items.add(new ExceptionTabItem("签收上报"));
            items.add(new ExceptionTabItem("退件上报"));
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the fragment already mapped to this position, and otherwise builds one from
            // that tab's item and position and records it.
            ReportExceptionListFragment fragment = fragmentMap.get(position);
            if (fragment == null) {
                fragment = ReportExceptionListFragment.instance(items.get(position), position);
                fragmentMap.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter can return a fragment restored from saved state without
            // calling getItem. Recording the result here keeps fragmentMap pointing at the live
            // instance.
            Object item = super.instantiateItem(container, position);
            if (item instanceof ReportExceptionListFragment) {
                fragmentMap.put(position, (ReportExceptionListFragment) item);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = items.get(position).getName();
            // Counts by position: 0 uses getMsgExceptionCount, 1 (签收) uses getSignExceptionCount,
            // and 2 uses getSendExceptionCount. A count is appended only when data exists and is
            // above zero, e.g. "入库上报(5)". No count data leaves the bare name.
            switch (position) {
                case 0:
                    if (countData != null && countData.getMsgExceptionCount() > 0) {
                        title += String.format("(%d)", countData.getMsgExceptionCount());
                    }
                    break;
                case 1:
                    if (countData != null && countData.getSignExceptionCount() > 0) {
                        title += String.format("(%d)", countData.getSignExceptionCount());
                    }
                    break;
                case 2:
                    if (countData != null && countData.getSendExceptionCount() > 0) {
                        title += String.format("(%d)", countData.getSendExceptionCount());
                    }
                    break;
            }

            return title;
        }

        @Override
        public int getCount() {
            // Always three, from the tabs added in the constructor.
            return items.size();
        }

        /**
         * Sends the keyword and type to each recorded fragment and skips null entries. A position
         * never instantiated has no entry, so it receives nothing.
         */
        public void updateKeyword(String keyword, int searchType) {
            Iterator<Integer> its = fragmentMap.keySet().iterator();
            while (its.hasNext()) {
                ReportExceptionListFragment fragment = fragmentMap.get(its.next());
                if (fragment != null) {
                    fragment.updateKeyword(keyword, searchType);
                }
            }
        }


        /**
         * Stores the counts and calls notifyDataSetChanged, which makes the linked TabLayout
         * rebuild its titles through getPageTitle. Passing null drops every count suffix.
         */
        public void updateCount(GetExceptionCountResponse.Data data) {
            countData = data;
            notifyDataSetChanged();
        }

    }

    // region 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                handleSearch();
                break;
            case R.id.iv_arrow:
                // Same menu as the notification list: each entry dismisses the popup and sets type
                // 0, 2, 3 or 4 with auto-search on.
                EasyPopup.create().setContentView(this, R.layout.pop_filter_exception_search_dialog)
                        .setOnViewListener(new EasyPopup.OnViewListener() {
                            @Override
                            public void initViews(View view, EasyPopup basePopup) {
                                view.findViewById(R.id.tv_filter_1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        basePopup.dismiss();
                                        updateSearchType(0, true);
                                    }
                                });
                                view.findViewById(R.id.tv_filter_2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        basePopup.dismiss();
                                        updateSearchType(2, true);
                                    }
                                });
                                view.findViewById(R.id.tv_filter_3).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        basePopup.dismiss();
                                        updateSearchType(3, true);
                                    }
                                });
                                view.findViewById(R.id.tv_filter_4).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        basePopup.dismiss();
                                        updateSearchType(4, true);
                                    }
                                });
                            }
                        }).setFocusAndOutsideEnable(true)
                        .apply()
                        .showAtAnchorView(v, 2, 2);
                break;
        }
    }

    /**
     * Every popup entry passes isAutoSearch true. A non-empty box is then searched again under the
     * new type, while an empty box only changes the type and the label.
     */
    private void updateSearchType(int searchType, boolean isAutoSearch) {
        presenter.updateSearchType(searchType);
        updateTvSearch();
        String keyword = mEtSearch.getText().toString().trim();
        if (isAutoSearch && !TextUtils.isEmpty(keyword)) {
            handleSearch();
        }
    }

    // endregion 点击事件

    // region activity回调

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results that carry data are handled below.
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE_PICK == requestCode && Activity.RESULT_OK == resultCode && data != null) {

        } else if (REQUEST_CODE_CODE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            // 处理扫描结果（在界面上显示）
            String result = data.getStringExtra("result");
            // An empty or missing "result" extra is ignored. Otherwise the scanned text replaces
            // the box contents and is searched at once under the current type.
            if (!TextUtils.isEmpty(result)) {
                mEtSearch.setText(result);
                handleSearch();
            }
        }
    }

    // endregion
}
