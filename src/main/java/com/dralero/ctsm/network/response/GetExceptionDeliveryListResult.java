/*
 * Exposes ExceptionDelivery rows that sit two levels deep (data, then list, then rows) through
 * IPagerResult. Each accessor guards every level against null, so a partly missing response reads
 * as empty rather than throwing.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.base.core.mvp.list.IPagerResult;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;

import java.util.List;

public class GetExceptionDeliveryListResult extends ErrorResult implements IPagerResult<ExceptionDelivery> {

    private ExceptionDeliveryWrap data;

    public int getTotalRows() {
        // The real total comes from here, while getPagerTotal returns 0; callers needing the count
        // must use this method.
        return data != null && data.getList() != null ? data.getList().getTotal() : 0;
    }

    @Override
    public boolean isLoadEmpty() {
        // Empty when any level of the chain is null or when the rows list has no entries.
        return data == null || data.getList() == null || data.getList().getRows() == null || data.getList().getRows
                ().size() <= 0;
    }

    @Override
    public int getLoadPageSize() {

        // Reuses getLoadItems, so a null anywhere in the chain gives 0.
        return getLoadItems() != null ? getLoadItems().size() : 0;
    }

    @Override
    public List<ExceptionDelivery> getLoadItems() {
        // Returns null, not an empty list, when any level is missing.
        return data != null && data.getList() != null && data.getList().getRows() != null ? data.getList()
                .getRows() : null;
    }

    public ExceptionDeliveryWrap getData() {
        return data;
    }

    public void setData(ExceptionDeliveryWrap data) {
        this.data = data;
    }

    @Override
    public int getPageSize() {
        return 0;
    }

    @Override
    public int getPagerTotal() {
        return 0;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
