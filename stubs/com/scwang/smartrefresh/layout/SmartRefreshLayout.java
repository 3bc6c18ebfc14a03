// Stand-in for SmartRefreshLayout 1.x: pulling the content down at its top refreshes (header shown until finishRefresh); pulling it
// up at its bottom loads more, unless finishLoadMoreWithNoMoreData said there is no more (reset when a refresh starts).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private View header;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        removeView(header);
        header = refreshHeader.getView();
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(-1, -2));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    /** 1 for a refresh pull, -1 for a load-more pull, 0 otherwise. */
    private int pull(float dy) {
        View content = getChildAt(getChildCount() - 1);
        if (refreshing || loading || content == null || Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return 0;
        if (dy > 0 && refreshListener != null && !content.canScrollVertically(-1)) return 1;
        // Load-more starts only from a pull here, while by default the library also starts it by
        // itself when the content reaches its end.
        if (dy < 0 && loadMoreListener != null && !noMoreData && !content.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        if (e.getActionMasked() != MotionEvent.ACTION_UP
                || Math.abs(e.getY() - downY) < 80 * getResources().getDisplayMetrics().density) return true;
        int dir = pull(e.getY() - downY);
        if (dir > 0) {
            refreshing = true;
            noMoreData = false;
            if (header != null) header.setVisibility(VISIBLE);
            refreshListener.onRefresh(this);
        } else if (dir < 0) {
            // No footer is shown while loading, unlike the library, which shows a default footer.
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }
}
