/*
 * Wraps a single Cabinet as the data of a response that extends BaseResult.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.Cabinet;

/**
 * 功能作用：获取柜子数据返回
 */
public class GetCabinetInfoResult extends BaseResult {
    private Cabinet data;

    public Cabinet getData() {
        return data;
    }

    public void setData(Cabinet data) {
        this.data = data;
    }
}
