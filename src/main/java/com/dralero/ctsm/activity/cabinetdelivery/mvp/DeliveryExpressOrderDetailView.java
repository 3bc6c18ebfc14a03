/*
 * View contract for the order detail screen: extends MvpLceView with one callback that receives
 * the loaded detail.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryExpressDetail;

public interface DeliveryExpressOrderDetailView extends MvpLceView {

    void executeOnLoadDetail(DeliveryExpressDetail expressDetail);
}
