/*
 * A ListView with a pull-to-refresh header and a load-more footer, both driven from onTouchEvent.
 * Dragging down at the top grows a zero-height header TextView, and releasing past the trigger
 * height calls onRefresh until stopRefresh collapses it. Reaching the last row while dragging up,
 * or tapping the footer, calls onLoadMore until stopLoadMore. The view registers itself as its own
 * scroll listener and forwards events to the caller's listener. The footer is attached on the
 * first setAdapter call.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表。列表顶部固定有一行刷新头，
 * 所以数据第0行在列表中的位置是1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Divides finger travel to damp the pull; e.g. a 90px drag grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * -1 means no tracked position; it is reset on release and re-seeded on the next event.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private TextView mHeaderView;
    private String mRefreshTime;
    /**
     * Five times the 12dp padding, i.e. 60dp; at density 2 padding is 24px and the trigger is
     * 120px.
     */
    private int mHeaderTriggerHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private TextView mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The overridden setOnScrollListener only stores the caller's listener, so super is called
        // here to keep this view registered and forwarding.
        super.setOnScrollListener(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mHeaderTriggerHeight = padding * 5;
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        LinearLayout header = new LinearLayout(context);
        // The header starts at height 0, so nothing shows until the user pulls.
        header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Not selectable, and because it counts as a list item, data row 0 sits at list position
        // 1.
        addHeaderView(header, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，并且要在设置适配器之前
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            LinearLayout footer = new LinearLayout(getContext());
            footer.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addFooterView(footer, null, false);
            // Matches the footer to whatever setPullLoadEnable set before the adapter arrived.
            mFooterView.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * 关闭时隐藏底部“查看更多”
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears any in-progress load so a later startLoadMore is not blocked.
        mPullLoading = false;
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // Only collapses while a refresh is active; calling it at other times does nothing.
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights from dragging back up clamp to 0.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
        // While refreshing, the "正在刷新..." label is left as it is; otherwise the label switches to
        // the release prompt once the height passes the trigger.
        if (!mPullRefreshing) {
            mHeaderView.setText((height > mHeaderTriggerHeight ? "松开刷新数据" : "下拉刷新")
                    + (mRefreshTime == null ? "" : "\n上次更新:" + mRefreshTime));
        }
    }

    private void startLoadMore() {
        // Blocks duplicate loads and loads during a refresh, so onLoadMore fires once per
        // stopLoadMore.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) return;
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when no ACTION_DOWN reached this view, so the first MOVE gives a
        // delta near zero instead of a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int height = mHeaderView.getLayoutParams().height;
                // Pulls only at the top, and only if the header is already open or the finger
                // moves down. Returning true consumes the move so the list does not scroll too;
                // setSelection(0) keeps the list pinned to the top.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
                    setSelection(0);
                    return true;
                }
                // getCount includes header and footer, so this fires when the footer row is on
                // screen and the finger moves up.
                if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    startLoadMore();
                }
                break;
            // Release, cancel and any other action end the gesture and decide between refreshing
            // and collapsing.
            default:
                mLastY = -1;
                if (!mPullRefreshing && mHeaderView.getLayoutParams().height > 0) {
                    if (mHeaderView.getLayoutParams().height > mHeaderTriggerHeight) {
                        // The header keeps its pulled height while refreshing; only stopRefresh
                        // shrinks it.
                        mPullRefreshing = true;
                        mHeaderView.setText("正在刷新...");
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // Every event except a consumed pull move still reaches ListView, so normal scrolling and
        // clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
