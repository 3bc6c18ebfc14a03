/*
 * Tab-page fragment adapter that adds nothing to FragmentAdapter; its constructor only forwards
 * the fragment manager and the page list to it.
 */
package com.dralero.ctsm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 页签的Fragment翻页适配器，即FragmentAdapter
 */
public class PagerAdapter extends FragmentAdapter {

    public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
