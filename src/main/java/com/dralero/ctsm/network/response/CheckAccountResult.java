/*
 * Adds one boolean, result, to ErrorResult; it reads false when absent.
 */
package com.dralero.ctsm.network.response;

/**
 * 手机号是否已注册
 */
public class CheckAccountResult extends ErrorResult {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
