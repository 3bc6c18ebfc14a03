/*
 * Holds two lists side by side, site details and box details, with no logic linking them.
 */
package com.dralero.ctsm.bean;

import java.util.List;

/**
 * 代理点和包柜网点
 */
public class SiteAndBoxBean {

    /**
     * Either list stays null until its setter runs.
     */
    private List<SiteDetail> siteList;

    private List<BoxDetail> boxList;

    public List<SiteDetail> getSiteList() {
        return siteList;
    }

    public void setSiteList(List<SiteDetail> siteList) {
        this.siteList = siteList;
    }

    public List<BoxDetail> getBoxList() {
        return boxList;
    }

    public void setBoxList(List<BoxDetail> boxList) {
        this.boxList = boxList;
    }
}
