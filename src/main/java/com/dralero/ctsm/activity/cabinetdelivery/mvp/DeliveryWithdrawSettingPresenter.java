/*
 * Presenter contract for loading, holding and changing the withdraw notice setting.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DeliveryWithdrawSettingPresenter extends IMvpPresenter<DeliveryWithdrawSettingView> {

	int getType();

	void setType(int type);

	void requestInfo();

	void setConfig(int checkedId);
}
