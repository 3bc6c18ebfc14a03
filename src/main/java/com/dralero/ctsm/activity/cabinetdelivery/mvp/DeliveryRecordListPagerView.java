/*
 * View contract for the delivery record pager. It receives the express company items and the
 * record count response from its presenter.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.response.GetDeliveryRecordCountResponse;

import java.util.List;

public interface DeliveryRecordListPagerView extends MvpLceView {

  void executeOnLoadCompany(List<ExpressCompanyV2> items);

  void executeOnLoadCount(GetDeliveryRecordCountResponse response);

}
