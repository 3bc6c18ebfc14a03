/*
 * Holds a cabinet's box fee schedule from a response that extends ErrorResult: one int fee per box
 * size, two whitelist flags, and a list of BoxUsefulItem entries. Each getter returns exactly what
 * its setter stored, and no value is derived from another, so any pricing logic lives with the
 * callers.
 */
package com.dralero.ctsm.network.response;

import java.util.List;

/**
 * 功能作用：获取柜子箱子的收费标准
 */
public class GetBoxPriceInfoResult extends ErrorResult {
    /**
     * The four size fees are plain ints, so a fee the response never sets reads as 0 rather than
     * as missing.
     */
    private int largePrice;//大箱费
    private int mediumPrice;//中箱费
    private int smallPrice;//小箱费
    private int tinyPrice;//超小箱费
    /**
     * The setter drops the is prefix (setInPriceWhiteList) while the field keeps it, so bean-style
     * property names differ from the field name; rename both together.
     */
    private boolean isInPriceWhiteList;//是否在价格白名单
    private boolean isInBookingWhiteList;//是否在预约白名单
    /**
     * Null until setBoxUsefulItems is called, so callers must check it before iterating.
     */
    private List<BoxUsefulItem> boxUsefulItems;


    public int getLargePrice() {
        return largePrice;
    }

    public void setLargePrice(int largePrice) {
        this.largePrice = largePrice;
    }

    public int getMediumPrice() {
        return mediumPrice;
    }

    public void setMediumPrice(int mediumPrice) {
        this.mediumPrice = mediumPrice;
    }

    public int getSmallPrice() {
        return smallPrice;
    }

    public void setSmallPrice(int smallPrice) {
        this.smallPrice = smallPrice;
    }

    public int getTinyPrice() {
        return tinyPrice;
    }

    public void setTinyPrice(int tinyPrice) {
        this.tinyPrice = tinyPrice;
    }

    public boolean isInPriceWhiteList() {
        return isInPriceWhiteList;
    }

    public void setInPriceWhiteList(boolean inPriceWhiteList) {
        isInPriceWhiteList = inPriceWhiteList;
    }

    public boolean isInBookingWhiteList() {
        return isInBookingWhiteList;
    }

    public void setInBookingWhiteList(boolean inBookingWhiteList) {
        isInBookingWhiteList = inBookingWhiteList;
    }

    public List<BoxUsefulItem> getBoxUsefulItems() {
        return boxUsefulItems;
    }

    public void setBoxUsefulItems(List<BoxUsefulItem> boxUsefulItems) {
        this.boxUsefulItems = boxUsefulItems;
    }

    /**
     * Groups three ints tied to a type value; each reads 0 when never set.
     */
    public static class BoxUsefulItem {

        private int all;
        private int count;
        private int type;

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
