/*
 * Response that carries one int for the courier revoke notice configuration type. The value reads
 * 0 when it is never set.
 */
package com.dralero.ctsm.network.response;

public class GetWithdrawConfigResponse extends ErrorResult {


    private int courierRevokeNoticeConfigType;

    public int getCourierRevokeNoticeConfigType() {
        return courierRevokeNoticeConfigType;
    }

    public void setCourierRevokeNoticeConfigType(int courierRevokeNoticeConfigType) {
        this.courierRevokeNoticeConfigType = courierRevokeNoticeConfigType;
    }
}
