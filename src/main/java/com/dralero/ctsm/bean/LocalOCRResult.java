/*
 * Holds the tracking number and phone number read by on-device OCR, both as plain settable
 * strings.
 */
package com.dralero.ctsm.bean;

/**
 * 本地OCR识别出的运单号和手机号
 */
public class LocalOCRResult {
    private String expressCode;
    private String phone;

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 含*或-的号码为隐私号
     */
    public boolean isPrivacyNumber() {
        // A null phone is never a privacy number. For example, "138****1234" and "400-123" give
        // true, while "13812341234" gives false.
        return phone != null && (phone.contains("*") || phone.contains("-"));
    }
}
