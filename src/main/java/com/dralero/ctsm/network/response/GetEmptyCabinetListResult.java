/*
 * Exposes the idle cabinets of an ErrorResult response through IPagerResult, with every loading
 * method built on getCabinetItems.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.base.core.mvp.list.IPagerResult;
import com.dralero.ctsm.bean.cabinetdelivery.EmptyCabinet;

import java.util.List;

/**
 * 功能作用：获取空闲柜子列表
 */
public class GetEmptyCabinetListResult extends ErrorResult implements IPagerResult<EmptyCabinet> {

    private List<EmptyCabinet> cabinetItems;

    @Override
    public boolean isLoadEmpty() {
        // A null list and an empty one both count as empty.
        return this.getCabinetItems() == null || this.getCabinetItems().size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        // Reports 0 for a null list instead of throwing.
        return this.getCabinetItems() == null ? 0 : this.getCabinetItems().size();
    }

    @Override
    public List<EmptyCabinet> getLoadItems() {
        return this.getCabinetItems();
    }

    public List<EmptyCabinet> getCabinetItems() {
        return cabinetItems;
    }

    public void setCabinetItems(List<EmptyCabinet> cabinetItems) {
        this.cabinetItems = cabinetItems;
    }

    @Override
    public int getPageSize() {
        // Both getPageSize and getPagerTotal return 0, so a pager gets no size or total from this
        // response.
        return 0;
    }

    @Override
    public int getPagerTotal() {
        return 0;
    }

    @Override
    public boolean isLoaded() {
        // Always true, so every response counts as loaded.
        return true;
    }
}
