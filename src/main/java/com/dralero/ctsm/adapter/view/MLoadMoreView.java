/*
 * Supplies the load-more footer layout and the ids of its loading, failed and end views to the
 * library's LoadMoreView, which shows one of them according to the load state.
 */
package com.dralero.ctsm.adapter.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dralero.ctsm.R;

/**
 * 列表底部的加载更多：加载中、加载失败（点击重试）、没有更多
 */
public class MLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
