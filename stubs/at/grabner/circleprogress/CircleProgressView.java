// Stand-in for Circle-Progress-View's CircleProgressView: draws the arc for value/max and the centre text.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextMode textMode = TextMode.PERCENT;
    private float maxValue = 100, value;
    private String text = "";

    public CircleProgressView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no custom XML attributes from attrs, so values set in a layout do not apply.
     * The library's view parses its styled attributes here.
     */
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextMode(TextMode mode) {
        textMode = mode;
        invalidate();
    }

    public void setMaxValue(float max) {
        maxValue = max;
        invalidate();
    }

    public void setValue(float v) {
        value = v;
        invalidate();
    }

    public void setText(String t) {
        text = t;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 10;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#f06e00"));
        RectF r = new RectF(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(r, -90, 360 * value / maxValue, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        String s = textMode == TextMode.TEXT ? text
                : textMode == TextMode.VALUE ? String.valueOf((int) value) : (int) (100 * value / maxValue) + "%";
        canvas.drawText(s, size / 2, size / 2 + size / 12, paint);
    }
}
