/*
 * After the rows draw, finds the nearest pinned-type row at or above the first visible item,
 * builds a view for it once, and draws that view over the top, shifted up as the next pinned row
 * reaches it. Positions are taken in the unwrapped adapter, minus header rows; without a
 * PinnedSectionListAdapter nothing is pinned.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dralero.ctsm.interfaces.PinnedSectionListAdapter;

/**
 * XListView whose section rows (view types the adapter reports as pinned) stay at the top while
 * their rows scroll under them; the next section pushes the pinned one up.
 */
public class PinnedSectionListView extends XListView {
    private View mPinnedView;
    /**
     * The position whose view is cached in mPinnedView; -1 forces a rebuild on the next draw.
     */
    private int mPinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutChildren() {
        // 数据变化后重新取置顶行
        mPinnedPosition = -1;
        super.layoutChildren();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // first is negative while a header row is at the top, so nothing is pinned then.
        if (!(adapter instanceof PinnedSectionListAdapter) || first < 0 || first >= adapter.getCount()) {
            return;
        }
        PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
        int section = first;
        // Walks upward; for example, first 7 with pinned rows at 0 and 5 pins row 5.
        while (section >= 0 && !pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(section))) {
            section--;
        }
        if (section < 0) {
            return;
        }
        if (section != mPinnedPosition) {
            mPinnedView = adapter.getView(section, null, this);
            // Measures to the exact list content width and the view's natural height, and lays it
            // out at the origin because drawing supplies the offset.
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        int translateY = 0;
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            if (pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
                // For example, a pinned height of 60 with the next pinned row's top at 40 gives
                // -20, which pushes the pinned view up; a top at 60 or more leaves 0.
                translateY = Math.min(0, getChildAt(i).getTop() - mPinnedView.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), translateY);
        drawChild(canvas, mPinnedView, getDrawingTime());
        canvas.restore();
    }
}
