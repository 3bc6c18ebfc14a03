/*
 * Scan overlay that draws a centred hint text and, in phone-scan mode, a pulsing line under a
 * centred scan window. onDraw works out the window rectangle from the current size, while a
 * Handler loop started on attach steps lineAlpha and forces redraws. The three mode methods switch
 * the flags for hint and line and invalidate. getDisplayRectF returns a rectangle covering the
 * whole view inset by 10 px, not the drawn window.
 */
package com.dralero.ctsm.activity.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.dralero.ctsm.R;

public class FinderViewV2 extends View {

	private float mHeightRatio = 0.5f;
	private int mTopExtra = 0;

	private RectF mContentRectF;
	private RectF mContentRectFV2;

	private Paint mRectBorderPaint;
	private Paint mTextPaint;
	private Paint mLinePaint;


	public FinderViewV2(Context context) {
		super(context);
		init(context,null);
	}

	public FinderViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public FinderViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	public FinderViewV2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mRectBorderPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectBorderPaint.setColor(context.getResources().getColor(R.color.scan_color));//设置颜色
		mRectBorderPaint.setStyle(Paint.Style.STROKE);//设置空心
		mRectBorderPaint.setStrokeWidth(5);   //设置线宽
		mRectBorderPaint.setAlpha(255);//设置透明度

		mTextPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(context.getResources().getColor(R.color.white));//设置颜色
		mTextPaint.setStyle(Paint.Style.FILL);//设置实心
		mTextPaint.setAlpha(255);//设置透明度
		mTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp13));

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(context.getResources().getColor(R.color.scan_color));//设置颜色
		mLinePaint.setStyle(Paint.Style.STROKE);//设置空心
		mLinePaint.setStrokeWidth(5);   //设置线宽
		mLinePaint.setAlpha(255);//设置透明度
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private Size size;
	private String hint = "请将整张面单置于镜头下";
	private boolean showInfo = true;
	private int lineAlpha = 255;

	/**
	 * The window is 80% of the width and 1/4.2 of that in height, centred horizontally and
	 * vertically, then moved down by mTopExtra. For a 1000×800 view: width 800, height
	 * (int)(800/4.2)=190, paddingY (800−190)/2=305, giving the rectangle (100, 305, 900, 495).
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int windowSizeW = (int) (width * 0.8f);
		int windowSizeH = (int) (windowSizeW / 4.2);
		float paddingX = width * 0.1f;
		float paddingY = (height - windowSizeH) / 2;
		size = new Size(getWidth(),getHeight());
		paddingY = mTopExtra + paddingY;
		mContentRectF = new RectF(paddingX, paddingY, paddingX + windowSizeW, paddingY + windowSizeH);

		paddingX = 10;
		paddingY = 10;
		// The rectangle returned by getDisplayRectF covers the full view minus a 10 px margin on
		// each side.
		mContentRectFV2 = new RectF(paddingX, paddingY, width - paddingX, height - paddingY);

		if (showInfo) {
			float textW = mTextPaint.measureText(hint);
			Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
			float textH = (fontMetrics.descent - fontMetrics.ascent);
			// Horizontally centred, with its baseline placed one dp_10 dimension above the
			// vertical middle.
			canvas.drawText(hint, (getWidth() - textW) / 2,
					height / 2 - getResources().getDimensionPixelSize(R.dimen.dp_10),
					mTextPaint);
		}

		if (showRect) {
			// The line is drawn with the current alpha. lineAlpha keeps changing even while showRect is
			// false.
			mLinePaint.setAlpha(lineAlpha);
			canvas.drawLine(mContentRectF.left, mContentRectF.bottom, mContentRectF.right, mContentRectF.bottom, mLinePaint);
		}
	}

	/**
	 * Hides both the hint and the line. The alpha loop keeps running anyway.
	 */
	public void simpleMode(){
		showInfo = false;
		showRect = false;
		invalidate();
	}

	public void bigScanCode(){
		showInfo = true;
		hint = "请将整张面单置于镜头下";
		showRect = false;
		invalidate();
	}

	/**
	 * The only mode that shows the pulsing line under the scan window.
	 */
	public void bigScanPhone(){
		showInfo = true;
		hint = "请将整张面单置于镜头下";
		showRect = true;
		invalidate();
	}

	private boolean down = true;
	private boolean showRect = false;
	// Pulses lineAlpha between 0 and 255 and redraws on each step
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int newAlpha = lineAlpha;
			if (down) {
				newAlpha -= 10;
			} else {
				newAlpha += 10;
			}
			if (newAlpha < 0) {
				newAlpha = 0;
				down = !down;
			}
			if (newAlpha > 255) {
				newAlpha = 255;
				down = !down;
			}
			lineAlpha = newAlpha;
			invalidate();
			uiHandler.sendEmptyMessageDelayed(0, newAlpha > 150 ? 100 : 50);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing all pending messages stops the self-rescheduling loop, so it does not keep
		// posting after the view is detached.
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts the pulse loop half a second after attaching. Each attach posts one new message.
		uiHandler.sendEmptyMessageDelayed(0, 500);
	}

	public RectF getDisplayRectF(){
		return mContentRectFV2;
	}

	public Size getScreenSize(){
		return size;
	}
}
