/*
 * An ORMLite row keeping a phone number that has logged in and its remembered password. The phone
 * is the primary key, so each phone maps to at most one row.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 登录过的手机号和记住的密码
 */
public class UserPhonePwdBean {
    /**
     * id = true makes the phone itself the key, with nothing generated, so it must be set before
     * the row is saved.
     */
    @DatabaseField(id = true)
    private String userPhone;
    @DatabaseField
    private String pwd;
    @DatabaseField
    private long updateTime;

    public UserPhonePwdBean() {
    }

    public UserPhonePwdBean(String userPhone, String pwd) {
        this.userPhone = userPhone;
        this.pwd = pwd;
        // Stamped with System.currentTimeMillis at construction. The no-arg constructor used for
        // database reads leaves it 0 until ORMLite fills it.
        this.updateTime = System.currentTimeMillis();
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getPwd() {
        return pwd;
    }
}
