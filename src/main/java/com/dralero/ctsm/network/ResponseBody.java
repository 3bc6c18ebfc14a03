/*
 * Envelope for API replies: an integer code, a message, and an untyped JSON data element that
 * callers convert themselves.
 */
package com.dralero.ctsm.network;

import com.google.gson.JsonElement;

/**
 * 快递管家接口的返回：{code, msg, data}，code 为 0 表示成功
 */
public class ResponseBody {
    private int code;
    private String msg;
    /**
     * Kept as JsonElement so one envelope fits any payload shape; it has no setter.
     */
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JsonElement getData() {
        return data;
    }
}
