/*
 * Normalises both Alipay result forms into three getters. The map form never sets memo, and a null
 * map leaves every field null.
 */
package com.dralero.ctsm.pay;

import java.util.Map;

/**
 * 支付宝支付结果: the map PayTask.payV2 returns (resultStatus, result), or the string the older pay() returns.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    /**
     * 旧版PayTask.pay返回的串，如 resultStatus={6001};memo={操作已经取消。};result={}
     */
    public PayResult(String rawResult) {
        for (String field : rawResult.split(";")) {
            // Takes the text between the first ={ and the last }, e.g. resultStatus={6001} gives
            // 6001. Every field must contain both markers.
            String value = field.substring(field.indexOf("={") + 2, field.lastIndexOf("}"));
            // resultStatus is tested before result because it also starts with result and would
            // otherwise be stored as result.
            if (field.startsWith("resultStatus")) {
                resultStatus = value;
            } else if (field.startsWith("memo")) {
                memo = value;
            } else if (field.startsWith("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
