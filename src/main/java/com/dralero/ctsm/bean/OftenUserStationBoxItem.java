/*
 * List row for one box station, holding its id, its name and, for each of three box sizes, a total
 * and a used count. The type given to the constructor is passed to Item, and newView inflates
 * R.layout.often_box_item through Item's createCellFromXml.
 */
package com.dralero.ctsm.bean;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class OftenUserStationBoxItem extends Item {

    /**
     * OftenUserStationBeans creates these with type 1, which differs from the 2 it gives its
     * headers and the 3 it gives its station items.
     */
    public OftenUserStationBoxItem(int type) {
        super(type);
    }

    private String numberId;
    private String stationName;
    /**
     * Counts arrive in pairs from fields 2 to 7 of a record: big total, big used, middle total,
     * middle used, small total, small used. Nothing here checks that a used count stays within its
     * total.
     */
    private int bigBoxNum;
    private int bigBoxUsed;
    private int middBoxNum;
    private int middBoxUsed;
    private int smaillBoxNum;
    private int smaillBoxUsed;

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getBigBoxNum() {
        return bigBoxNum;
    }

    public void setBigBoxNum(int bigBoxNum) {
        this.bigBoxNum = bigBoxNum;
    }

    public int getBigBoxUsed() {
        return bigBoxUsed;
    }

    public void setBigBoxUsed(int bigBoxUsed) {
        this.bigBoxUsed = bigBoxUsed;
    }

    public int getMiddBoxNum() {
        return middBoxNum;
    }

    public void setMiddBoxNum(int middBoxNum) {
        this.middBoxNum = middBoxNum;
    }

    public int getMiddBoxUsed() {
        return middBoxUsed;
    }

    public void setMiddBoxUsed(int middBoxUsed) {
        this.middBoxUsed = middBoxUsed;
    }

    public int getSmaillBoxNum() {
        return smaillBoxNum;
    }

    public void setSmaillBoxNum(int smaillBoxNum) {
        this.smaillBoxNum = smaillBoxNum;
    }

    public int getSmaillBoxUsed() {
        return smaillBoxUsed;
    }

    public void setSmaillBoxUsed(int smaillBoxUsed) {
        this.smaillBoxUsed = smaillBoxUsed;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        // Every box item uses the same layout, R.layout.often_box_item.
        return createCellFromXml(context, R.layout.often_box_item, parent);
    }
}
