/*
 * Shows one picker level as a vertical list. instance stores the level and parent id in the
 * arguments, and onCreate reads them back. initViews builds the list and calls refresh, which asks
 * the presenter for provinces, cities or areas by level. Results come back through the
 * executeOnLoad callbacks. Clicks and the check state both go through the host activity when it
 * implements IPickAreaDelegate.
 */
package com.dralero.ctsm.activity.area.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.area.IPickAreaDelegate;
import com.dralero.ctsm.activity.area.adapter.AreaAdapter;
import com.dralero.ctsm.activity.area.mvp.AreaPickPresenter;
import com.dralero.ctsm.activity.area.mvp.AreaPickPresenterImpl;
import com.dralero.ctsm.activity.area.mvp.AreaPickView;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.bean.Area;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 描述：显示地区选择列表的fragment
 */

public class AreaFragment extends BaseFragment<AreaPickView, AreaPickPresenter>
        implements AreaPickView, BaseQuickAdapter.OnItemClickListener, AreaAdapter.OnAreaDelegate {
    private static final String KEY_LEVEL = "key_level";
    private static final String KEY_PID = "Key_pid";
    private RecyclerView mRecycler;
    private AreaAdapter mAdapter;
    /**
     * Tab index from the arguments: 0 means provinces, 1 cities and 2 areas. It stays 0 when no
     * arguments were set.
     */
    private int level;
    /**
     * Parent id for the city and area requests; the level-0 request ignores it.
     */
    private int pid;

    public static AreaFragment instance(int level, int pid) {
        AreaFragment fragment = new AreaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LEVEL, level);
        bundle.putInt(KEY_PID, pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            level = bundle.getInt(KEY_LEVEL);
            pid = bundle.getInt(KEY_PID);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pick_area_list;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        super.initViews(root, savedInstanceState);
        mRecycler = (RecyclerView) root.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(manager);
        // The fragment acts as the row delegate, so each row's check state comes from the
        // activity's current pick at this level.
        mAdapter = new AreaAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecycler.setAdapter(mAdapter);
        refresh();
    }

    /**
     * Shows loading and then starts the request for this level. For a level other than 0, 1 or 2
     * no request starts, so no callback hides the loading view.
     */
    private void refresh() {
        showLoading();
        switch (level) {
            case 0:
                presenter.requestProvince();
                break;
            case 1:
                presenter.requestCity(pid);
                break;
            case 2:
                presenter.requestArea(pid);
                break;
        }
    }

    @Override
    public void executeOnLoadProvinces(List<Area> values) {
        // The list is applied only when the callback matches this fragment's level; loading is
        // hidden either way.
        if (level == 0) {
            mAdapter.setNewData(values);
        }
        hideLoading();
    }

    @Override
    public void executeOnLoadCitys(List<Area> values) {
        if (level == 1) {
            mAdapter.setNewData(values);
        }
        hideLoading();
    }

    @Override
    public void executeOnLoadAreas(List<Area> values) {
        if (level == 2) {
            mAdapter.setNewData(values);
        }
        hideLoading();
    }

    @Override
    public void executeOnLoadError() {
        // Reports failure through showEmpty with -1 and a failure message. Unlike the success
        // callbacks, it does not call hideLoading.
        showEmpty(-1, "加载失败");
    }

    @Override
    protected AreaPickPresenter createPresenter() {
        return new AreaPickPresenterImpl();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (level) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
        }
        // Forwards the clicked Area with this level to the host. If the host is not an
        // IPickAreaDelegate, the click has no effect.
        FragmentActivity activity = getActivity();
        if (activity instanceof IPickAreaDelegate) {
            ((IPickAreaDelegate) activity).onPickArea(level, mAdapter.getItem(position));
        }
    }

    @Override
    public int getCurrentPick() {
        // Returns 0 when the host is not a delegate, so only a row whose id is 0 would be checked.
        FragmentActivity activity = getActivity();
        if (activity instanceof IPickAreaDelegate) {
            return ((IPickAreaDelegate) activity).getCurrentPick(level);
        }
        return 0;
    }
}
