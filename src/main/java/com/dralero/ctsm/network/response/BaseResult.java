/*
 * Common status carrier for responses. Gson fills code and status straight from the JSON fields,
 * and a positive code takes precedence over status when deciding the outcome.
 */
package com.dralero.ctsm.network.response;

public class BaseResult implements Result {

    private int code;

    private String msg;

    private int status;

    public BaseResult(int status, String msg) {
        this.code = code;
        this.status = status;
        this.msg = msg;
    }

    public BaseResult() {
    }

    @Override
    public boolean isSuccess() {
        // Checks the effective value from getStatus. For example, code 0 with status 200 gives
        // 200, which counts as success.
        return getCode() == 0 || getCode() == 200;
    }

    @Override
    public int getCode() {
        return getStatus();
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        // A code of 0 or below falls back to status. For example, code 401 with status 0 gives
        // 401, while code 0 with status 500 gives 500.
        return code <= 0 ? status : code;
    }

    public void setStatus(int status) {
        this.status = status;
        // Keeps code equal to status, so getStatus returns exactly the value just set.
        setCode(status);
    }
}
