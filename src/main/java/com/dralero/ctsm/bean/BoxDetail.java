package com.dralero.ctsm.bean;

/**
 * Holds one smart cabinet's location and compartment counts by size, with no logic. Latitude and
 * longitude are kept as strings, so any map or distance use has to parse them first. Each count is
 * a boxed Integer and can be null.
 */
public class BoxDetail {
    /**
     * The coordinates stay strings here, and nothing checks that they are numeric.
     */
    private String boxAddress;// 智能柜地址
    private String boxId;
    private String boxLatitude;// 纬度
    private String boxLongitude;// 经度
    private String boxName;
    /**
     * Totals and remaining-empty counts are stored separately for each size. Nothing here checks
     * that an empty count stays at or below its total.
     */
    private Integer largeCount;//大箱数
    private Integer largeEmptyCount;//大剩余空箱数
    private Integer mediumCount;//中箱数
    private Integer mediumEmptyCount;//中剩余空箱数
    private Integer smallCount;// 小箱数
    private Integer smallEmptyCount;//小剩余空箱数
    private String stationName;

    /**
     * Unboxing a null count from this or any other count getter throws a NullPointerException.
     */
    public Integer getLargeCount() {
        return largeCount;
    }

    public void setLargeCount(Integer largeCount) {
        this.largeCount = largeCount;
    }

    public Integer getLargeEmptyCount() {
        return largeEmptyCount;
    }

    public void setLargeEmptyCount(Integer largeEmptyCount) {
        this.largeEmptyCount = largeEmptyCount;
    }

    public Integer getMediumCount() {
        return mediumCount;
    }

    public void setMediumCount(Integer mediumCount) {
        this.mediumCount = mediumCount;
    }

    public Integer getMediumEmptyCount() {
        return mediumEmptyCount;
    }

    public void setMediumEmptyCount(Integer mediumEmptyCount) {
        this.mediumEmptyCount = mediumEmptyCount;
    }

    public Integer getSmallCount() {
        return smallCount;
    }

    public void setSmallCount(Integer smallCount) {
        this.smallCount = smallCount;
    }

    public Integer getSmallEmptyCount() {
        return smallEmptyCount;
    }

    public void setSmallEmptyCount(Integer smallEmptyCount) {
        this.smallEmptyCount = smallEmptyCount;
    }

    public String getBoxId() {
        return boxId;
    }
    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getBoxAddress() {
        return boxAddress;
    }
    public void setBoxAddress(String boxAddress) {
        this.boxAddress = boxAddress;
    }
    public String getBoxLongitude() {
        return boxLongitude;
    }
    public void setBoxLongitude(String boxLongitude) {
        this.boxLongitude = boxLongitude;
    }
    public String getBoxLatitude() {
        return boxLatitude;
    }
    public void setBoxLatitude(String boxLatitude) {
        this.boxLatitude = boxLatitude;
    }
    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
