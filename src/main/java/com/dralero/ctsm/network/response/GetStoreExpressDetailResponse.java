/*
 * Response that wraps one StoreExpressDetail in its data field. Unlike the other responses in this
 * package, it extends BaseResult instead of ErrorResult.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.StoreExpressDetail;

public class GetStoreExpressDetailResponse extends BaseResult {

    private StoreExpressDetail data;

    public StoreExpressDetail getData() {
        return data;
    }

    public void setData(StoreExpressDetail data) {
        this.data = data;
    }
}
