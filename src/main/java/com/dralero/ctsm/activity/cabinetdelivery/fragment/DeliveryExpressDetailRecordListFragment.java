/*
 * Lists the log entries of one express order. The order id comes from the arguments set by
 * instance. initViews gives it to the presenter, sets up the vertical list and its adapter, and
 * only then calls loadLogs. The results arrive through executeLoadLogs, which replaces the
 * adapter's data and redraws the whole list.
 */
package com.dralero.ctsm.activity.cabinetdelivery.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.adpater.RecordListAdapter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.ExpressOrderLogPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.ExpressOrderLogPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.ExpressOrderLogView;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.bean.cabinetdelivery.ExpressLog;

import java.util.List;

public class DeliveryExpressDetailRecordListFragment extends BaseFragment<ExpressOrderLogView, ExpressOrderLogPresenter>
        implements ExpressOrderLogView
{


    private static final String KEY_ORDER = "key_order";
    private RecyclerView mRvList;
    private RecordListAdapter mAdapter;

    /**
     * The order id travels in the arguments so it is still there after the fragment is recreated.
     */
    public static DeliveryExpressDetailRecordListFragment instance(String orderId)
    {
        DeliveryExpressDetailRecordListFragment fragment = new DeliveryExpressDetailRecordListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ORDER, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected ExpressOrderLogPresenter createPresenter()
    {
        return new ExpressOrderLogPresenterImpl();
    }

    @Override protected void initViews(View view, Bundle savedInstanceState)
    {
        super.initViews(view, savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // instance.
        String orderId = getArguments().getString(KEY_ORDER);
        presenter.init(orderId);

        mRvList = (RecyclerView) view.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(layoutManager);

        mAdapter = new RecordListAdapter();
        mRvList.setAdapter(mAdapter);

        // Called last, so the presenter already knows the order and the adapter exists when
        // results come back.
        presenter.loadLogs();
    }

    @Override public void executeLoadLogs(List<ExpressLog> data)
    {
        // Replaces rather than appends, so each load shows exactly the entries returned.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override public int getLayoutResId()
    {
        return R.layout.fragment_delivery_express_detail_record_list;
    }
}
