/*
 * Holds one bank card record as four public string fields with getters and setters, plus key
 * constants. Every field starts as null, and the setters store whatever they are given without
 * checks, so callers decide what empty means.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 银行卡数据Bean类
 */
public class BankModel {
    public String bankId; // 银行Id
    public String bankName; //银行名称
    public String banKNamJianCHen; //银行简称
    public String bankCardNo; //银行卡号

    /**
     * Each key value equals its field name, mixed case included, so any lookup by key must match
     * it letter for letter.
     */
    public static final String TAG_BANK_ID ="bankId";
    public static final String TAG_BANK_NAMEJIANCHEN ="banKNamJianCHen";
    public static final String TAG_BANK_CARDNO ="bankCardNo";
    public static final String TAG_BANK_NAME ="bankName";

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBanKNamJianCHen() {
        return banKNamJianCHen;
    }

    public void setBanKNamJianCHen(String banKNamJianCHen) {
        this.banKNamJianCHen = banKNamJianCHen;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }
}
