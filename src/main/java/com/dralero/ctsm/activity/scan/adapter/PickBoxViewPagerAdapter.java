/*
 * Pages through columns of boxes inside a ViewPager, with one BoxLayoutView per BoxColumnData.
 * Each page view is created once per position and kept in a map. instantiateItem re-applies that
 * position's data, together with a wrapper that forwards clicks and selected-box queries to the
 * delegate. updateUI refreshes every cached page, including pages the pager has already removed
 * from the container.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.support.annotation.NonNull;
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
import java.util.Set;

public class PickBoxViewPagerAdapter extends PagerAdapter {
    private List<BoxColumnData> data = new ArrayList<>();
    private OnBoxOperationDelegate delegate;
    /**
     * Caches page views by position. destroyItem detaches a view from the container but leaves it
     * in this map, so returning to a page reuses the same view.
     */
    private Map<Integer, BoxLayoutView> views = new HashMap<>();
    private final int displayBoxNoType;

    public PickBoxViewPagerAdapter(List<BoxColumnData> data, OnBoxOperationDelegate onBoxClick,int displayBoxNoType) {
        this.data = data;
        this.delegate = onBoxClick;
        this.displayBoxNoType = displayBoxNoType;
    }

    public void updateUI() {
        Set<Integer> keySet = views.keySet();
        for (Integer i : keySet) {
            views.get(i).updateUI();
        }
    }

    public List<BoxColumnData> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BoxLayoutView view ;
        if(views.get(position) == null){
            view = new BoxLayoutView(container.getContext());
            views.put(position,view);
        }else{
            view = views.get(position);
        }
        // The wrapper tolerates a null delegate: clicks are dropped and getSelectedBox returns
        // null. displayBoxNoType is passed through unchanged to every page.
        view.setData(data.get(position), new BoxLayoutView.OnBoxOperationDelegate() {
            @Override
            public void onBoxClick(GridBean box, BoxColumnData targetBoxColumnData) {
                if (delegate != null) {
                    delegate.onBoxClick(box,targetBoxColumnData);
                }
            }

            @Override
            public GridBean getSelectedBox() {
                return delegate != null ? delegate.getSelectedBox() : null;
            }
        },displayBoxNoType);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page object, so an identity comparison is
        // enough.
        return view == object;
    }


    public interface OnBoxOperationDelegate {
        /**
         * 点击货柜格子
         */
        void onBoxClick(GridBean gridBean, BoxColumnData targetBoxColumnData);

        /**
         * 获取当前已选择的表格
         */
        GridBean getSelectedBox();
    }
}
