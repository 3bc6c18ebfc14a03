/*
 * Represents one overdue package entry in a pinned-header list. It extends Item, carries display
 * strings for the station, bill, phone, storage slot, states and counts, and supplies its row view
 * from the express_list_item layout. Apart from the getters and setters, newView is its only
 * behaviour.
 */
package com.dralero.ctsm.bean;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class OverTimeExpressItem extends Item {

    /**
     * The item type goes to the Item constructor unchanged; every field below stays null until its
     * setter runs.
     */
    public OverTimeExpressItem(int itemType) {
        super(itemType);
    }

    /**
     * 超时类型
     */
    private String overType;

    /**
     * 超时描述
     */
    private String overDesc;

    /**
     * 代理点类型
     */
    private String stationType;

    /**
     * 代理点名字
     */
    private String stationName;

    /**
     * 快递主键id
     */
    private String expressId;

    /**
     * 运单编号
     */
    private String billId;

    /**
     * 手机号码
     */
    private String phoneNum;

    /**
     * 快递已入库时间
     */
    private String expressTime;

    /**
     *虚拟快巫
     */
    private String KuWeiNum;

    /**
     * 详细地址
     */
    private String address;

    /**
     * 快递状态
     */
    private String expressState;

    /**
     * 短信发送状态
     */
    private String SmsState;

    /**
     * 总件数
     */
    private String totalCount;

    /**
     * 今日待取件数
     */
    private String tadayCount;

    public String getOverType() {
        return overType;
    }

    public void setOverType(String overType) {
        this.overType = overType;
    }

    public String getOverDesc() {
        return overDesc;
    }

    public void setOverDesc(String overDesc) {
        this.overDesc = overDesc;
    }

    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * KuWeiNum and SmsState keep capitalised field names. Their setters take lower-case
     * parameters, so the plain assignment reaches the field without needing this.
     */
    public String getKuWeiNum() {
        return KuWeiNum;
    }

    public void setKuWeiNum(String kuWeiNum) {
        KuWeiNum = kuWeiNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpressState() {
        return expressState;
    }

    public void setExpressState(String expressState) {
        this.expressState = expressState;
    }

    public String getSmsState() {
        return SmsState;
    }

    public void setSmsState(String smsState) {
        SmsState = smsState;
    }

    public String getExpressTime() {
        return expressTime;
    }

    public void setExpressTime(String expressTime) {
        this.expressTime = expressTime;
    }

    /**
     * totalCount and tadayCount are stored as strings, so callers must parse them before any
     * arithmetic. A null or non-numeric value would make Integer.parseInt throw.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTadayCount() {
        return tadayCount;
    }

    public void setTadayCount(String tadayCount) {
        this.tadayCount = tadayCount;
    }

    /**
     * Builds the row by passing R.layout.express_list_item and the parent to the inherited
     * createCellFromXml, so every instance uses the same layout whatever item type it was given.
     */
    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.express_list_item, parent);
    }
}
