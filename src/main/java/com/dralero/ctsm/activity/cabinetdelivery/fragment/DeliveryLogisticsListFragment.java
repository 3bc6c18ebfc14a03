/*
 * Shows one tab of a paged list of logistics orders, with the tab index taken from the arguments.
 * The same index goes to the presenter constructor, to presenter.init and to the adapter, so each
 * tab loads and draws its own category. When the first page loads, the tab's total is reported to
 * the host pager activity, or zero if the load fails. Later pages leave that count alone. Tapping
 * an item opens the order detail, and the call action dials the sender.
 */
package com.dralero.ctsm.activity.cabinetdelivery.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryLogisticsDetailActivity;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryLogisticsListPagerActivity;
import com.dralero.ctsm.activity.cabinetdelivery.adpater.DeliveryLogisticsListAdapter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryLogisticsListPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryLogisticsListPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryLogisticsListView;
import com.dralero.ctsm.base.core.BaseRecyclerFragment;
import com.dralero.ctsm.base.core.mvp.list.IPagerResult;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsOrder;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.dralero.ctsm.bean.quick.ExceptionTabItem;
import com.dralero.ctsm.util.AbAppUtil;

public class DeliveryLogisticsListFragment extends BaseRecyclerFragment<DeliveryLogisticsListView, DeliveryLogisticsListPresenter, DeliveryLogisticsListAdapter>
        implements DeliveryLogisticsListView, DeliveryLogisticsListAdapter.OnExpressDelegate, View.OnClickListener
{

    private static final String KEY_INDEX = "key_index";
    private int mIndex;
    private View mLyBottom;
    private TextView mTvCheckAll;
    private TextView mTvCheckCount;
    private View mBtnResend;
    private View mBtnRedelivery;

    /**
     * Only the index is stored in the arguments.
     */
    public static DeliveryLogisticsListFragment instance(ExceptionTabItem data, int index)
    {
        DeliveryLogisticsListFragment fragment = new DeliveryLogisticsListFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        // mIndex is set before super.onCreate runs, so any setup the base class does there already
        // sees the tab index.
        Bundle args = getArguments();
        if (args != null) {
            mIndex = args.getInt(KEY_INDEX, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override protected void initViews(View view, Bundle savedInstanceState)
    {
        // The index is handed to the presenter before the base view setup runs.
        presenter.init(mIndex);
        super.initViews(view, savedInstanceState);
    }

    @Override protected DeliveryLogisticsListPresenter createPresenter()
    {
        return new DeliveryLogisticsListPresenterImpl(mIndex);
    }

    @Override protected DeliveryLogisticsListAdapter generateAdapter()
    {
        return new DeliveryLogisticsListAdapter(this, mIndex);
    }

    @Override
    public void executeOnLoadPageSuccess(PageRequestParam page, boolean fromCache, IPagerResult result)
    {
        super.executeOnLoadPageSuccess(page, fromCache, result);
        // Page index 1 or below counts as a fresh load; for example page 1 updates the tab count
        // and page 2 does not. The host must be a DeliveryLogisticsListPagerActivity for the cast
        // to hold.
        if (page.getPageIndex() <= 1) {
            ((DeliveryLogisticsListPagerActivity) getActivity()).updateCount(mIndex, result.getPagerTotal());
        }
    }

    @Override
    public void executeOnLoadPageError(PageRequestParam page, int what, String message)
    {
        super.executeOnLoadPageError(page, what, message);
        // A failed fresh load resets the tab count to 0, so an earlier total does not stay on
        // screen.
        if (page.getPageIndex() <= 1) {
            ((DeliveryLogisticsListPagerActivity) getActivity()).updateCount(mIndex, 0);
        }
    }

    @Override public void executeOnLoadFinish()
    {
        super.executeOnLoadFinish();
    }

    @Override public void onClickItem(DeliveryLogisticsOrder order)
    {
        DeliveryLogisticsDetailActivity.goDetail(this, order.getId(), -1);
    }

    @Override public void onClickCall(DeliveryLogisticsOrder order)
    {
        // Dials the sender's phone for this order.
        AbAppUtil.openDial(getActivity(), order.getSenderPhone());
    }

    @Override public void onClick(View v)
    {
        switch (v.getId()) {

        }
    }

    @Override public int getLayoutResId()
    {
        return R.layout.fragment_delivery_logistics_list;
    }

}
