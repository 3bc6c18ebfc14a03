/*
 * Hosts a three-level province, city and area picker as tabs. The picked list holds one Area per
 * tab, and its last entry may be a placeholder whose parent is the previous pick. TabViewPager
 * turns each entry's parent id into an AreaFragment for that level. Fragments report clicks
 * through onPickArea, which rebuilds the list and moves to the next tab; after the third level it
 * returns all three picks as the result and closes.
 */
package com.dralero.ctsm.activity.area;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.area.fragment.AreaFragment;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择行政区的activiry
 */

public class AreaPickActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IPickAreaDelegate {
    /**
     * Result extra keys under which a caller reads the three picked Area objects after RESULT_OK.
     */
    public static final String KEY_AREA = "key_area";
    public static final String KEY_PROVINCE = "key_province";
    public static final String KEY_CITY = "key_city";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabViewPager mAdapter;
    /**
     * One entry per tab, and mAdapter holds this same list object. It is therefore only changed in
     * place (clear and add) and never reassigned.
     */
    private List<Area> picked = new ArrayList<>();

    @Override
    protected void initViews() {
        // Tapping the root view or the close icon finishes without setting a result. The fade
        // transition is applied after finish so that the exit uses it.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Start with a single placeholder that has no parent, so getItem gives tab 0 a pid of 0.
        picked.clear();
        picked.add(new Area());
        mAdapter = new TabViewPager(getSupportFragmentManager(), picked);
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter();
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_pick_area;
    }

    /**
     * Rebuilds picked so its length follows the depth reached. For example, with picked [P, C, A],
     * choosing province Q at level 0 gives [Q, placeholder under Q], so the old city and area tabs
     * disappear. A level-1 pick gives [province, city, placeholder], and a level-2 pick gives the
     * three picks and ends the activity.
     */
    @Override
    public void onPickArea(int level, Area where) {
        if (level == 0) {
            picked.clear();
            picked.add(where);
            Area any = new Area();
            // The placeholder's parent supplies the next tab's pid, so tab 1 loads the cities
            // under where.
            any.setParent(where);
            picked.add(any);
            // notifyDataSetChanged updates the tab count and titles, but the pager keeps its
            // existing fragments. Setting the adapter again makes it rebuild the pages through
            // getItem, so each tab gets a fragment for its new parent id.
            mAdapter.notifyDataSetChanged();
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(1);
        } else if (level == 1) {
            // What is kept is copied out first, because picked.get(0) must be read before
            // picked.clear() empties the list.
            List<Area> list = new ArrayList<>();
            list.add(picked.get(0));
            where.setParent(picked.get(0));
            list.add(where);
            Area any = new Area();
            any.setParent(where);
            list.add(any);
            // clear plus addAll keeps the list object that the adapter shares.
            picked.clear();
            picked.addAll(list);
            mAdapter.notifyDataSetChanged();
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(2);
        } else if (level == 2) {
            List<Area> list = new ArrayList<>();
            list.add(picked.get(0));
            list.add(picked.get(1));
            where.setParent(picked.get(1));
            list.add(where);
            picked.clear();
            picked.addAll(list);
            mAdapter.notifyDataSetChanged();
            viewPager.setAdapter(mAdapter);
            // Stays on tab 2 because there is no further level.
            viewPager.setCurrentItem(2);
            // Returns the picks by list position: 0 is the province, 1 the city and 2 the area.
            Intent intent = new Intent();
            intent.putExtra(KEY_PROVINCE, picked.get(0));
            intent.putExtra(KEY_CITY, picked.get(1));
            intent.putExtra(KEY_AREA, picked.get(2));
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Gives the id at the given tab so AreaFragment can place its check mark. The level must be
     * below picked.size().
     */
    @Override
    public int getCurrentPick(int level) {
        return picked.get(level).getAreaId();
    }

    /**
     * Tab i is an AreaFragment for level i. Its pid is the parent id of entry i, or 0 when that
     * entry has no parent.
     */
    class TabViewPager extends FragmentStatePagerAdapter {
        private List<Area> picked = new ArrayList<>();

        public TabViewPager(FragmentManager fm, List<Area> list) {
            super(fm);
            picked = list;
        }

        @Override
        public Fragment getItem(int i) {
            Area area = picked.get(i).getParent();
            return AreaFragment.instance(i, area != null ? area.getAreaId() : 0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Area area = picked.get(position);
            // An id of 0 marks an entry not yet chosen, which gets the prompt title; otherwise the
            // tab shows the picked name.
            if (area.getAreaId() == 0) {
                return "请选择";
            } else {
                return area.getAreaName();
            }
        }

        @Override
        public int getCount() {
            return picked.size();
        }
    }
}
