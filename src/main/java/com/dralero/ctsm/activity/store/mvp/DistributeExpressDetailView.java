/*
 * View contract for the express detail screen: it receives the loaded detail, or the error when
 * the request fails.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.StoreExpressDetail;
import com.dralero.ctsm.network.response.ErrorResult;

public interface DistributeExpressDetailView extends MvpLceView {
    void executeOnLoadDetail(StoreExpressDetail data);

    void executeOnLoadDetailError(ErrorResult error);
}
