/*
 * List view contract for logistics orders, adding nothing to the shared list view.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListView;

public interface DeliveryLogisticsListView extends IMvpBaseListView{
}
