/*
 * Adds nothing to android.os.CountDownTimer; subclasses still implement its onTick and onFinish.
 */
package com.dralero.ctsm.util;

/**
 * 倒计时，按间隔回调onTick，结束时回调onFinish；cancel后可再次start
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
