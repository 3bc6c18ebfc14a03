/*
 * Supplies a ViewPager with one BoxLayoutView page per BoxColumnData entry. Page views are cached
 * by position, so a page that scrolls away and back is rebound on the same view object. Each bound
 * view forwards box clicks and selection queries through an inner wrapper to the outer
 * OnBoxOperationDelegate, which may be null.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dralero.ctsm.activity.scan.view.BoxLayoutView;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchBoxViewPagerAdapter extends PagerAdapter {
    private List<BoxColumnData> data = new ArrayList<>();
    /**
     * Cache keyed by page position. Entries are never removed, so it holds every view created so
     * far, whether attached or not.
     */
    private Map<Integer, BoxLayoutView> views = new HashMap<>();
    private OnBoxOperationDelegate delegate;
    private final int boxShowFlag;

    public BatchBoxViewPagerAdapter(List<BoxColumnData> data, OnBoxOperationDelegate delegate,int boxShowFlag) {
        this.data = data;
        this.delegate = delegate;
        this.boxShowFlag = boxShowFlag;
    }

    /**
     * Refreshes every cached view, including ones the pager has already detached in destroyItem.
     */
    public void updateUI(){
        for (int id : views.keySet()) {
            views.get(id).updateUI();
        }
    }
    public List<BoxColumnData> getData(){
        return this.data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is reused for this position, but setData still runs on every call, so the
        // page always shows the current entry and flag.
        BoxLayoutView view = views.get(position);
        if (view == null) {
            view = new BoxLayoutView(container.getContext());
            views.put(position, view);
        }
        // The wrapper accepts a null outer delegate: clicks are dropped and getSelectedBox returns
        // null.
        view.setData(data.get(position), new BoxLayoutView.OnBoxOperationDelegate() {
            @Override
            public void onBoxClick(GridBean grid, BoxColumnData boxColumnData) {
                if (delegate != null) delegate.onBoxClick(grid, boxColumnData);
            }

            @Override
            public GridBean getSelectedBox() {
                return delegate != null ? delegate.getSelectedBox() : null;
            }
        },boxShowFlag);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnBoxOperationDelegate {
        void onBoxClick(GridBean bean, BoxColumnData data);

        GridBean getSelectedBox();
    }
}
