package com.dralero.ctsm.activity.scan.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Same countdown label as CountDownButton, using a different label text.
 */
public class CountDownButtonV2 extends TextView {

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

	public CountDownButtonV2(Context context) {
		super(context);
	}

	public CountDownButtonV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownButtonV2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CountDownButtonV2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private MyCountDownTimer mTimer;

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so it does not keep updating a detached view.
		cancel();
		super.onDetachedFromWindow();
	}

	/**
	 * start count down
	 * @param totalSeconds total seconds, if totalSeconds <= 0 the count down will not strat
	 */
	public void startCountDown(long totalSeconds) {
		// Cancelling first means a restart replaces the running timer instead of adding a second
		// one.
		cancel();
		// if totalSeconds <= 0 the count down will not strat
		if (totalSeconds > 0) {
			mTimer = new MyCountDownTimer(totalSeconds * 1000);
			mTimer.start();
		}
	}

	/**
	 * reset() hides the view, and it stays GONE here. Less than one second left truncates to 0, so
	 * no timer starts and onFinish is never called.
	 */
	public void startCountDownWithEnd(long endTimeMillis) {
		reset();
		long now = System.currentTimeMillis();
		if (endTimeMillis < now) {
            setText("确认投递");
            setVisibility(GONE);
        } else {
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
        setText("确认投递");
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
			// Floors to whole seconds. For example, 1999 ms shows 1, and under 1000 ms shows only
			// the label.
			long seconds = (millisUntilFinished / 1000);
			setText(seconds > 0 ? String.format("确认投递(%d)", seconds)
                    : "确认投递");
		}

		@Override
		public void onFinish() {
			// The view is hidden before the listener runs, so the listener can show it again.
			reset();
			if (mListener != null) {
                mListener.onFinish();
            }
		}
	}

}
