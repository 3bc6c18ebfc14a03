/*
 * Contract for reading the courier's delivery notification setting and turning it on or off.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DeliveryNotificationSettingPresenter extends IMvpPresenter<DeliveryNotificationSettingView> {
    void requestInfo();

    void requestSetFlag(boolean flag);
}
