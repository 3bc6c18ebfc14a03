/*
 * Response that wraps one MsgType object in its data field and extends ErrorResult.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.MsgType;

public class GetMsgTypeResponse extends ErrorResult {

    private MsgType data;

    public MsgType getData() {
        return data;
    }

    public void setData(MsgType data) {
        this.data = data;
    }
}
