/*
 * Account journal list response that implements Result directly. Success depends only on code,
 * without the status fallback used by BaseResult and ErrorResult.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.AccountJourInfoBean;

import java.util.List;

public class GetAccountJourInfoListResponse implements Result {

    private int code;

    private String msg;

    /**
     * Null when the JSON has no data field.
     */
    private List<AccountJourInfoBean> data;

    @Override
    public boolean isSuccess() {
        // Only 0 and 200 succeed. A code missing from the JSON stays 0 and therefore counts as
        // success.
        return code == 0
                || code == 200;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AccountJourInfoBean> getData() {
        return data;
    }

    public void setData(List<AccountJourInfoBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
