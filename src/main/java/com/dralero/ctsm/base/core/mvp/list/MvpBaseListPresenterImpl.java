/*
 * Drives paged loading for a list view. refresh resets to page 1 and loadMore advances the page;
 * both go through requestList, which builds a PageRequestParam, subscribes to the subclass's
 * getListObservable and reports the outcome to the view. mState records whether a refresh or
 * load-more is running. Each request gets a fresh random UUID as its key, so callbacks from
 * superseded requests are ignored. By default a page holds 20 items, the list has one column,
 * caching is on, and the list refreshes when the view is set up.
 */
package com.dralero.ctsm.base.core.mvp.list;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.http.HttpData;
import com.dralero.ctsm.network.response.ErrorResult;

import java.util.UUID;

/**
 * <p>
 * Description: 基础的列表的mvp
 */

public abstract class MvpBaseListPresenterImpl<V extends IMvpBaseListView>
        extends BaseMvpPresenter<V>
        implements IMvpBaseListPresenter<V> {

    /** 默认的一页加载多少数据 */
    private static final int DEF_PAGE_SIZE = 20;
    /**默认的网格列数*/
    private static final int DEF_SPAN_COUNT = 1;
    /**
     * Any state other than STATE_NONE counts as loading in isLoadingData, and loadMore starts only
     * from STATE_NONE.
     */
    protected static final int STATE_NONE = 0; //网络请求初始化的状态
    protected static final int STATE_REFRESH = 1; //下拉刷新的状态
    protected static final int STATE_LOAD_MORE = 2; //加载更多
    private int mCurrentPage = 1; //当前页码
    /**
     * Key of the latest request; only callbacks whose param carries this key reach the view.
     */
    private String mCurrentRequestKey;
    private int mState = STATE_NONE; //默认的状态
    @Override
    public int getState() {
        return this.mState;
    }

    @Override
    public boolean isLoadingData() {
        return this.mState != STATE_NONE;
    }

    /**
     * 判断是不是最后一页
     */
    @Override
    public boolean isLastPage(IPagerResult result) {
        if (result == null) {
            return true;
        }
        //防止接口规定的分页大小与页面展示的分页大小不一致，两个都判断
        if (result.getPageSize() > 0) {
            // Prefers the page size reported by the server: with a server size of 20, loading 20
            // items means more pages follow, while loading 15 means this is the last page.
            return result.getLoadPageSize() < result.getPageSize();
        }
        //防止页面上规定的分页大小比接口请求分页大小大（此处的条件不能用大于等于）
        return result.getLoadPageSize() < getPageSize();
    }

    @Override
    public void requestList(int pageIndex, boolean skipCache, final boolean showLoading) {
        if (!isViewAttached()) {
            //View尚未初始化
            return ;
        }
        // The new key makes any request still in flight stale, so its callbacks fail
        // isCurrentRequest and are dropped.
        this.mCurrentRequestKey = UUID.randomUUID().toString();
        final PageRequestParam param = new PageRequestParam();
        param.setPageIndex(pageIndex);
        param.setPageSize(this.getPageSize());
        param.setRequestKey(this.mCurrentRequestKey);
        param.setNeedCache(this.isNeedCache());
        // refresh passes false here and loadMore passes true; the cache settings travel in the
        // param to getListObservable.
        param.setSkipCache(skipCache);
        param.setCacheKey(this.getCacheKey());

        this.ifViewAttached(new ViewAction<V>() {
            @Override
            public void run(final V view) {
                if (showLoading) {
                    view.showLoading();
                }

                HttpData.setSubscribe(getListObservable(param), new BaseCallback<IPagerResult<Object>>() {

                    @Override
                    protected void onSuccess(final IPagerResult<Object> t) {
                        ifViewAttached(new ViewAction<V>() {
                            @Override
                            public void run(V view) {
                                // The state is reset before executeOnLoadFinish, so when the view
                                // turns load-more back on, loadMore is already allowed to start.
                                if (isCurrentRequest(param)) {
                                    view.executeOnLoadPageSuccess(param, false, t);
                                    mState = STATE_NONE;
                                    view.executeOnLoadFinish();
                                }
                            }
                        });
                        // Repeats the reset for the case where the view is gone, so a detached
                        // view does not leave the presenter marked as loading.
                        if (isCurrentRequest(param)) {
                            mState = STATE_NONE;
                        }
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        // A failed load-more steps the page back: if page 3 fails, mCurrentPage
                        // returns to 2, and the next loadMore asks for page 3 again.
                        if (isCurrentRequest(param) && mState == STATE_LOAD_MORE) {
                            mCurrentPage--;
                        }
                        ifViewAttached(new ViewAction<V>() {
                            @Override
                            public void run(V view) {
                                if (isCurrentRequest(param)) {
                                    view.executeOnLoadPageError(param, error.getStatus(), error.getMsg());
                                    mState = STATE_NONE;
                                    view.executeOnLoadFinish();
                                }
                            }
                        });
                        if (isCurrentRequest(param)) {
                            mState = STATE_NONE;
                        }
                    }
                });
            }
        });

    }

    /**
     * Returns false for a null param or when no request has been made yet.
     */
    private boolean isCurrentRequest(PageRequestParam param) {
        if (param == null) {
            return false;
        }
        return this.mCurrentRequestKey != null && this.mCurrentRequestKey.equals(param.getRequestKey());
    }

    @Override
    public boolean refresh(boolean isPullToRefresh) {
        // A refresh starts whatever the current state is; the new key from requestList makes any
        // older request stale.
        this.mState = STATE_REFRESH;
        this.mCurrentPage = 1;
        this.requestList(this.mCurrentPage, false, isPullToRefresh);
        return true;
    }

    @Override
    public boolean loadMore() {
        // Returns false while a refresh or another load-more is running.
        if (this.mState != STATE_NONE) {
            return false;
        }
        this.mState = STATE_LOAD_MORE;
        this.mCurrentPage++;
        this.requestList(this.mCurrentPage, true, false);
        return true;
    }

    @Override
    public String getCacheKey() {
        // Defaults to no cache key; lists that cache should return their own key.
        return null;
    }

    @Override
    public int getPageSize() {
        return DEF_PAGE_SIZE;
    }

    @Override
    public int getSpanCount() {
        return DEF_SPAN_COUNT;
    }

    @Override
    public boolean isNeedCache() {
        return true;
    }

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

    @Override
    public boolean isNeedShowNoMore() {
        return true;
    }

    @Override
    public boolean isRefreshWhenInit() {
        return true;
    }
}
