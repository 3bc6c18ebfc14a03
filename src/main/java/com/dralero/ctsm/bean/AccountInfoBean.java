/*
 * Holds the wallet balances as strings and replaces null or empty values with "0" on read, so
 * display code gets a value even when the response left a field out.
 */
package com.dralero.ctsm.bean;

import android.text.TextUtils;

/**
 * 文件描述：账户信息-钱包账户
 */
public class AccountInfoBean {


    /**现金余额*/
    private String balance;
    /**云币余额*/
    private String tyCoin;
    /**现金对应的云币余额*/
    private String totalBalance;

    public String getBalance() {
        // The "0" default is applied only when read; the field itself keeps null or "" as set.
        return TextUtils.isEmpty(balance) ? "0": balance ;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTyCoin() {
        return TextUtils.isEmpty(tyCoin) ? "0" : tyCoin;
    }

    public void setTyCoin(String tyCoin) {
        this.tyCoin = tyCoin;
    }

    public String getTotalBalance() {
        return TextUtils.isEmpty(totalBalance) ? "0" : totalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }
}
