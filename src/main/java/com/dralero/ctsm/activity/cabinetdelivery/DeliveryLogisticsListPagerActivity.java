/*
 * Shows order lists in three tabs, each backed by a DeliveryLogisticsListFragment that is created
 * once per position and then reused. Tab titles come from the adapter's fixed names, with a count
 * appended when updateCount has stored a positive number for that tab. updateCount stores the
 * count and calls notifyDataSetChanged, which makes the linked TabLayout rebuild its titles.
 * executeOnLoadCount and onClick are empty, so tab counts change only through updateCount.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.fragment.DeliveryLogisticsListFragment;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryLogisticsListPagerPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryLogisticsListPagerPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryLogisticsListPagerView;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.quick.ExceptionTabItem;
import com.dralero.ctsm.network.response.GetDeliveryLogisticsOrderCountResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryLogisticsListPagerActivity extends BaseActivity<DeliveryLogisticsListPagerView, DeliveryLogisticsListPagerPresenter> implements DeliveryLogisticsListPagerView, View.OnClickListener {

    private static final int REQUEST_CODE_PICK = 1;

    public static void goList(Context context) {
        Intent intent = new Intent(context, DeliveryLogisticsListPagerActivity.class);
        context.startActivity(intent);
    }

    private TabLayout mTabs;
    private ViewPager mViewPager;

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.common_header_title)).setText("寄件揽收");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        // A limit of 3 is at least the number of other pages, so every tab's fragment stays alive
        // while the user switches between tabs.
        mViewPager.setOffscreenPageLimit(3);
        mAdapter = new TabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The tab labels come from getPageTitle and are read again whenever the adapter reports a
        // change.
        mTabs.setupWithViewPager(mViewPager);
    }


    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_logistics_list_pager;
    }

    @Override
    protected DeliveryLogisticsListPagerPresenter createPresenter() {
        return new DeliveryLogisticsListPagerPresenterImpl();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }

    @Override
    public void executeOnLoadCount(GetDeliveryLogisticsOrderCountResponse result) {
    }

    /**
     * Public so a tab's fragment can report its count. It does nothing if initViews has not yet
     * created the adapter.
     */
    public void updateCount(int index, int count) {
        if (mAdapter != null) {
            mAdapter.updateCount(index, count);
        }
    }

    private TabAdapter mAdapter;

    /**
     * Pager adapter with three fixed tabs. It caches one fragment per position and builds each tab
     * title from the tab name and its stored count.
     */
    public static class TabAdapter extends FragmentStatePagerAdapter {

        private List<ExceptionTabItem> items = new ArrayList<>();
        /**
         * Position-to-fragment cache, so getItem returns the same fragment for a position every
         * time.
         */
        private Map<Integer, DeliveryLogisticsListFragment> fragmentMap = new HashMap<>();
        /**
         * Tab index to the last reported count; an index with no entry is shown without a number.
         */
        private Map<Integer, Integer> countMap = new HashMap<>();

        public TabAdapter(FragmentManager fm) {
            super(fm);
            items.add(new ExceptionTabItem("待揽收"));
            items.add(new ExceptionTabItem("待发运"));
            items.add(new ExceptionTabItem("已完成"));
        }

        @Override
        public Fragment getItem(int position) {
            DeliveryLogisticsListFragment fragment = fragmentMap.get(position);
            if (fragment == null) {
                // Each fragment gets its tab item and its position, which it can use to decide
                // what to list.
                fragment = DeliveryLogisticsListFragment.instance(items.get(position), position);
                fragmentMap.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String name = items.get(position).getName();
            // Example: a count of 5 stored for index 1 produces the tab name followed by "(5)"; a
            // count of 0 or a missing entry shows the name alone.
            if (countMap != null && countMap.get(position) != null && countMap.get(position) > 0) {
                name += String.format("(%d)", countMap.get(position));
            }
            return name;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public void updateCount(int index, int count) {
            // A second call for the same index overwrites the earlier count.
            countMap.put(index, count);
            notifyDataSetChanged();
        }
    }
}
