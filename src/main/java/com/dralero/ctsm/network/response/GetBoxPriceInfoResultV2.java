/*
 * Carries the same two whitelist flags as GetBoxPriceInfoResult, but returns box pricing as a list
 * of BoxInfo objects instead of fixed per-size fee fields.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.BoxInfo;

import java.util.List;

public class GetBoxPriceInfoResultV2 extends ErrorResult {
    /**
     * Accessors here use getIs/setIs names, unlike the isIn/setIn pair in GetBoxPriceInfoResult,
     * so bean property names differ between the two versions.
     */
    private boolean isInBookingWhiteList;
    private boolean isInPriceWhiteList;
    private List<BoxInfo> boxItems;

    public void setIsInBookingWhiteList(boolean isInBookingWhiteList) {
        this.isInBookingWhiteList = isInBookingWhiteList;
    }

    public boolean getIsInBookingWhiteList() {
        return isInBookingWhiteList;
    }

    public void setIsInPriceWhiteList(boolean isInPriceWhiteList) {
        this.isInPriceWhiteList = isInPriceWhiteList;
    }

    public boolean getIsInPriceWhiteList() {
        return isInPriceWhiteList;
    }

    public List<BoxInfo> getBoxItems() {
        return boxItems;
    }

    public void setBoxItems(List<BoxInfo> boxItems) {
        this.boxItems = boxItems;
    }
}
