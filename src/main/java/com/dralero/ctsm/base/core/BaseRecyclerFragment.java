/*
 * Hosts a pull-to-refresh, paged list screen. initViews wires the SwipeRefreshLayout, sets a
 * vertical StaggeredGridLayoutManager with the presenter's span count, installs the adapter from
 * generateAdapter with load-more and item-click listeners, and may start a first refresh. The
 * presenter does the loading and reports back through executeOnLoadPageSuccess or
 * executeOnLoadPageError, which replace the data on page 1 and append it on later pages.
 * executeOnLoadFinish then turns load-more back on and stops the refresh spinner.
 */
package com.dralero.ctsm.base.core;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseRecyclerAdapter;
import com.dralero.ctsm.adapter.view.MLoadMoreView;
import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListPresenter;
import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListView;
import com.dralero.ctsm.base.core.mvp.list.IPagerResult;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * <p>
 * Description: 泛型recyclerview fragment
 * 重构recyclerview适配后的fragment
 */

public abstract class BaseRecyclerFragment<V extends IMvpBaseListView, P extends IMvpBaseListPresenter<V>, A extends BaseRecyclerAdapter>
        extends BaseFragment<V, P>
        implements IMvpBaseListView, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshView;
    private RecyclerView mRecyclerView;
    /**
     * Created lazily by getAdapter and cleared in onDestroyView, so a recreated view gets a fresh
     * adapter from generateAdapter.
     */
    private A mAdapter;

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        mRefreshView = view.findViewById(R.id.refresh_view);
        mRefreshView.setOnRefreshListener(this);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        // With the presenter's default span count of 1 this is a plain vertical list; larger
        // values give a staggered grid.
        this.mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(presenter.getSpanCount(), StaggeredGridLayoutManager.VERTICAL));

        // Must run before afterSetupAdapter and refresh, because both use the adapter set up here.
        setAdapterToView();
        afterSetupAdapter(getAdapter());

        if (presenter.isRefreshWhenInit()) {
            refresh();
        }
    }


    protected void refresh() {
        // Load-more stays off until executeOnLoadFinish turns it back on, so the footer cannot
        // request page 2 while page 1 is still loading.
        this.mAdapter.setEnableLoadMore(false);
        // The presenter passes this true on to requestList as showLoading.
        this.presenter.refresh(true);
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_base_recycler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before initViews set the adapter; clearing the
        // field makes getAdapter build a new adapter for the next view.
        if (this.mAdapter != null) {
            this.mAdapter.removeAllFooterView();
            this.mAdapter.removeAllHeaderView();
            this.mAdapter = null;
        }
    }

    protected void addScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (this.mRecyclerView != null) {
            this.mRecyclerView.addOnScrollListener(onScrollListener);
        }
    }

    private void setAdapterToView() {
        this.mAdapter = getAdapter();
        // Binds load-more to this RecyclerView so that reaching the footer calls loadMoreListener.
        this.mAdapter.setOnLoadMoreListener(loadMoreListener, mRecyclerView);
        this.mAdapter.setOnItemClickListener(this);
        this.mAdapter.setLoadMoreView(new MLoadMoreView());
        this.mRecyclerView.setAdapter(this.mAdapter);
    }

    /**
     * Creates the adapter once per view and fails at once if the subclass returns null.
     */
    protected A getAdapter() {
        if (this.mAdapter == null) {
            this.mAdapter = generateAdapter();
            if (this.mAdapter == null) {
                throw new NullPointerException("you must return a adapter object in generateAdapter() method.");
            }
        }
        return this.mAdapter;
    }

    protected void afterSetupAdapter(A adapter) {
    }

    protected abstract A generateAdapter();

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Asks for another page only when the list already holds a full page: with a page size
            // of 20 and 12 items loaded, nothing more is requested; presenter.loadMore also
            // refuses while another request runs.
            if (mAdapter != null && mAdapter.getData() != null) {
                if (mAdapter.getData().size() >= presenter.getPageSize()) {
                    presenter.loadMore();
                }
            }
        }
    };

    @Override
    public void executeOnLoadPageSuccess(PageRequestParam pageRequestParam, boolean fromCache, IPagerResult result) {
        hideLoading();

        // A page index of 1 or lower means a refresh, so the data set is replaced rather than
        // appended.
        if (pageRequestParam.getPageIndex() <= 1) {
            if (result != null) {
                mAdapter.setNewData(result.getLoadItems());
            }
            // isLastPage is true for a null result, so a missing first page ends load-more with
            // the footer hidden.
            if (this.presenter.isLastPage(result)) {
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.loadMoreComplete();
                // Turns load-more off when the first page does not fill the screen, so the footer
                // does not fire another request straight away.
                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);

            }
            // The empty view is shown whenever the first page is null or reports no items.
            if (result == null || result.isLoadEmpty()) {
                showEmpty(0, getListEmptyMessage());
            }
        } else {
            // Later pages append their items; on the last page loadMoreEnd() leaves the no-more
            // footer visible.
            if (this.presenter.isLastPage(result)) {
                if (result != null) {
                    mAdapter.addData(result.getLoadItems());
                }
                if (pageRequestParam.getPageIndex() <= 1) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                if (result != null) {
                    mAdapter.addData(result.getLoadItems());
                }
                mAdapter.loadMoreComplete();
                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);

            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void executeOnLoadPageError(PageRequestParam pageRequestParam, int code, String msg) {
        // A failed first page switches the screen to the error view; a failed later page keeps the
        // loaded items and only marks the footer as failed.
        if (pageRequestParam.getPageIndex() <= 1) {
            this.showError(code, msg);
        } else {
            this.hideLoading();
            this.mAdapter.loadMoreFail();
        }
    }

    @Override
    public void executeOnLoadFinish() {
        // The presenter calls this after every success or error of the current request, undoing
        // the setEnableLoadMore(false) from refresh.
        this.mAdapter.setEnableLoadMore(true);
        this.mRefreshView.setRefreshing(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because this listener is only registered on mAdapter; it hands the click
        // to the typed subclass hook.
        onItemClick((A) adapter, position);
    }

    @Override
    public final void onRefresh() {
        // A swipe while any request is running is dropped and its spinner hidden, so a refresh
        // never overlaps a running load.
        if (this.presenter.isLoadingData()) {
            mRefreshView.setRefreshing(false);
            return;
        }
        refresh();
    }

    protected void onItemClick(A adapter, int position) {
    }

    @Override
    public void showLoading() {
        // The full-screen loading view appears only while the adapter reports no items; once items
        // are shown, the spinner or footer gives feedback instead.
        if (getAdapter().getItemCount() <= 0) {
            super.showLoading();
        }
    }

    private String getListEmptyMessage() {
        return "暂无相关数据!";
    }
}
