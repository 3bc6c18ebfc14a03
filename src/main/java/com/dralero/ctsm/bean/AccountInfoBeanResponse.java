/*
 * Response wrapper that adds an AccountInfoBean payload to the fields inherited from ErrorResult.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.network.response.ErrorResult;

public class AccountInfoBeanResponse extends ErrorResult {
    private AccountInfoBean data;

    /**
     * Returns null until setData is called.
     */
    public AccountInfoBean getData() {
        return data;
    }

    public void setData(AccountInfoBean data) {
        this.data = data;
    }
}
