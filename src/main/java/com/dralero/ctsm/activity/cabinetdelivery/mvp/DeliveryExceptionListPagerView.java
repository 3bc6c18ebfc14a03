/*
 * Callbacks the pager view provides on top of the load/content/error view contract: it receives
 * cabinet and courier company lists, which the pager presenter passes only when non-empty, and
 * exception count data.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.response.GetExceptionCountResponse;

import java.util.List;

public interface DeliveryExceptionListPagerView extends MvpLceView {

    void executeOnLoadCabinet(List<Cabinet> data);

    void executeOnLoadCompany(List<ExpressCompanyV2> infoItems);

    void executeOnLoadCount(GetExceptionCountResponse.Data data);

}
