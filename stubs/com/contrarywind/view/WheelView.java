// Stand-in for the contrarywind WheelView: holds the adapter and the selected item, draws the items around it, and a vertical drag moves the selection.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private boolean cyclic = true;
    private int current, colorCenter = 0xFF2A2A2A, colorOut = 0xFFA8A8A8;
    private float spacing = 1.6f, lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(20);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setTextSize(float size) {
        paint.setTextSize(getResources().getDisplayMetrics().density * size);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        spacing = multiplier;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        colorCenter = color;
    }

    public void setTextColorOut(int color) {
        colorOut = color;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCurrentItem(int item) {
        current = item;
        invalidate();
    }

    public int getCurrentItem() {
        return Math.max(0, Math.min(current, count() - 1));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (5 * paint.getTextSize() * spacing), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float h = paint.getTextSize() * spacing;
        // Only the centre row and two on each side are drawn, and onMeasure sizes the view for
        // those five, while the library's wheel shows more rows by default.
        for (int i = -2; i <= 2 && n > 0; i++) {
            int idx = cyclic ? ((getCurrentItem() + i) % n + n) % n : getCurrentItem() + i;
            if (idx < 0 || idx >= n) continue;
            Object item = adapter.getItem(idx);
            paint.setColor(i == 0 ? colorCenter : colorOut);
            canvas.drawText(item == null ? "" : item.toString(), getWidth() / 2f,
                    getHeight() / 2f + i * h + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int n = count();
        float h = paint.getTextSize() * spacing;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && n > 0 && Math.abs(lastY - e.getY()) >= h) {
            int steps = (int) ((lastY - e.getY()) / h);
            lastY -= steps * h;
            current = cyclic ? ((getCurrentItem() + steps) % n + n) % n : Math.max(0, Math.min(getCurrentItem() + steps, n - 1));
            invalidate();
        }
        return true;
    }
}
