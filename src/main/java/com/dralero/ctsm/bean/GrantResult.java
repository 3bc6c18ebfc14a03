/*
 * Describes one site where a grant or revoke did not go through. Only siteName has a setter, so
 * callers can replace the shown name while siteId and resultMsg stay as received.
 */
package com.dralero.ctsm.bean;

/**
 * 授权或取消授权未成功的站点及原因
 */
public class GrantResult {
    private String siteId;
    private String siteName;
    private String resultMsg;

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
