/*
 * Shows a 60-second countdown ring that ends the batch scan unless the user chooses to continue.
 * Showing the dialog resets the count and posts a tick to the main-thread handler. Each tick
 * lowers the count, redraws the ring and posts the next tick one second later. A tick that finds
 * zero dismisses the dialog and reports onFinish. The two buttons end the countdown early with
 * onFinish or onContinue, and every dismissal clears any queued tick.
 */
package com.dralero.ctsm.activity.scan.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.batch.BatchBox;
import com.contrarywind.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描关门完成倒计时
 *
 */
public class BatchCountDownFinishDialog extends Dialog {
    private static final int MSG_COUNT_DOWN = 1;
    /**
     * Length of the countdown in seconds, and also the full scale of the progress ring.
     */
    private static final int MAX_COUNTS = 60;
    /**
     * Remaining seconds; it only holds a real count after onShow sets it to MAX_COUNTS.
     */
    private int mCountSeconds = 0;
    private CircleProgressView mProgressView;
    private final OnCountDownDelegate delegate;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Show resets the count to 60, and the immediate first tick makes it 59. Fifty-nine
            // more ticks, one second apart, bring it to 0. The tick after that, about 60 seconds
            // after showing, dismisses the dialog and reports onFinish.
            if (msg.what == MSG_COUNT_DOWN) { //倒计时消息
                if (mCountSeconds > 0) {
                    mCountSeconds--;
                    mProgressView.setValue(mCountSeconds);
                    mProgressView.setText("" + mCountSeconds);
                    sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                } else {
                    dismiss();
                    if (delegate != null) {
                        delegate.onFinish();
                    }
                }
            }
        }
    };

    public BatchCountDownFinishDialog(Context context, OnCountDownDelegate delegate) {
        super(context, R.style.Widget_Dialog_Custom);
        this.delegate = delegate;
        init(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_count_down_finish_batch, null);
        mProgressView = (CircleProgressView) view.findViewById(R.id.process_bar);
        mProgressView.setMaxValue(MAX_COUNTS);
        view.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Clearing the queue here stops an already posted tick from running after the
                // user's choice and reporting onFinish on its own.
                handler.removeCallbacksAndMessages(null);
                if (delegate != null) {
                    delegate.onContinue();
                }
            }
        });
        view.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                handler.removeCallbacksAndMessages(null);
                if (delegate != null) {
                    delegate.onFinish();
                }
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The count is reset on every show, so showing the same instance again restarts
                // the full countdown.
                mCountSeconds = MAX_COUNTS;
                mProgressView.setTextMode(TextMode.VALUE);
                mProgressView.setMaxValue(MAX_COUNTS);
                mProgressView.setValue(mCountSeconds);
                mProgressView.setText("" + mCountSeconds);

                // Removing queued ticks first keeps a single tick chain running, even if an
                // earlier tick is still waiting.
                handler.removeMessages(MSG_COUNT_DOWN);
                handler.sendEmptyMessage(MSG_COUNT_DOWN);
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.removeCallbacksAndMessages(null);
            }
        });

        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Supplies BatchBox grid names to a wheel picker by position. The list reference passed in is
     * stored as is, so later changes to that list show up in the count and the items. indexOf
     * always answers -1, so looking up a position by its text never finds one.
     */
    static class BatchBoxAdapter implements WheelAdapter<String> {
        private List<BatchBox> list = new ArrayList<>();

        public BatchBoxAdapter(List<BatchBox> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        public BatchBox getByIndex(int index) {
            return list.get(index);
        }

        @Override
        public String getItem(int index) {
            return list.get(index).getGridName();
        }

        @Override
        public int indexOf(String o) {
            return -1;
        }

    }

    /**
     * onFinish is reported both by the positive button and by the countdown running out;
     * onContinue is reported only by the negative button.
     */
    public interface OnCountDownDelegate {
        /**确认*/
        void onFinish();
        /**取消*/
        void onContinue();
    }


}
