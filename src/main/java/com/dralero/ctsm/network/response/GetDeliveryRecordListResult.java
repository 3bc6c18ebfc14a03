/*
 * Adapts a PageResult page of ExceptionDelivery rows to Result and IPagerResult in the same way as
 * GetDeliveryLogisticsListResponse. It reads the items and counts from getRows, takes the total
 * from getTotal, and judges success from getCode.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.base.core.mvp.list.IPagerResult;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;

import java.util.List;

public class GetDeliveryRecordListResult extends PageResult<ExceptionDelivery> implements Result,
        IPagerResult<ExceptionDelivery> {

    private int status;
    private int code;
    private String msg;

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
    public List<ExceptionDelivery> getLoadItems() {
        return this.getRows();
    }

    @Override
    public int getPagerTotal() {
        return getTotal();
    }

    @Override
    public boolean isSuccess() {
        return getCode() == 0 || getCode() == 200;
    }

    @Override
    public int getCode() {
        // A positive code wins, otherwise status: code 0 with status 0 gives 0, which still passes
        // isSuccess.
        return code > 0 ? code : status;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int getPageSize() {
        // Always 0, so no page size is reported to the pager.
        return 0;
    }

    @Override
    public boolean isLoaded() {
        // Always true, so every response counts as loaded.
        return true;
    }
}
