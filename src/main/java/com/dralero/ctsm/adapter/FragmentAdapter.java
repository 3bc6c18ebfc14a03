/*
 * Pages through a fixed list of prebuilt fragments. The state pager may destroy off-screen
 * fragments and later call getItem again, which returns the same instance from the list. A null
 * list gives zero pages.
 */
package com.dralero.ctsm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter{
    List<Fragment> mLists;
    FragmentManager fm;
    public FragmentAdapter(FragmentManager fm ,List<Fragment> mLists) {
        super(fm);
        this.mLists=mLists;
        this.fm=fm;
    }

    @Override
    public Fragment getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public int getCount() {
        return mLists!=null?mLists.size():0;
    }

}
