/*
 * Detail response for one account journal order. The express and courier fields sit at the top
 * level beside the inherited BaseResult status fields.
 */
package com.dralero.ctsm.network.response;

/**
 * Gson reads these fields from the same JSON object as code, msg and status, not from a nested
 * data object.
 */
public class GetAccountJourOrderDetailResponse extends BaseResult {
    private String expressId;
    private String expressCompanyId;
    private String comName;
    private String comLogoUrl;

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComLogoUrl() {
        return comLogoUrl;
    }

    public void setComLogoUrl(String comLogoUrl) {
        this.comLogoUrl = comLogoUrl;
    }
}
