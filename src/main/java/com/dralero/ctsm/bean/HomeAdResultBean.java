/*
 * Wraps a list of home advert items in a Serializable result.
 */
package com.dralero.ctsm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主页广告结果
 */
public class HomeAdResultBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms compatible as long as it stays unchanged.
     */
    private static final long serialVersionUID = 4767514023858717195L;
    private ArrayList<HomeAdItemBean> activityList;

    public ArrayList<HomeAdItemBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(ArrayList<HomeAdItemBean> activityList) {
        this.activityList = activityList;
    }
}
