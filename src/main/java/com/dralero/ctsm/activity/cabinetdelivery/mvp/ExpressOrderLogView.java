/*
 * Loading/content/error view for express order logs, adding one callback that receives the loaded
 * log entries.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.cabinetdelivery.ExpressLog;

import java.util.List;

public interface ExpressOrderLogView extends MvpLceView {
    void executeLoadLogs(List<ExpressLog> infoItems);

}
