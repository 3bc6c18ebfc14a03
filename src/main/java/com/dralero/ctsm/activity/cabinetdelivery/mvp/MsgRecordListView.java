/*
 * Loading/content/error view for message records, with separate success callbacks for the plain
 * and agent record results and one error callback.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.network.response.MsgAgentRecordBean;
import com.dralero.ctsm.network.response.MsgRecordBean;

public interface MsgRecordListView extends MvpLceView {
    void executeOnRecordInfoSuccess(MsgRecordBean msgRecordBean);

    void executeOnRecordInfoError();

    void executeAgentOnRecordInfoSuccess(MsgAgentRecordBean msgRecordBean);
}
