/*
 * Callbacks telling the notify-exception list which selected ids were resent or ignored after a
 * successful batch request.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListView;

import java.util.List;

public interface NotifyExceptionListView extends IMvpBaseListView {
    void executeOnResendBatchSuccess(List<String> checkList);

    void executeOnIgnoreBatchSuccess(List<String> checkList);
}
