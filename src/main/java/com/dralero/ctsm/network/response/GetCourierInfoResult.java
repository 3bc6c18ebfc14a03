/*
 * Courier profile holder. The name, sex, avatar and province, city and area fields can be changed
 * in place through setters, so a loaded profile can be updated without building a new object. The
 * account id, phone, area code name and creation time have no setters and stay read-only.
 */
package com.dralero.ctsm.network.response;

/**
 * 快递员个人资料
 */
public class GetCourierInfoResult extends ErrorResult {
    private String accountId;
    private String realName;
    private int sex;
    private String phone;
    private String headImg;
    /**
     * Each region level is stored as an id plus a name, and the setters change them separately, so
     * a caller updating one must set both to keep them consistent.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int areaId;
    private String areaName;
    private String areaCodeName;
    private long createTime;

    public String getAccountId() {
        return accountId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCodeName() {
        return areaCodeName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
