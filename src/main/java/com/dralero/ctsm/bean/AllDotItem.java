/*
 * Pinned-list row for a dot, inflated from item_all_dot, carrying its name, its id and a numeric
 * type parsed from a string code.
 */
package com.dralero.ctsm.bean;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

/**
 * 网点列表的一行：类型 0 全部网点，1 小站，2 宝箱（报文中为 "000"/"001"/"002"）
 */
public class AllDotItem extends Item {
    private int dotType;
    private String dotName;
    private String dotId;

    public AllDotItem(int type) {
        super(type);
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.item_all_dot, parent);
    }

    public int getDotType() {
        return dotType;
    }

    public void setDotType(String dotType) {
        // The code is trimmed and then parsed, so " 001" becomes 1 and "002" becomes 2. A null
        // code throws NullPointerException, and a non-numeric code throws NumberFormatException.
        this.dotType = Integer.parseInt(dotType.trim());
    }

    public String getDotName() {
        return dotName;
    }

    public void setDotName(String dotName) {
        this.dotName = dotName;
    }

    public String getDotId() {
        return dotId;
    }

    public void setDotId(String dotId) {
        this.dotId = dotId;
    }
}
