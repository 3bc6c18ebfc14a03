/*
 * Read-only holder for the two image addresses used in courier identity authentication.
 */
package com.dralero.ctsm.bean;

/**
 * 快递员实名认证信息：手持身份证半身照和身份证正面照的地址
 */
public class AuthInfo {

    private String userHeadImg;
    private String idCardImgZ;

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getIdCardImgZ() {
        return idCardImgZ;
    }
}
