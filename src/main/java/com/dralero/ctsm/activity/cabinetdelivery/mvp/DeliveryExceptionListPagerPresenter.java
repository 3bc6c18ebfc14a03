/*
 * Declares the exception-list pager presenter: refresh by keyword, get and set an express company
 * and a cabinet, and load the express and cabinet lists.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;

public interface DeliveryExceptionListPagerPresenter extends IMvpPresenter<DeliveryExceptionListPagerView> {

    void refreshKeyword(String keyword);

    void setExpress(ExpressCompanyV2 express);

    ExpressCompanyV2 getExpress();

    Cabinet getCabinet();

    void setCabinet(Cabinet cabinet);

    void loadExpressList();

    void loadCabinetList();
}
