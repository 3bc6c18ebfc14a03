/*
 * An activity base for paged lists, with pull-to-refresh around a RecyclerView and a list
 * presenter supplying pages. initViews, which BaseActivity.onCreate calls, finds both views, sets
 * a staggered grid with the presenter's span count, attaches the adapter with load-more and
 * item-click listeners, and can start a first refresh. Each loaded page comes back through
 * executeOnLoadPageSuccess: page index 1 or lower replaces the data, later pages append, and
 * presenter.isLastPage picks the load-more footer state. refresh turns load-more off until
 * executeOnLoadFinish turns it back on and stops the refresh spinner.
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

public abstract class BaseRecyclerActivity<V extends IMvpBaseListView, P extends IMvpBaseListPresenter<V>,
        A extends BaseRecyclerAdapter>
        extends BaseActivity<V, P> implements IMvpBaseListView, BaseQuickAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshView;
    private A mAdapter;

    /**
     * Skips loading when fewer items are held than one page. For example, with a page size of 20
     * and 12 items the first page was short, so no further page is requested.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            if (mAdapter == null || mAdapter.getData() == null ||
                    mAdapter.getData().size() < presenter.getPageSize()) {
                return;
            }

            presenter.loadMore();

        }
    };

    /**
     * Called once, lazily, by getAdapter; returning null throws there.
     */
    protected abstract A generateAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        mRefreshView.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The orientation value 1 is StaggeredGridLayoutManager.VERTICAL; the span count comes
        // from the presenter.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(presenter.getSpanCount(), 1);
        mRecyclerView.setLayoutManager(manager);

        // mRecyclerView must already be set, because the load-more listener is bound to it.
        setAdapterToView();
        afterSetupAdapter(getAdapter());

        // Refreshing runs after the adapter is attached, so results have somewhere to go.
        if (presenter.isRefreshWhenInit()) {
            refresh();
        }
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes headers and footers and drops the adapter after the base cleanup.
        if (mAdapter != null) {
            mAdapter.removeAllFooterView();
            mAdapter.removeAllHeaderView();
            mAdapter = null;
        }
    }


    protected void addScrollListener(RecyclerView.OnScrollListener listener) {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(listener);
        }

    }


    private void setAdapterToView() {
        mAdapter = getAdapter();
        mAdapter.setOnLoadMoreListener(loadMoreListener, mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        // Replaces the adapter's default footer for the loading, failed and end states.
        mAdapter.setLoadMoreView(new MLoadMoreView());

        mRecyclerView.setAdapter(mAdapter);
    }

    protected void afterSetupAdapter(A adapter) {

    }


    /**
     * Creates the adapter on first access and caches it in mAdapter.
     */
    protected A getAdapter() {
        if (mAdapter == null) {
            mAdapter = generateAdapter();
            if (mAdapter == null) {
                throw new NullPointerException("you must return a adapter object in generateAdapter() method.");
            }
        }

        return mAdapter;
    }


    /**
     * 显示分页数据
     */
    @Override
    public void executeOnLoadPageSuccess(PageRequestParam param, boolean fromCache, IPagerResult result) {
        hideLoading();

        // A page index of 1 or lower is a fresh load, so the list is replaced instead of appended.
        if (param.getPageIndex() <= 1) {// 首次加载时
            if (result != null) {
                mAdapter.setNewData(result.getLoadItems());
            }

            // On the last page the footer is ended; otherwise it returns to idle and load-more is
            // turned off when the items don't fill the screen.
            if (presenter.isLastPage(result)) {
                mAdapter.loadMoreEnd(true);// 完全加载完成，显示END
            } else {
                mAdapter.loadMoreComplete();

                //当数据加载不足一页时，移除“加载更多”事件
                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
            }

            // A null or empty first page shows the empty state, given the lce view exists.
            if (result == null || result.isLoadEmpty()) {
                showEmpty(0, getListEmptyMessage());
            }
        } else {
            // 判断是否为最后一页
            if (presenter.isLastPage(result)) {
                if (result != null) {
                    mAdapter.addData(result.getLoadItems());
                }

                if (param.getPageIndex() <= 1) {
                    mAdapter.loadMoreEnd(true);// 完全加载完成，显示END
                } else {
                    mAdapter.loadMoreEnd();

                }
            } else {
                if (result != null) {
                    mAdapter.addData(result.getLoadItems());
                }

                // More pages remain, so the footer goes back to idle and the next scroll to the
                // end can call onLoadMoreRequested.
                mAdapter.loadMoreComplete();
                //当数据加载不足一页时，移除“加载更多”事件
                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
            }

        }

        // Redraws the whole list after any of the branches above.
        mAdapter.notifyDataSetChanged();

    }

    private String getListEmptyMessage() {
        return "暂无相关数据!";
    }


    @Override
    public void executeOnLoadPageError(PageRequestParam param, int errorCode, String errorMessage) {
        // A first-page error replaces the content with the error view. A later-page error keeps
        // the loaded items and shows the load-more failure footer.
        if (param.getPageIndex() <= 1) {
            showError(errorCode, errorMessage);
        } else {
            hideLoading();
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void executeOnLoadFinish() {
        // Turns load-more back on after refresh disabled it, and stops the pull-to-refresh
        // spinner.
        mAdapter.setEnableLoadMore(true);
        mRefreshView.setRefreshing(false);
    }


    @Override
    protected int getContentViewResource() {
        return R.layout.activity_base_recycler;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter passed here is mAdapter, so the cast to A holds; the typed hook is the
        // override point.
        onItemClick((A) adapter, position);
    }

    protected void onItemClick(A adapter, int position) {

    }

    protected void refresh() {
        // Turning load-more off stops a scroll to the bottom from requesting the next page while
        // page 1 is reloading.
        mAdapter.setEnableLoadMore(false);
        presenter.refresh(true);
    }


    @Override
    public final void onRefresh() {
        // While the presenter is already loading, the pull gesture just stops the spinner instead
        // of starting a second request.
        if (presenter.isLoadingData()) {
            mRefreshView.setRefreshing(false);
        } else {
            refresh();
        }
    }
}
