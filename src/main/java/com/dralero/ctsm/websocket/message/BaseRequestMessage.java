/*
 * Common envelope for every websocket request: command, message type, wid, courier id, millisecond
 * timestamp, lower-case MD5 signature, client info and a typed data payload. The constructor fixes
 * cmd, timestamp and sign at creation. Subclasses' static factories then set type, wid and data,
 * and toString serializes the whole object with Gson.
 */
package com.dralero.ctsm.websocket.message;

import com.dralero.ctsm.util.MD5Util;
import com.google.gson.Gson;

public abstract class BaseRequestMessage<D> {

    /**
     * Command codes stored in cmd; the heartbeat uses "100", which is not listed here.
     */
    public static class Cmd {
        public static final String PUSH_ORDER = "200";
        public static final String PROCESS_ORDER = "201";
        public static final String DATA_TRANSFER = "203";
        public static final String BOX_OPERATION = "300";
    }

    public static class Type{
        public static final Integer REQUEST= 0;
        public static final Integer RESPONSE= 1;
        public static final Integer PUSH = 2;
    }

    private Integer type;

    public Client getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(Client clientInfo) {
        this.clientInfo = clientInfo;
    }

    private Client clientInfo;

    /**
     * 唯一标识，请求和响应都原样返回即可
     */
    private String wid;
    //快递员ID
    private String courierId;
    //命令字
    private String cmd;
    //时间戳  毫秒级时间戳：1522992732695
    private String timestamp;
    /*
     * 签名   字母全部小写
     * 生成规则：
     *   String signStr = courierId+cmd+timestamp;
     *   sign = MD5(signStr.getBytes).toLowerCase();
     */
    private String sign;
    //请求数据
    private D data;


    /**
     * The sign is computed over courierId, cmd and timestamp joined in that order. For example,
     * courierId "A1", cmd "200" and timestamp "1522992732695" give "A12001522992732695", which is
     * hashed and lower-cased. A later setCmd changes cmd without recomputing the timestamp or
     * sign.
     */
    public BaseRequestMessage(String courierId,String cmd){
        this.courierId = courierId;
        this.cmd = cmd;
        this.timestamp = System.currentTimeMillis()+"";
        String text = courierId+cmd+timestamp;
        sign = MD5Util.MD5(text).toLowerCase();

        // Every message reports its client system as "Android"; setClientInfo can replace the
        // whole Client object.
        Client client = new Client();
        client.setSystemType("Android");
        this.clientInfo = client;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }



    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public String getCourierId() {
        return courierId;
    }




    /**
     * Gson writes every non-transient field of the concrete object, including the nested data
     * fields, and skips nulls, so a message whose type or wid was never set has no such key.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


}
