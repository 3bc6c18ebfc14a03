/*
 * Callbacks telling the report-exception list which order ids were resent or ignored after a
 * successful batch request.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListView;

import java.util.List;

public interface ReportExceptionListView extends IMvpBaseListView {
    void executeOnResendBatchSuccess(List<String> expressOrderIds);

    void executeOnIgnoreBatchSuccess(List<String> expressOrderIds);
}
