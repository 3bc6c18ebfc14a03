package com.dralero.ctsm.activity.scan.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Label that counts down once per second, hides itself when time runs out, then calls the
 * listener's onFinish.
 */
public class CountDownButton extends TextView {

	public void setCountDownListener(ICountDownTimerListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * countDown listener
	 */
	public interface ICountDownTimerListener{
		void onFinish();
		void onStartInnerDay();
	}

	private ICountDownTimerListener mListener;

	public CountDownButton(Context context) {
		super(context);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private MyCountDownTimer mTimer;

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so it does not keep setting text on a detached view.
		cancel();
		super.onDetachedFromWindow();
	}

	/**
	 * start count down
	 * @param totalSeconds total seconds, if totalSeconds <= 0 the count down will not strat
	 */
	public void startCountDown(long totalSeconds) {
		// Any running timer is cancelled first, so at most one timer is active.
		cancel();
		// if totalSeconds <= 0 the count down will not strat
		if (totalSeconds > 0) {
			mTimer = new MyCountDownTimer(totalSeconds * 1000);
			mTimer.start();
		}
	}

	/**
	 * endTimeMillis is epoch milliseconds. reset() leaves the view GONE, so the caller has to make
	 * it visible.
	 */
	public void startCountDownWithEnd(long endTimeMillis) {
		reset();
		long now = System.currentTimeMillis();
		if (endTimeMillis < now) {
            setText("取消投递");
            setVisibility(GONE);
        } else {
			// Integer division truncates: 2500 ms left gives 2 s. Under 1000 ms gives 0, so no
			// timer starts and onFinish is never called.
			startCountDown((endTimeMillis - now) / 1000);
		}
	}

	/**
	 * cancel current count down timer
	 */
	public void cancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void reset(){
		setText("取消投递");
		setVisibility(GONE);
	}

	/**
	 * CountDownTimer class
	 */
	class MyCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 */
		public MyCountDownTimer(long millisInFuture) {
			super(millisInFuture, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Floors to whole seconds. The last tick with under a second left shows the plain
			// label.
			long seconds = (millisUntilFinished / 1000);
			setText(seconds > 0 ? String.format("取消投递(%d)", seconds)
                    : "取消投递");
		}

		@Override
		public void onFinish() {
			reset();
			if (mListener != null) {
                mListener.onFinish();
            }
		}
	}

}
