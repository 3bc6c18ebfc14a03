/*
 * One row of the frequently used stations list, built on the pinned-view Item base. The setters
 * store four text values, and newView inflates the row layout. There are no getters, so the stored
 * values cannot be read back through this class.
 */
package com.dralero.ctsm.bean;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

/**
 * 常用小站一行，由OftenUserStationBeans按"编号,名称,营业时间,关门时间"填入
 */
public class OftenUserStationXiaoZItem extends Item {

    private String numberId;
    private String stationName;
    private String businessTime;
    private String closeTime;

    /**
     * Passes type straight to Item; that base class decides what the value means.
     */
    public OftenUserStationXiaoZItem(int type) {
        super(type);
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        // Inflates often_xiaoz_item through the base class's createCellFromXml against parent.
        // Nothing here copies the four fields into the view.
        return createCellFromXml(context, R.layout.often_xiaoz_item, parent);
    }
}
