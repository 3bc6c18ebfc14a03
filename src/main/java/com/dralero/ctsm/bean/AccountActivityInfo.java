/*
 * Holder for a recharge activity's name and details, with getters only and no setters.
 */
package com.dralero.ctsm.bean;

/**
 * 充值活动信息
 */
public class AccountActivityInfo {

    private String activityName;
    private String activityDetails;

    public String getActivityName() {
        return activityName;
    }

    public String getActivityDetails() {
        return activityDetails;
    }
}
