/*
 * Loading/content/error view for the withdraw setting that also receives the current setting type.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;

public interface DeliveryWithdrawSettingView extends MvpLceView {

	void executeOnLoadType(int type);
}
