/*
 * Callbacks the distribute-record presenter uses to deliver a loaded page or load error, tagged
 * with its startNo, and a confirmed record.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDistributeRecordListResponse;

public interface DistributeRecordListView extends MvpLceView {
    void executeOnLoadPage(int startNo, GetDistributeRecordListResponse result);

    void executeOnLoadError(int startNo, ErrorResult errorResult);

    void executeOnConfirmSuccess(DistributeRecord express);
}
