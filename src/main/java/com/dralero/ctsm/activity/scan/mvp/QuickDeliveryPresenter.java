/*
 * Contract for a quick-delivery presenter bound to one cabinet by init. It holds a batch id and a
 * batch cabinet number, loads the express company list and holds the selected company, and
 * requests box info and the cabinet's box list. It also exposes a white-list flag along with a
 * request to refresh it.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.CabinetDetail;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;

import java.util.List;

public interface QuickDeliveryPresenter extends IMvpPresenter<QuickDeliveryView> {

    void init(Cabinet cabinet);

    int getBatchCabinetNo();

    void setBatchCabinetNo(int batchCabinetNo);

    long getBatchId();

    void requestBatchId();

    void requestCompany();

    void requestBoxInfo(String boxCode, String boxColumn, int tabIndex);

    void getCabinetBoxList();

    List<ExpressCompanyV2> getExpressCompanyList();

    void setExpressCompany(ExpressCompanyV2 mCompany);

    ExpressCompanyV2 getExpressCompany();

    boolean isLoadingExpressCompany();

    Cabinet getCabinet();

    boolean isInWhiteList();

    CabinetDetail getOnlyBoxDetail(DeliveryTask task);

    void requestWhiteListInfo();
}
