/*
 * Reply describing one parcel: its id and code plus the carrier company's id, name and image, all
 * strings with getters only.
 */
package com.dralero.ctsm.network.response;

/**
 * 资金流水对应的驿站快件
 */
public class GetAccountJourSiteOrderDetailResponse extends ErrorResult {
    private String expressId;
    private String expressCode;
    private String expressCompanyId;
    private String companyName;
    /**
     * Returned exactly as received, with no URL or path checks here.
     */
    private String companyImg;

    public String getExpressId() {
        return expressId;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyImg() {
        return companyImg;
    }
}
