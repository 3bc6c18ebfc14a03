// Stand-in for Android-PullToRefresh's PullToRefreshBase: wraps the refreshable view; pulling it past its top (start) or bottom (end),
// as the mode allows, and releasing beyond 80dp starts a refresh and calls the listener; onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    final FrameLayout mWrapper;
    final TextView mHeader, mFooter;
    private final CharSequence[] startLabels = {"下拉刷新...", "正在载入...", "放开刷新..."};
    private final CharSequence[] endLabels = {"上拉刷新...", "正在载入...", "放开刷新..."};
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = label(context);
        mFooter = label(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mWrapper = new FrameLayout(context);
        mWrapper.addView(mRefreshableView, -1, -1);
        boolean inList = mRefreshableView instanceof ListView;
        if (!inList) super.addView(mHeader, -1, new LayoutParams(-1, -2));
        super.addView(mWrapper, -1, new LayoutParams(-1, 0, 1f));
        if (!inList) super.addView(mFooter, -1, new LayoutParams(-1, -2));
    }

    private static TextView label(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setPadding(0, 30, 0, 30);
        v.setVisibility(GONE);
        return v;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared in XML go into the refreshable view, as in the real library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                set(0, label);
            }

            public void setRefreshingLabel(CharSequence label) {
                set(1, label);
            }

            public void setReleaseLabel(CharSequence label) {
                set(2, label);
            }

            private void set(int i, CharSequence label) {
                if (includeStart) startLabels[i] = label;
                if (includeEnd) endLabels[i] = label;
            }
        };
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        // The labels vanish at once, while the library scrolls its header back with an animation.
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    /** 1 for a pull from the start, -1 from the end, 0 when this move is no pull. */
    private int pull(float dy) {
        if (mRefreshing || Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return 0;
        if (dy > 0 && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(-1)) return 1;
        if (dy < 0 && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(1)) return -1;
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e.getY() - mDownY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked(), dir = pull(e.getY() - mDownY);
        // Release is judged on a fixed 80dp of raw finger travel, whereas the library compares the
        // damped pull with the size of its loading header.
        boolean release = Math.abs(e.getY() - mDownY) > 80 * getResources().getDisplayMetrics().density;
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (action == MotionEvent.ACTION_MOVE && dir != 0) {
            // Only the label row appears, while the library scrolls the whole layout with the
            // finger and shows an animated loading header.
            show(dir, release ? 2 : 0);
        } else if (action == MotionEvent.ACTION_UP && dir != 0 && release) {
            mRefreshing = true;
            show(dir, 1);
            if (mListener != null) mListener.onRefresh(this);
            else if (mListener2 != null && dir > 0) mListener2.onPullDownToRefresh(this);
            else if (mListener2 != null) mListener2.onPullUpToRefresh(this);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!mRefreshing) onRefreshComplete();
        }
        return true;
    }

    private void show(int dir, int labelIndex) {
        TextView v = dir > 0 ? mHeader : mFooter;
        v.setText((dir > 0 ? startLabels : endLabels)[labelIndex]);
        v.setVisibility(VISIBLE);
    }
}
