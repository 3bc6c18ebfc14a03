package com.dralero.ctsm.activity.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent surface overlay that draws a rectangle outline straight through its SurfaceHolder,
 * outside the normal onDraw pass.
 */
public class RectView extends SurfaceView implements SurfaceHolder.Callback {

    protected SurfaceHolder sh;

    /**
     * 矩形边线画笔
     */
    private Paint mRectBorderPaint;

    /**
     * 矩形区域
     */
    private RectF mContentRectF;


    public RectView(Context context) {
        super(context);
        init(null, 0);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    /**
     * @param attrs        An attribute set which contains XML data.
     * @param defStyleAttr The default style to apply to this view. If 0, no style
     *                     will be applied (beyond what is included in the theme). This may either
     *                     be an attribute resource, whose value will be retrieved
     *                     from the current theme, or an explicit style resource.
     */
    public RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * Initialization for this view.
     *
     * @param attrs        An attribute set which contains XML data.
     * @param defStyleAttr The default style to apply to this view. If 0, no style
     *                     will be applied (beyond what is included in the theme). This may either
     *                     be an attribute resource, whose value will be retrieved
     *                     from the current theme, or an explicit style resource.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        // 矩形边线样式
        mRectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Opaque green outline, 5 px wide, stroke only, so the area inside the rectangle stays
        // see-through.
        mRectBorderPaint.setColor(0xFF00FF00);
        mRectBorderPaint.setStyle(Paint.Style.STROKE);
        mRectBorderPaint.setStrokeWidth(5);
        mRectBorderPaint.setAlpha(255);
        mContentRectF = new RectF();
        sh = getHolder();
        // A transparent format together with setZOrderOnTop puts this surface above the window, so
        // only what is drawn covers the content behind. Android requires setZOrderOnTop before the
        // view is attached to a window.
        sh.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Adds nothing; all drawing goes through lockCanvas.
        super.onDraw(canvas);
    }


    /**
     * Clears the whole surface to transparent, removing anything drawn earlier. Call it only
     * while the surface exists, between surfaceCreated and surfaceDestroyed.
     */
    void clearDraw() {
        Canvas canvas = sh.lockCanvas();
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        sh.unlockCanvasAndPost(canvas);
    }

    public void drawRect(RectF rect) {
        Canvas canvas = sh.lockCanvas();
        // Keeps the caller's RectF itself. Later changes to it are drawn only when drawRect runs
        // again.
        mContentRectF = rect;
        canvas.drawRect(mContentRectF, mRectBorderPaint);
        sh.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
