/*
 * Holds one package record with courier, recipient phone, cabinet, message and code status,
 * overdue counters and state fields. Its timestamps are kept as strings. Apart from plain
 * accessors, isOver54Days parses dateCreate with the shared formatter and compares the record's
 * age with OVER_DAYS. Blank or unparsable dates count as not over.
 */
package com.dralero.ctsm.bean.cabinetdelivery;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionDelivery {
    /**
     * 54 days in milliseconds. The int product 54*24*60*60 is 4,665,600, and the trailing 1000L
     * makes the final product a long, 4,665,600,000, which is past the int range.
     */
    public static final long OVER_DAYS = 54 * 24 * 60 * 60 * 1000L;
    /**
     * Pattern expected for dateCreate: four-digit year, month, day, then 24-hour hour, minute and
     * second. Parsing uses the device's default time zone and locale.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String logoUrl;
    private String keycode;
    private String expressOrderId;
    private String comId;
    private String comName;
    private String expressId;
    private String phone;
    private String cabinetName;
    private int msgType;
    private int msgStatus;
    private String smsCode;
    private String smsCodeDesc;
    /**
     * A String here, unlike the long put-on timestamp in DeliveryExpressDetail; isOver54Days does
     * not read it.
     */
    private String datePuton;
    private int cabinetId;
    private String overdueTime;
    /**
     * Stored as received; nothing in this class derives it from overdueTime or dateCreate.
     */
    private int overdueDay;
    private int sendState;
    private String signState;
    private String expressState;
    private String dateCreate;
    private int msgSendMode;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public String getExpressOrderId() {
        return expressOrderId;
    }

    public void setExpressOrderId(String expressOrderId) {
        this.expressOrderId = expressOrderId;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCabinetName() {
        return cabinetName;
    }

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsCodeDesc() {
        return smsCodeDesc;
    }

    public void setSmsCodeDesc(String smsCodeDesc) {
        this.smsCodeDesc = smsCodeDesc;
    }

    public String getDatePuton() {
        return datePuton;
    }

    public void setDatePuton(String datePuton) {
        this.datePuton = datePuton;
    }

    public int getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(int cabinetId) {
        this.cabinetId = cabinetId;
    }

    public String getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public int getOverdueDay() {
        return overdueDay;
    }

    public void setOverdueDay(int overdueDay) {
        this.overdueDay = overdueDay;
    }

    public String getSignState() {
        return signState;
    }

    public void setSignState(String signState) {
        this.signState = signState;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getExpressState() {
        return expressState;
    }

    public void setExpressState(String expressState) {
        this.expressState = expressState;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    /**
     * Returns true only when dateCreate parses and lies strictly more than OVER_DAYS in the past.
     * A record created 54 days and one second ago gives a diff of 4,665,601,000 and returns true;
     * exactly 54 days returns false. Null or empty text, a parse failure and a future date all
     * return false.
     */
    public boolean isOver54Days() {

        if (!TextUtils.isEmpty(dateCreate)) {
            try {
                // parse throws ParseException when the text does not match the pattern from its
                // start; the catch below logs it and the method falls through to false.
                Date date = formatter.parse(dateCreate);
                long now = System.currentTimeMillis();
                // The difference is negative for a future dateCreate, so that case fails the
                // comparison.
                long diff = now - date.getTime();
                if (diff > OVER_DAYS) {
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int getMsgSendMode() {
        return msgSendMode;
    }

    public void setMsgSendMode(int msgSendMode) {
        this.msgSendMode = msgSendMode;
    }
}
