/*
 * View contract for the logistics list pager, which receives the order count response loaded by
 * its presenter.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.network.response.GetDeliveryLogisticsOrderCountResponse;

public interface DeliveryLogisticsListPagerView extends MvpLceView {

  void executeOnLoadCount(GetDeliveryLogisticsOrderCountResponse response);

}
