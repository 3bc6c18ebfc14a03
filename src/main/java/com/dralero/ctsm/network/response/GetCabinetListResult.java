/*
 * Returns a list of Cabinet objects on a response that extends ErrorResult; the list is null until
 * set.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.Cabinet;

import java.util.List;

/**
 * 功能作用：返回柜子列表
 */
public class GetCabinetListResult extends ErrorResult {
    private List<Cabinet> cabinetItems;

    public List<Cabinet> getCabinetItems() {
        return cabinetItems;
    }

    public void setCabinetItems(List<Cabinet> cabinetItems) {
        this.cabinetItems = cabinetItems;
    }
}
