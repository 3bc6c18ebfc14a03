/*
 * Adapts a list of ReportException items to the IPagerResult contract, with all item-related
 * answers read from siteExpressFilterList. The pager figures are constants: page size and total
 * are 0 and isLoaded is always true, so paging depends only on the size of the loaded list.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.base.core.mvp.list.IPagerResult;
import com.dralero.ctsm.bean.store.ReportException;

import java.util.List;

public class GetReportExceptionListResult extends ErrorResult implements IPagerResult<ReportException> {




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

    @Override
    public boolean isLoadEmpty() {
        // A null list counts as empty, the same as a list with no elements.
        return siteExpressFilterList == null || siteExpressFilterList.size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        // Goes through getLoadItems rather than the field and returns 0 when it yields null.
        return getLoadItems() != null ? getLoadItems().size() : 0;
    }

    @Override
    public List<ReportException> getLoadItems() {
        if (siteExpressFilterList != null) {
            return siteExpressFilterList;
        }
        return null;
    }

    public List<ReportException> getSiteExpressFilterList() {
        return siteExpressFilterList;
    }

    public void setSiteExpressFilterList(List<ReportException> siteExpressFilterList) {
        this.siteExpressFilterList = siteExpressFilterList;
    }

    private List<ReportException> siteExpressFilterList;
}
