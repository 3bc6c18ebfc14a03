/*
 * View contract that receives the courier info loaded for the notification setting screen.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.store.CourierInfo;

public interface DeliveryNotificationSettingView extends MvpLceView {
    void executeInfo(CourierInfo data);
}
