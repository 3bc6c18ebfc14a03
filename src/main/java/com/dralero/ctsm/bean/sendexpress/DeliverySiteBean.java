/*
 * A minimal delivery site holding an id and a name. Only the name can be changed, for example to
 * replace the received text.
 */
package com.dralero.ctsm.bean.sendexpress;

/**
 * <p>投递点</p>
 */
public class DeliverySiteBean {

    private String siteId;
    private String siteName;

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
