/*
 * View contract for the express search screen. It receives the search result or an error notice,
 * on top of the dialog and toast calls from MvpLceView.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.network.response.GetDeliveryRecordListResult;

public interface DeliveryExpressSearchView extends MvpLceView{

  void executeOnSearchAllListError();

  void executeOnSearchAllListSuccess(GetDeliveryRecordListResult result);
}
