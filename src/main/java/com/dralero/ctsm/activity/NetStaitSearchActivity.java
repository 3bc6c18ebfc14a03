/*
 * Hosts two tab pages, nearby and often used, in a ViewPager kept in step with a two-button
 * RadioGroup and two indicator images. Checking a button moves the pager; swiping calls
 * changeIndex, which checks the matching button and swaps the indicator colors. Other code can
 * also register a search-result callback and set a city code here.
 */
package com.dralero.ctsm.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.services.core.LatLonPoint;
import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.PagerAdapter;
import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.bean.MessageBean;
import com.dralero.ctsm.fragment.NearbyLocationFragment;
import com.dralero.ctsm.fragment.OftenUsedStationFragment;

import java.util.ArrayList;
import java.util.List;

public class NetStaitSearchActivity extends BaseFragmentActivity{
	private PagerAdapter adapter;
	private ViewPager mPager;
	private List<Fragment> mFragmentList=new ArrayList<Fragment>();
	private RadioGroup group;
	private RadioButton rbNear,rbOften;
	private ImageView iv01,iv02;
	private List<MessageBean> beans=new ArrayList<MessageBean>();
	@Override
	public int getContentViewResource() {
		return R.layout.net_stait_search_layout;
	}

	@Override
	public void initComponent() {
		for(int x=0;x<3;x++){
			beans.add(new MessageBean());
		}
		setTitle("网点信息查询");
		mPager=(ViewPager) findViewById(R.id.vp_show);
		mFragmentList.add(new NearbyLocationFragment());
		mFragmentList.add(new OftenUsedStationFragment());
		// Fragment order sets the page indexes, 0 nearby and 1 often used, which both listeners
		// and changeIndex rely on.
		adapter=new PagerAdapter(getSupportFragmentManager(), mFragmentList);
		mPager.setAdapter(adapter);
		group=(RadioGroup) findViewById(R.id.rg_tab);
		rbNear=(RadioButton) findViewById(R.id.rb_near);
		rbNear.setChecked(true);
		rbOften=(RadioButton) findViewById(R.id.rb_often);
		iv01=(ImageView) findViewById(R.id.iv_01);
		iv02=(ImageView) findViewById(R.id.iv_02);
	}

	@Override
	public void doNet() {
		
	}

	@Override
	public void setListener() {
		// Uses mPager and group, so initComponent must have assigned them first.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				changeIndex(index);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Moving to a page also fires onPageSelected, which recolors the indicators
				// through changeIndex.
				switch (id) {
				case R.id.rb_near:
					mPager.setCurrentItem(0);
					break;
				case R.id.rb_often:
					mPager.setCurrentItem(1);
					break;
				
				}
			}
		});
	}
	/**
	 * Checking a button here triggers the group listener, which sets the pager to the page it is
	 * already on; indexes other than 0 and 1 change nothing.
	 */
	private void changeIndex(int index){
		switch (index) {
		case 0:
			rbNear.setChecked(true);
			iv01.setBackgroundColor(getResources().getColor(R.color.main_color));
			iv02.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 1:
			rbOften.setChecked(true);
			iv01.setBackgroundColor(getResources().getColor(R.color.white));
			iv02.setBackgroundColor(getResources().getColor(R.color.main_color));
			break;
		
		}
	}

	private CallbackSearchresult callbackSearchresult;
	private String currentCity;

	/**
	 * 按地点搜索出位置后由附近页重新加载该处的网点（这一版页面还没有搜索框）
	 */
	public interface CallbackSearchresult {
		void searchResult(LatLonPoint point);
	}

	/**
	 * Holds one callback; a later call replaces the previous one.
	 */
	public void setCallbackSearchresult(CallbackSearchresult callbackSearchresult) {
		this.callbackSearchresult = callbackSearchresult;
	}

	/**
	 * 附近页定位到的城市编码
	 */
	public void setCurrentCity(String cityCode) {
		currentCity = cityCode;
	}

}
