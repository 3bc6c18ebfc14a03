/*
 * Carries one tracking number's outcome from a batch store-in, with the reason text in resultMsg;
 * all three fields are read-only through getters.
 */
package com.dralero.ctsm.bean;

/**
 * 批量入库时每个单号的结果：resultCode 1 表示失败
 */
public class ExpressResult {
    private String expressCode;
    private int resultCode;
    private String resultMsg;

    public String getExpressCode() {
        return expressCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
