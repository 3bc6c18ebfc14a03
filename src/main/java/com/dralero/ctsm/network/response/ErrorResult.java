/*
 * Status carrier with the same code-over-status precedence as BaseResult, but it also counts 10000
 * as success.
 */
package com.dralero.ctsm.network.response;

/**
 * description ： 用于特殊网络返回，存储请求状态
 */
public class ErrorResult implements Result {

    private int code;

    private String msg;

    private int status;

    public ErrorResult(int status, String msg) {
        this.code = code;
        this.status = status;
        this.msg = msg;
    }

    public ErrorResult() {
    }

    @Override
    public boolean isSuccess() {
        // For example, code 0 with status 10000 gives 10000. That value succeeds here, while
        // BaseResult would report failure.
        return getCode() == 0
                || getCode() == 200 || getCode() == 10000;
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
        // A code of 0 or below falls back to status, so whichever field the server fills decides
        // the result.
        return code <= 0 ? status : code;
    }

    public void setStatus(int status) {
        this.status = status;
        // Setting both fields keeps getStatus equal to the value just passed.
        setCode(status);
    }
}
