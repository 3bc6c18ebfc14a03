/*
 * List presenter contract for logistics orders, with init taking an int that selects which list is
 * loaded.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListPresenter;

public interface DeliveryLogisticsListPresenter extends IMvpBaseListPresenter<DeliveryLogisticsListView> {

  void init(int fragId);
}
