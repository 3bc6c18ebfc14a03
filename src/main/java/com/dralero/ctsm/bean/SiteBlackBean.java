/*
 * Carries a batch of SiteBlack entries together with the sync time that came with them.
 */
package com.dralero.ctsm.bean;

import java.util.List;

/**
 * 黑名单实体
 */
public class SiteBlackBean {

    /**
     * 黑名单列表
     */
    private List<SiteBlack> siteBlackList;

    /**
     * 同步时间 格式  yyyy-MM-dd HH:mm:ss
     */
    private String syncTime;

    public List<SiteBlack> getSiteBlackList() {
        return siteBlackList;
    }

    public void setSiteBlackList(List<SiteBlack> siteBlackList) {
        this.siteBlackList = siteBlackList;
    }

    /**
     * Kept as text in yyyy-MM-dd HH:mm:ss form; no parsing happens here.
     */
    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }
}
