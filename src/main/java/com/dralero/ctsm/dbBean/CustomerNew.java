/*
 * Plain mutable holder for one recipient customer: phone, building number, room number and the
 * site id that scopes the record. All four are strings with matching getters and setters and no
 * checks, so null or empty values pass through unchanged.
 */
package com.dralero.ctsm.dbBean;

/**
 * 收件客户（手机号、楼号、房间号），按站点保存在t_customer表
 */
public class CustomerNew {
    private String phone;
    private String buildingnum;
    private String roomnum;
    private String siteId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBuildingnum() {
        return buildingnum;
    }

    public void setBuildingnum(String buildingnum) {
        this.buildingnum = buildingnum;
    }

    public String getRoomnum() {
        return roomnum;
    }

    public void setRoomnum(String roomnum) {
        this.roomnum = roomnum;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
