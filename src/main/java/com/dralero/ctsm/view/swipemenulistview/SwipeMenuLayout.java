/*
 * One list row: the content view fills the width and the menu buttons are laid out just past its
 * right edge. Scrolling the frame to a positive X brings the menu into view, and scrolling back to
 * 0 hides it. SwipeMenuListView sets the row position, drives the scroll and receives button
 * clicks.
 */
package com.dralero.ctsm.view.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row holding the content view and, laid out to its right, the menu buttons. Scrolling the
 * row left by the menu width reveals the menu.
 */
public class SwipeMenuLayout extends FrameLayout {
    private View mContentView;
    private LinearLayout mMenuView;
    /**
     * Current adapter position, reset by the wrapper on every getView so clicks from a recycled
     * row report the right item.
     */
    private int mPosition;

    public SwipeMenuLayout(View contentView, final SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = new LinearLayout(getContext());
        // Buttons follow the menu's item order, and each one captures its index for the click
        // callback.
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setBackgroundDrawable(item.getBackground());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the row first so it is already closed when the listener runs.
                    closeMenu();
                    listView.onMenuItemClick(mPosition, menu, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMenuView);
    }

    public View getContentView() {
        return mContentView;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Valid only after measuring; it is 0 before the first layout pass.
     */
    public int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    /**
     * Any positive scroll counts as open, including a partly revealed menu.
     */
    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        // The menu is measured at its natural width and at exactly the content height, so buttons
        // fill the row height.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(mContentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        // Row height comes from the content alone; the menu does not add width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mContentView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mContentView.layout(0, 0, getMeasuredWidth(), mContentView.getMeasuredHeight());
        // Placed beyond the right edge; e.g. with width 1080 and a 300px menu it spans 1080 to
        // 1380 and shows fully at scrollX 300.
        mMenuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + mMenuView.getMeasuredWidth(), mContentView.getMeasuredHeight());
    }
}
