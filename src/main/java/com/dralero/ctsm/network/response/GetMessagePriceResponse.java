/*
 * Response that carries one message fee, stored as a String rather than a number, on top of
 * ErrorResult's fields.
 */
package com.dralero.ctsm.network.response;

public class GetMessagePriceResponse extends ErrorResult {


    private String msgUnifiedFee;

    public String getMsgUnifiedFee() {
        return msgUnifiedFee;
    }

    public void setMsgUnifiedFee(String msgUnifiedFee) {
        this.msgUnifiedFee = msgUnifiedFee;
    }
}
