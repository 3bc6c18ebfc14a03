/*
 * Groups two lists of Site, recent and nearby, with a count of new sites, as a plain holder
 * without logic.
 */
package com.dralero.ctsm.bean;

import java.util.List;

public class RecentAndNearSitesBean {

    private List<Site> recentSiteList;

    private List<Site> nearSiteList;

    /**
     *  新代理点数量
     */
    private Integer newSiteCount;

    public List<Site> getRecentSiteList() {
        return recentSiteList;
    }

    public void setRecentSiteList(List<Site> recentSiteList) {
        this.recentSiteList = recentSiteList;
    }

    public List<Site> getNearSiteList() {
        return nearSiteList;
    }

    public void setNearSiteList(List<Site> nearSiteList) {
        this.nearSiteList = nearSiteList;
    }

    /**
     * The count is a boxed Integer and stays null if never set, so check it before unboxing.
     */
    public Integer getNewSiteCount() {
        return newSiteCount;
    }

    public void setNewSiteCount(Integer newSiteCount) {
        this.newSiteCount = newSiteCount;
    }
}
