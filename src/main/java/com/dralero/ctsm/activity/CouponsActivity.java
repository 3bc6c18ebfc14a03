/*
 * Shows two CouponsFragment pages in a ViewPager, one built with type "1" and one with "0", and
 * keeps two tab labels and their underline views in step with the visible page. Tapping a label
 * moves the pager, and both taps and swipes end in changeIndex, which recolours the labels and
 * underlines.
 */
package com.dralero.ctsm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.bean.MessageBean;
import com.dralero.ctsm.fragment.CouponsFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	/**
	 * un_use is built with type "0" but sits at page 1; use, with type "1", is page 0, which is
	 * the page that tapping tv_un_use selects.
	 */
	CouponsFragment un_use;
	CouponsFragment use;
	private ViewPager mPager;
	private List<MessageBean> beans = new ArrayList<MessageBean>();
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Never filled, so getPageTitle returns "" for every page.
	 */
	private List<String> mTitleList = new ArrayList<String>();
	PagerAdapter pagerAdapter;
	TextView tv_un_use,tv_use,tv_un_use_line,tv_use_line;
	
	@Override
	public int getContentViewResource() {
		return R.layout.coupons_layout;
	}

	@Override
	public void initComponent() {
		setTitle("卡券");
		mPager = (ViewPager) findViewById(R.id.vp_show);
		use=new CouponsFragment();
		 Bundle bundle_use = new Bundle();
		 bundle_use.putString("type", "1");
		 use.setArguments(bundle_use);
		un_use=new CouponsFragment();
		 Bundle bundle_un_use = new Bundle();
		 bundle_un_use.putString("type", "0");
		 un_use.setArguments(bundle_un_use);
		// The order of these adds fixes page positions: index 0 is use and index 1 is un_use.
		mFragmentList.add(use);
		mFragmentList.add(un_use);
		pagerAdapter=new PagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
		mPager.setAdapter(pagerAdapter);
		
		 tv_un_use=(TextView) findViewById(R.id.tv_un_use);
		 tv_use=(TextView) findViewById(R.id.tv_use);
		 tv_un_use_line=(TextView) findViewById(R.id.tv_un_use_line);
		 tv_use_line=(TextView) findViewById(R.id.tv_use_line);
	}

	@Override
	public void doNet() {
		
	}
	/**
	 * Serves the fragments straight from the activity's lists, holding references to them rather
	 * than copies.
	 */
	class PagerAdapter extends FragmentPagerAdapter {

        // 用来记录所有页面 
        private List<Fragment> fragmentList;
        // 用来记录每个Fragment的标题 
        private List<String> titleList;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
                super(fm);
                this.fragmentList = fragmentList;
                this.titleList = titleList;
        }

        /**
         * getCount is 0 for a null or empty list, so a pager that respects getCount never reaches
         * the null branch.
         */
        @Override
        public Fragment getItem(int position) {
                // 得到要显示的那个Fragment 
                return (fragmentList == null || fragmentList.size() == 0) ? null : fragmentList
                                .get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
                // 得到Fragment的标题 
                return titleList.size() > position ? titleList.get(position) : "";
        }

        @Override
        public int getCount() {
                // 有多少个Fragment需要ViewPager来管理 
                return fragmentList == null ? 0 : fragmentList.size();
        }
	}
	/**
	 * Index 0 colours tv_un_use and its line orange and greys out the other pair; index 1 does the
	 * reverse; any other index changes nothing.
	 */
	private void changeIndex(int index){
		switch (index) {
		case 0:				
			tv_un_use.setTextColor(Color.parseColor("#F16F01"));
			tv_use.setTextColor(Color.parseColor("#ABABAB"));
			tv_un_use_line.setBackgroundColor(Color.parseColor("#F16F01"));
			 tv_use_line.setBackgroundColor(Color.parseColor("#ffffff"));
			break;
		case 1:
			tv_un_use.setTextColor(Color.parseColor("#ABABAB"));
			tv_use.setTextColor(Color.parseColor("#F16F01"));
			tv_un_use_line.setBackgroundColor(Color.parseColor("#ffffff"));
			 tv_use_line.setBackgroundColor(Color.parseColor("#F16F01"));
		break;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
    	switch (v.getId()) {
		case R.id.tv_un_use:
			mPager.setCurrentItem(0);
			// Reads back the current item so that the highlight follows what the pager actually
			// shows; onPageSelected may also call changeIndex, which only repeats the same
			// colours.
			changeIndex(mPager.getCurrentItem());
			break;
		case R.id.tv_use:
			mPager.setCurrentItem(1);
			changeIndex(mPager.getCurrentItem());
			break;
		}
	}
	/**
	 * Uses views assigned in initComponent, so it must run after that method.
	 */
	@Override
	public void setListener() {
		tv_un_use.setOnClickListener(this);
		tv_use.setOnClickListener(this);
		 mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {			
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				@Override
				public void onPageSelected(int arg0) {
					// Keeps the tabs highlighted correctly when the user swipes instead of
					// tapping.
					changeIndex(arg0);
				}
			});
	}
		
}
