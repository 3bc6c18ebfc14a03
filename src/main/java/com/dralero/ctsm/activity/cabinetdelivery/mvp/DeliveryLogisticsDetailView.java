/*
 * View contract for the logistics detail screen. It receives the loaded record on top of the
 * MvpLceView loading, error, dialog and toast calls.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryLogisticsDetail;

public interface DeliveryLogisticsDetailView extends MvpLceView {

  void executeOnLoadDetail(DeliveryLogisticsDetail detail);

}
