/*
 * Presenter contract for loading a page of distributed express records filtered by company,
 * station, express status and send type.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DistributeExpressListPresenter extends IMvpPresenter<DistributeExpressListView> {
    void getDistributeExpressList(String companyCode, String stationCode, int expressStatus, final int sendType,
                                  int pageSize, final int startNo, int pageCount);
}
