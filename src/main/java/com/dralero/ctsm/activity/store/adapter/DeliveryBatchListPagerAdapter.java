/*
 * Supplies a four-page pager whose pages are DeliverFragment instances, one per entry in titles,
 * each built from its page index and the shared Batch. A page is created the first time it is
 * requested and then kept in fragmentMap by position. Counts pushed through updateCount are
 * appended to the matching tab title.
 */
package com.dralero.ctsm.activity.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dralero.ctsm.activity.store.fragment.DeliverFragment;
import com.dralero.ctsm.bean.Batch;

import java.util.HashMap;
import java.util.Map;

/**
 * 批量上架适配器
 */
public class DeliveryBatchListPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed page labels. Their length sets getCount, and each index is also the position passed to
     * DeliverFragment.getInstance.
     */
    private String[] titles = new String[]{"待上架", "待出库", "已逾期", "全部"};
    private Map<Integer, DeliverFragment> fragmentMap = new HashMap<>();
    private Map<Integer, Integer> countMap = new HashMap<>();
    private final Batch batch;


    public DeliveryBatchListPagerAdapter(FragmentManager fm, Batch mBatch) {
        super(fm);
        this.batch = mBatch;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        String title = titles[position];
        Integer integer = countMap.get(position);
        // Only a positive count is shown, so a count of 0 or a page that was never updated keeps
        // its bare label. A count of 3 on page 1 gives that label followed by "(3)".
        if (integer != null && integer > 0) {
            title += String.format("(%d)", integer);
        }
        return title;
    }


    @Override
    public Fragment getItem(int position) {
        DeliverFragment fragment = fragmentMap.get(position);
        if (fragment == null) {
            fragment = DeliverFragment.getInstance(position, batch);
            fragmentMap.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public void updateCount(int position, int count) {
        countMap.put(position, count);
        // Notifying makes the pager's observers query the titles again, so the new count appears.
        notifyDataSetChanged();
    }

}
