/*
 * Returns a list of Cabinet objects in data on an ErrorResult response; the list is null when
 * absent.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.Cabinet;

import java.util.List;

/**
 * 功能作用：获取异常柜子列表回调
 */

public class GetExceptionCabinetListResult extends ErrorResult {

    private List<Cabinet> data;

    public List<Cabinet> getData() {
        return data;
    }

    public void setData(List<Cabinet> data) {
        this.data = data;
    }
}
