/*
 * Presenter contract for the logistics list pager, which only asks for the order counts.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DeliveryLogisticsListPagerPresenter extends IMvpPresenter<DeliveryLogisticsListPagerView> {

  void requestCount();
}
