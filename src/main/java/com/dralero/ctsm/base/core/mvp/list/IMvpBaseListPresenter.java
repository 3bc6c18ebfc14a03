package com.dralero.ctsm.base.core.mvp.list;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.param.PageRequestParam;

import io.reactivex.Observable;

/**
 * <p>
 * Description: 列表接口的描述
 */

public interface IMvpBaseListPresenter<V extends IMvpBaseListView> extends IMvpPresenter<V> {

    /**
     * 获取当前的加载状态
     */
    int getState();

    /**
     * 是否正在加载数据
     */
    boolean isLoadingData();

    /**
     * 请求列表
     */
    void requestList(int page, boolean skipCache, boolean showLoading);

    /**
     * 是否需要缓存
     */
    boolean isNeedCache();

    /**
     * 获取缓存的key
     */
    String getCacheKey();

    /**
     * 是否是最后一页
     * @return Boolean
     */
    boolean isLastPage(IPagerResult result);

    /**
     * 是否需要展示没有更多数据了
     */
    boolean isNeedShowNoMore();

    /**
     * 获取每页多少个数据
     */
    int getPageSize();

    /**
     * 获取多个item是否是一行
     * 默认是1列
     * @return 返回显示列数
     */
    int getSpanCount();

    /**
     * 初始化是否需要刷新
     * @return 是否
     */
    boolean isRefreshWhenInit();

    /**
     * 是否需要加载更多
     */
    boolean isNeedLoadMore();

    /**
     * 刷新数据
     */
    boolean refresh(boolean isPullToRefresh);

    /**
     * 加载更多
     * @return true or false
     */
    boolean loadMore();

    <M, T extends IPagerResult<M>, P extends PageRequestParam> Observable<T> getListObservable(P pageParam);
}
