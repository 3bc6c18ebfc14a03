/*
 * Progress ring drawn at fixed pixel positions: a gray circle, an orange arc for progress/max
 * starting at the top, and a percentage label that reads 完成 once progress equals max. setProgress
 * triggers a redraw but setMax does not, so set max before progress.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBarView extends View {

    private Paint paint = new Paint();
    private RectF oval = new RectF();
    private int max;
    private int progress;


    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        /********  绘制环形灰色背景 ****************/
        paint.setColor(Color.GRAY);  //灰色
        paint.setStrokeWidth(10.0f);  // 设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE);
        // 外层圆环
        canvas.drawCircle(100, 100, 55, paint);


        /********  绘制进度条至画布 ****************/

        paint.setColor(Color.parseColor("#F06E00"));
        // 用于定义的圆弧的形状和大小的界限
        oval.set(45, 45, 155, 155);

        // The sweep starts at -90 degrees (12 o'clock) and runs clockwise, and the oval 45..155
        // matches the radius-55 circle at (100,100). E.g. progress 30 of max 120 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, ((float)progress / max) * 360, false, paint);  //根据进度画圆弧

        /****************** 绘制百分比文字 ****************/
        paint.reset();  // 重置画笔属性
        paint.setStrokeWidth((float) 3.0);
        paint.setTextSize(35);
        paint.setColor(Color.BLACK);

        if(progress == max) {
            canvas.drawText("完成", 70, 110, paint);
        }else{
            // The percentage is truncated, not rounded: 1 of 3 gives 33%.
            canvas.drawText((int) ((float) progress / max * 100) + "%", 70, 110, paint);  //画进度百分比
        }


    }
}
