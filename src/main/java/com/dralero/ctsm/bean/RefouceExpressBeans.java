/*
 * Serializable holder for a batch of ExpressIn records, with status, batch id and two site name
 * and id pairs, one pair suffixed _old.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.dbBean.ExpressIn;

import java.io.Serializable;
import java.util.List;

public class RefouceExpressBeans implements Serializable {
    public String siteName_old;
    public String siteId_old;
    public List<ExpressIn> values;
    public String status;
    public String batchId;
    public String sitId;
    public String sitName;
}
