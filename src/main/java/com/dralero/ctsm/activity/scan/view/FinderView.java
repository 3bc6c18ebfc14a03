/*
 * Custom View for the scanning finder. It reads a height ratio and a top offset from XML
 * attributes and prepares a border paint and a text paint. Each onDraw records the view's current
 * width and height as a Size, which getScreenSize returns. getScreenSize gives null until the
 * first draw has run.
 */
package com.dralero.ctsm.activity.scan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;

public class FinderView extends View {

	private float mHeightRatio = 0.5f;
	private int mTopExtra = 0;

	private RectF mContentRectF;

	private Paint mRectBorderPaint;
	private Paint mTextPaint;


	public FinderView(Context context) {
		super(context);
		init(context,null);
	}

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public FinderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	public FinderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context,attrs);
	}

	/**
	 * The paints are built once here, not in onDraw, so no Paint objects are allocated on every
	 * frame.
	 */
	private void init(Context context, AttributeSet attrs) {
		mRectBorderPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectBorderPaint.setColor(context.getResources().getColor(R.color.yellow));//设置颜色
		mRectBorderPaint.setStyle(Paint.Style.STROKE);//设置空心
		mRectBorderPaint.setStrokeWidth(5);   //设置线宽
		mRectBorderPaint.setAlpha(255);//设置透明度

		mTextPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(context.getResources().getColor(R.color.white));//设置颜色
		mTextPaint.setStyle(Paint.Style.FILL);//设置实心
		mTextPaint.setAlpha(255);//设置透明度
		mTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp13));
		// Attributes are read by index from the FinderView styleable: index 0 is the height ratio
		// (default 0.5) and index 1 is the top offset in pixels (default 0). Without XML
		// attributes the field defaults stay in place.
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FinderView);
			mHeightRatio = array.getFloat(0,0.5f);
			mTopExtra = array.getDimensionPixelSize(1,0);
			// The TypedArray is recycled right after reading, as the framework requires.
			array.recycle();
		}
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int windowSize = (int) (width * 0.8f);
		int lineHeight = windowSize / 6;
		int statusBarHeight = CTSMApplication.getInstance().getScreenHeight();
		// The size is rebuilt on every draw, so it follows the latest laid-out width and height.
		size = new Size(getWidth(),getHeight());
	}

	public RectF getDisplayRectF(){
		return mContentRectF;
	}

	public Size getScreenSize(){
		return size;
	}
}
