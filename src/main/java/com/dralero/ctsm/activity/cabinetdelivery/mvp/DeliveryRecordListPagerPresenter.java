/*
 * Presenter contract for the delivery record pager. It holds the selected express company, cabinet
 * and search keyword, and it loads the company list and record counts.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;

public interface DeliveryRecordListPagerPresenter extends IMvpPresenter<DeliveryRecordListPagerView> {

  void loadExpressList();

  ExpressCompanyV2 getExpress();

  void setExpress(ExpressCompanyV2 express);

  void setCabinet(Cabinet cabinet);

  Cabinet getCabinet();

  void requestCount();

  void refreshKeyword(String keyword);
}
