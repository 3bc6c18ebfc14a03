/*
 * View contract that receives each page of distributed express records, or the error, tagged with
 * the startNo of the request.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDistributeExpressListResponse;

public interface DistributeExpressListView extends MvpLceView {
    void executeOnLoadPage(int startNo, GetDistributeExpressListResponse result);

    void executeOnLoadError(int startNo, ErrorResult error);
}
