/*
 * Joins a PageResult page of DeliveryLogisticsOrder rows to the Result and IPagerResult contracts,
 * so a pager can read items and totals directly from the parsed response. The loading methods all
 * derive from getRows, the total comes from getTotal, and success is judged from getCode, which
 * picks code or status.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.base.core.mvp.list.IPagerResult;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsOrder;

import java.util.List;

public class GetDeliveryLogisticsListResponse extends PageResult<DeliveryLogisticsOrder> implements Result,
        IPagerResult<DeliveryLogisticsOrder> {

    private String msg;
    private int status;
    private int code;

    @Override
    public List<DeliveryLogisticsOrder> getRows() {
        // Delegates straight to PageResult, so getLoadItems and the size checks share one source
        // of rows.
        return super.getRows();
    }

    @Override
    public boolean isLoadEmpty() {
        // A null row list and an empty one both count as empty.
        return this.getRows() == null || this.getRows().size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        // Reports 0 for a null list instead of throwing.
        return this.getRows() == null ? 0 : this.getRows().size();
    }

    @Override
    public List<DeliveryLogisticsOrder> getLoadItems() {
        return this.getRows();
    }

    @Override
    public int getPagerTotal() {
        return getTotal();
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean isSuccess() {
        return getCode() == 0 || getCode() == 200;
    }

    @Override
    public int getCode() {
        // A positive code wins, otherwise status: code 0 with status 200 gives 200, which
        // isSuccess accepts.
        return code > 0 ? code : status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int getPageSize() {
        // Always 0 here, so a pager cannot learn a page size from this response.
        return 0;
    }

    @Override
    public boolean isLoaded() {
        // Always true, so every response counts as loaded.
        return true;
    }
}
