/*
 * Response type for the courier-info call. The CourierInfo payload sits in data alongside whatever
 * ErrorResult carries, and stays null until set.
 */
package com.dralero.ctsm.network;

import com.dralero.ctsm.bean.store.CourierInfo;
import com.dralero.ctsm.network.response.ErrorResult;

/**
 * 获取快递员信息
 */

public class GetCourierInfoResponse extends ErrorResult{

    private CourierInfo data;

    public CourierInfo getData() {
        return data;
    }

    public void setData(CourierInfo data) {
        this.data = data;
    }


}
