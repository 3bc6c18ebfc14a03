/*
 * Hosts the distribution-record screen: a two-tab ViewPager ("待派送" and "已完成") linked to a
 * TabLayout, plus a header search icon that opens DistributeSearchRecordActivity. TabAdapter
 * supplies one DistributeRecordListFragment per tab, created with its position and cached in
 * fragmentMap. Tab titles come from the fixed tab names plus an optional count set through
 * updateCount.
 */
package com.dralero.ctsm.activity.store;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.fragment.DeliveryRecordListFragment;
import com.dralero.ctsm.activity.store.fragment.DistributeRecordListFragment;
import com.dralero.ctsm.activity.store.mvp.DistributeRecordListPresenter;
import com.dralero.ctsm.activity.store.mvp.DistributeRecordListPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.DistributeRecordListView;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.quick.ExceptionTabItem;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDistributeRecordListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributeRecordListActivity extends BaseActivity<DistributeRecordListView, DistributeRecordListPresenter>
        implements DistributeRecordListView, View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private TabLayout mTabs;
    private ViewPager mViewPager;
    private TabAdapter mAllAdapter;

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_store_distribute_record_list;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.common_header_title)).setText("派送记录");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView rightImg = (ImageView) findViewById(R.id.iv_right);
        rightImg.setImageResource(R.drawable.search_icon);
        // The search icon opens the separate search screen and does not wait for a result.
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DistributeRecordListActivity.this, DistributeSearchRecordActivity.class));
            }
        });
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mAllAdapter = new TabAdapter(getSupportFragmentManager(), 0);
        mViewPager.setAdapter(mAllAdapter);
        // setupWithViewPager takes tab titles from the adapter's getPageTitle and rebuilds them
        // when the adapter reports a data change.
        mTabs.setupWithViewPager(mViewPager);
    }

    /**
     * Pager adapter for the two fixed tabs; positions 0 and 1 match the order in which items are
     * filled in the constructor.
     */
    public static class TabAdapter extends FragmentStatePagerAdapter {

        private DeliveryRecordListFragment mAllFragment;

        public TabAdapter(FragmentManager fm, int behavior) {
            super(fm);
            this.items = new ArrayList<>();
            this.items.add(new ExceptionTabItem("待派送"));
            this.items.add(new ExceptionTabItem("已完成"));
        }

        /**
         * Tab names in display order; the list size sets the tab count returned by getCount.
         */
        private List<ExceptionTabItem> items = new ArrayList<>();
        /**
         * Caches one fragment per position, so repeated getItem calls for the same tab return the
         * same instance.
         */
        private Map<Integer, DistributeRecordListFragment> fragmentMap = new HashMap<>();

        @Override
        public Fragment getItem(int position) {
            DistributeRecordListFragment fragment = fragmentMap.get(position);
            if (fragment == null) {
                // The position is passed to the factory, so each fragment knows which tab it
                // serves.
                fragment = DistributeRecordListFragment.instance(position);
                fragmentMap.put(position, fragment);
            }
            return fragment;
        }

        /**
         * Optional counts keyed by tab position; updateCount writes here and getPageTitle reads.
         */
        private Map<Integer, Integer> countMap = new HashMap<>();

        @Override
        public CharSequence getPageTitle(int position) {
            String name = items.get(position).getName();
            Integer count = countMap.get(position);
            // A count of null or 0 leaves the plain name. Position 0 with count 3 gives "待派送(3)".
            if (count != null && count > 0) {
                name += String.format("(%d)", count);
            }
            return name;
        }

        /**
         * 返回 Fragment 的个数
         */
        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * The status argument is used directly as the tab position. notifyDataSetChanged makes the
         * linked TabLayout re-read the titles so the new count appears.
         */
        public void updateCount(int status, int count) {
            countMap.put(status, count);
            notifyDataSetChanged();
        }

        /**
         * Does nothing while mAllFragment is null.
         */
        public void refresh() {
            if (mAllFragment != null) {
                mAllFragment.tryToRefresh();
            }
        }

    }

    @Override
    protected DistributeRecordListPresenter createPresenter() {
        return new DistributeRecordListPresenterImpl();
    }

    @Override
    public void executeOnLoadPage(int page, GetDistributeRecordListResponse response) {

    }

    @Override
    public void executeOnLoadError(int page, ErrorResult error) {

    }

    @Override
    public void executeOnConfirmSuccess(DistributeRecord record) {

    }

}
