/*
 * Describes one site that can be authorized, with its remaining task count and remaining price;
 * every field except checked is read-only.
 */
package com.dralero.ctsm.bean;

/**
 * 授权站点; checked is the selection in GrantSiteAddActivity
 */
public class GrantSiteBean {
    private String siteId;
    private String siteName;
    private String siteAddress;
    private int remainTask;
    /**
     * Kept as a String rather than a number, so it is shown exactly as received.
     */
    private String remainPrice;
    /**
     * The only mutable state. It defaults to false, so a new bean starts unselected.
     */
    private boolean checked;

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public int getRemainTask() {
        return remainTask;
    }

    public String getRemainPrice() {
        return remainPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
