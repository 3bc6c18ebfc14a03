/*
 * Each adapter row is wrapped in a SwipeMenuLayout, and horizontal drags are turned into row
 * scrolls. A down event records the touched row and closes any other open row. A move past the
 * touch slop that is more horizontal than vertical starts a swipe clamped to the menu width. On
 * release the row snaps open or closed. Button taps arrive through onMenuItemClick and go to the
 * OnMenuItemClickListener.
 */
package com.dralero.ctsm.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows swipe left to show the menu built by the SwipeMenuCreator. Only one row is
 * open at a time; a tap elsewhere closes it.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    /**
     * Row under the last down event, or null when the touch hit no SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchView;
    private int mTouchPosition;
    private float mDownX, mDownY;
    /**
     * Scroll at touch-down, so dragging an open row continues from where it was.
     */
    private int mDownScrollX;
    private boolean mSwiping;
    private final int mTouchSlop;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * Package-private entry point called by SwipeMenuLayout buttons.
     */
    void onMenuItemClick(int position, SwipeMenu menu, int index) {
        if (mOnMenuItemClickListener != null) {
            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
        }
    }

    /**
     * Wraps every row of the adapter in a SwipeMenuLayout; the menu is created once per row view.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        final BaseAdapter wrapper = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                // View types are delegated so recycled layouts hold content of the type the inner
                // adapter expects.
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views come from this wrapper's own getView, so they are
                // SwipeMenuLayouts or null.
                SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
                View content = adapter.getView(position, layout == null ? null : layout.getContentView(), parent);
                // A new layout and menu are made only when the inner adapter did not reuse the
                // wrapped content; otherwise the existing menu stays.
                if (layout == null || content != layout.getContentView()) {
                    SwipeMenu menu = new SwipeMenu(getContext());
                    if (mMenuCreator != null) {
                        mMenuCreator.create(menu);
                    }
                    layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
                }
                // Recycled rows always start closed and carry the new position.
                layout.closeMenu();
                layout.setPosition(position);
                return layout;
            }
        };
        // Forwards the inner adapter's change notices so the list refreshes when the caller
        // updates its data.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                wrapper.notifyDataSetInvalidated();
            }
        });
        super.setAdapter(wrapper);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Handled here because a child may consume the down event before onTouchEvent sees it.
            handleDown(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchView != null) {
            // A horizontal move takes the touch from the row's child views.
            float dx = Math.abs(ev.getX() - mDownX);
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void handleDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // A touch outside any row gives an invalid position, getChildAt returns null, and
        // mTouchView becomes null.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View view = getChildAt(position - getFirstVisiblePosition());
        SwipeMenuLayout touchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
        // Touching a different row closes the one left open.
        if (mTouchView != null && mTouchView != touchView && mTouchView.isOpen()) {
            mTouchView.closeMenu();
        }
        mTouchView = touchView;
        mTouchPosition = position;
        mDownScrollX = mTouchView == null ? 0 : mTouchView.getScrollX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The swipe starts once horizontal travel passes the slop and exceeds vertical
                // travel, and it notifies the listener once per gesture.
                if (!mSwiping && mTouchView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeStart(mTouchPosition);
                    }
                }
                if (mSwiping) {
                    // Clamped to 0..menuWidth; e.g. with a 300px menu from closed, dx -120 gives
                    // 120, dx -400 gives 300 and dx +50 gives 0.
                    int scrollX = (int) Math.max(0, Math.min(mTouchView.getMenuWidth(), mDownScrollX - dx));
                    mTouchView.scrollTo(scrollX, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Snaps open when more than half is shown; with a 300px menu, 160 opens and
                    // 150 closes.
                    if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.scrollTo(mTouchView.getMenuWidth(), 0);
                    } else {
                        mTouchView.closeMenu();
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    // Sends ListView a cancel so the end of a swipe is not handled as an item
                    // click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
