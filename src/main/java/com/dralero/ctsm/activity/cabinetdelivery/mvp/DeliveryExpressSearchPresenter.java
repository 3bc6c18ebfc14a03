/*
 * Presenter contract for searching orders by keyword, one page at a time given by page index and
 * page size.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DeliveryExpressSearchPresenter extends IMvpPresenter<DeliveryExpressSearchView> {
    public void searchOrderList(String keyWord, int pageIndex, int pageSize);
}
