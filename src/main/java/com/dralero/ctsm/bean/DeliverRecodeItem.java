/*
 * A row model for a pinned-header list built on the pinneview Item base. The caller picks a view
 * type id when it creates the row. newView inflates one fixed layout for that row, and the fields
 * hold the delivery record's values as display strings. Every value, counts and money included, is
 * a String, so nothing here parses or checks numbers.
 */
package com.dralero.ctsm.bean;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

/**
 * Item supplies the view-type handling and createCellFromXml; this class adds only its data fields
 * and its layout choice.
 */
public class DeliverRecodeItem extends Item {
    /**
     * These counts are kept as strings and passed through exactly as the caller formats them.
     */
    private String waitPickUpNum;
    private String overNum;
    private String phoneNum;
    private String stationName;
    private String deliverTime;
    private String deliverNum;
    private String deliverState;
    private String expressType;
    private String stationNum;
    private String groupId;
    private String todayTotalNum;
    private String tadayWaitNum;
    /**
     * Stored as text with no currency or decimal handling.
     */
    private String money;
    private String stationType;


    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDeliverState() {
        return deliverState;
    }

    public void setDeliverState(String deliverState) {
        this.deliverState = deliverState;
    }

    public String getStationNum() {
        return stationNum;
    }

    public void setStationNum(String stationNum) {
        this.stationNum = stationNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTodayTotalNum() {
        return todayTotalNum;
    }

    public void setTodayTotalNum(String todayTotalNum) {
        this.todayTotalNum = todayTotalNum;
    }

    public String getTadayWaitNum() {
        return tadayWaitNum;
    }

    public void setTadayWaitNum(String tadayWaitNum) {
        this.tadayWaitNum = tadayWaitNum;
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

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    public String getDeliverNum() {
        return deliverNum;
    }

    public void setDeliverNum(String deliverNum) {
        this.deliverNum = deliverNum;
    }

    /**
     * There is no no-argument constructor, so every row has to be created with a view type id,
     * which is passed straight to Item.
     */
    public DeliverRecodeItem(int viewTypeId) {
        super(viewTypeId);
    }

    public String getWaitPickUpNum() {
        return waitPickUpNum;
    }

    public void setWaitPickUpNum(String waitPickUpNum) {
        this.waitPickUpNum = waitPickUpNum;
    }

    public String getOverNum() {
        return overNum;
    }

    public void setOverNum(String overNum) {
        this.overNum = overNum;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.deliver_recode_item, parent);
    }
}
