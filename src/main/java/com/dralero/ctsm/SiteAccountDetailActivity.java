/*
 * Shows account transactions on two swipeable pages and keeps two header tabs in step with the
 * pager. Each page is a FragmentAccountInAndOut built with a "type" argument of "1" or "0".
 * initComponent puts both fragments into mFragmentList and hands that list to the inner adapter.
 * setListener then wires the tab clicks and the page-change callback, and both paths end in
 * changeIndex, which recolors the tabs and their underlines. setListener needs initComponent to
 * have run first, because it dereferences the views found there.
 */
package com.dralero.ctsm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.fragment.FragmentAccountInAndOut;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细
 */

public class SiteAccountDetailActivity  extends BaseFragmentActivity implements View.OnClickListener{

	ViewPager viewpage_account_in_out; //用于账单类型
 
	TextView tv_in,tv_out;
	TextView tv_in_line,tv_out_line;
	
	String userId = "";
	 PagerAdapter pagerAdapter ;
 
	/**
	 * Holds the pages in pager order: index 0 is the "type" "1" fragment and index 1 the "type"
	 * "0" one, which is the order onClick and changeIndex rely on.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Nothing in this class adds to this list, so it stays empty.
	 */
	private List<String> mTitleList = new ArrayList<String>();
	FragmentAccountInAndOut in_fragment;
	FragmentAccountInAndOut out_fragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("账户明细");
		
	}
	@Override
	public void setListener() {
		tv_in.setOnClickListener(this);
		tv_out.setOnClickListener(this);
		viewpage_account_in_out.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				changeIndex(pos);
				
			}
		});
	}

	@Override
	public void initComponent() {
		viewpage_account_in_out = (ViewPager) findViewById(R.id.viewpage_account_in_out);
		tv_in = (TextView) findViewById(R.id.tv_in);
		tv_out = (TextView) findViewById(R.id.tv_out);
		tv_in_line = (TextView) findViewById(R.id.tv_in_line);
		tv_out_line = (TextView) findViewById(R.id.tv_out_line);

		// Added first, so this fragment sits at index 0 and belongs to the tv_in tab.
		in_fragment = new FragmentAccountInAndOut();
		Bundle in_bundle = new Bundle();
		in_bundle.putString("type", "1");
		in_fragment.setArguments(in_bundle);
		mFragmentList.add(in_fragment);

		out_fragment = new FragmentAccountInAndOut();
		Bundle out_bundle = new Bundle();
		out_bundle.putString("type", "0");
		out_fragment.setArguments(out_bundle);
		mFragmentList.add(out_fragment);

		// The adapter stores references to these same two lists, and with mTitleList left empty
		// every page title comes back as an empty string.
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
		viewpage_account_in_out.setAdapter(pagerAdapter);

	}
 

	@Override
	protected void onResume() {
		super.onResume();
		 
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_in:
			// ViewPager fires onPageSelected only when the page actually changes, so changeIndex
			// is called directly to recolor the tabs even when this page is already showing.
			viewpage_account_in_out.setCurrentItem(0);
			changeIndex(viewpage_account_in_out.getCurrentItem());
			break;
		case R.id.tv_out:
			viewpage_account_in_out.setCurrentItem(1);
			changeIndex(viewpage_account_in_out.getCurrentItem());
			break;
		default:
			break;
		}
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_siteinfo_account_detail;
	}

	int currentIndex = 0;
	
	/**
	 * The chosen tab gets the highlight color for its text and underline, and the other gets the
	 * dimmed text color and a white underline; any position other than 0 or 1 leaves the colors as
	 * they were.
	 */
	private void changeIndex(int pos) {
		if (pos == 0) {
			tv_in.setTextColor(Color.parseColor("#F16F01"));
			tv_out.setTextColor(Color.parseColor("#ABABAB"));
			tv_in_line.setBackgroundColor(Color.parseColor("#F16F01"));
			tv_out_line.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (pos == 1) {
			tv_in.setTextColor(Color.parseColor("#ABABAB"));
			tv_out.setTextColor(Color.parseColor("#F16F01"));
			tv_in_line.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_out_line.setBackgroundColor(Color.parseColor("#F16F01"));

		}
	}
	@Override
	public void doNet() {

	}
	
	 /**
	  * FragmentPagerAdapter keeps each fragment it has created in the FragmentManager, so getItem
	  * is asked for a position only the first time that page is needed.
	  */
	 class PagerAdapter extends FragmentPagerAdapter {
 
		private List<Fragment> fragmentList;
		private List<String> titleList;

	 
		public PagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}
	 
		@Override
		public Fragment getItem(int position) {
			// Returns null for a null or empty list; getCount reports 0 in that case, so the pager
			// has no position to request.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}
			return fragmentList.get(position);
		}
 
		@Override
		public CharSequence getPageTitle(int position) {
			// Falls back to an empty title whenever there are fewer titles than pages.
			return titleList.size() > position ? titleList.get(position) : "";
		}
 
		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
 
	}
 
}
