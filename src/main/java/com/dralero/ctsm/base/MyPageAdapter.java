/*
 * Abstract FragmentPagerAdapter base whose subclasses must supply their pages as a list of
 * BaseFragment through getFragments.
 */
package com.dralero.ctsm.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager适配器的基类
 *
 */
public abstract class MyPageAdapter extends FragmentPagerAdapter {

	public MyPageAdapter(FragmentManager fm) {
		super(fm);
	}

	protected abstract List<BaseFragment> getFragments();

}
