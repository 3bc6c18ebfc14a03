/*
 * Adapts a list of NotifyException items to the IPagerResult contract so a list screen can consume
 * it. The items live in siteExpressFilterList, and the empty check, the loaded-count and the item
 * accessor all read that one field. The pager figures are fixed: page size and total are always 0,
 * and isLoaded is always true.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.base.core.mvp.list.IPagerResult;
import com.dralero.ctsm.bean.store.NotifyException;

import java.util.List;

public class GetNotifyExceptionListResult extends ErrorResult implements IPagerResult<NotifyException> {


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
        return getSiteExpressFilterList() == null || getSiteExpressFilterList().size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        // Returns 0 for a null list, so the caller gets a count without checking for null first.
        return getSiteExpressFilterList() == null ? 0 : getSiteExpressFilterList().size();
    }

    @Override
    public List<NotifyException> getLoadItems() {
        return getSiteExpressFilterList();
    }

    public List<NotifyException> getSiteExpressFilterList() {
        return siteExpressFilterList;
    }

    public void setSiteExpressFilterList(List<NotifyException> siteExpressFilterList) {
        this.siteExpressFilterList = siteExpressFilterList;
    }

    private List<NotifyException> siteExpressFilterList;

}
