/*
 * Login response that carries four String identifiers on top of ErrorResult's fields: a cabinet
 * token, a cabinet courier ID, a site courier ID and an account ID. Each is a plain field with a
 * getter and a setter and stays null until it is assigned.
 */
package com.dralero.ctsm.network.response;

public class LoginResult extends ErrorResult {

    public String getCabinetToken() {
        return cabinetToken;
    }

    public void setCabinetToken(String cabinetToken) {
        this.cabinetToken = cabinetToken;
    }

    public String getCabinetCourierId() {
        return cabinetCourierId;
    }

    public void setCabinetCourierId(String cabinetCourierId) {
        this.cabinetCourierId = cabinetCourierId;
    }

    private String cabinetToken;
    private String cabinetCourierId;

    private String siteCourierId;

    private String accountId;

    public String getSiteCourierId() {
        return siteCourierId;
    }

    public void setSiteCourierId(String siteCourierId) {
        this.siteCourierId = siteCourierId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
