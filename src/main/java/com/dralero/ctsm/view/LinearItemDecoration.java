/*
 * The Builder collects dp values and a resolved color, and the constructor converts dp to pixels
 * once. getItemOffsets reserves span pixels below each item that gets a line. onDraw fills that
 * gap for each attached child, inset by the list's padding plus the left and right indents.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线：线高 span(dp)、颜色、左右缩进(dp)，可不画最后一条
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final float span;
    private final float leftPadding;
    private final float rightPadding;
    private final boolean showLastLine;

    private LinearItemDecoration(Builder builder) {
        // For example, a density of 3 turns the default 1dp span into 3px and a 16dp indent into
        // 48px.
        float density = builder.context.getResources().getDisplayMetrics().density;
        paint.setColor(builder.color);
        span = builder.span * density;
        leftPadding = builder.leftPadding * density;
        rightPadding = builder.rightPadding * density;
        showLastLine = builder.showLastLine;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        // Only the adapter's last item can lose its line, and a child with no adapter position
        // (-1) counts as not last; the adapter must be set when showLastLine is false.
        return showLastLine || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset is truncated to whole pixels; for example, 0.5dp at density 3 gives 1.5,
        // which reserves 1px.
        outRect.set(0, 0, 0, hasLine(view, parent) ? (int) span : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                // Draws from the child's bottom into the reserved gap; a decoration's onDraw runs
                // before the item views draw.
                c.drawRect(parent.getPaddingLeft() + leftPadding, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - rightPadding, child.getBottom() + span, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private float span = 1f;
        /**
         * Stays 0, which is fully transparent, unless setColorResource is called.
         */
        private int color;
        private boolean showLastLine = true;
        private float leftPadding;
        private float rightPadding;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSpan(float span) {
            this.span = span;
            return this;
        }

        public Builder setColorResource(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public Builder setLeftPadding(float leftPadding) {
            this.leftPadding = leftPadding;
            return this;
        }

        public Builder setRightPadding(float rightPadding) {
            this.rightPadding = rightPadding;
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
