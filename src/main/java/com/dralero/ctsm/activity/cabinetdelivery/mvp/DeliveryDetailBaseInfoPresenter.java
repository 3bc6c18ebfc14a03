/*
 * Declares the two actions on a delivery record's detail screen, resend and withdraw, each taking
 * that record's details.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryExpressDetail;

public interface DeliveryDetailBaseInfoPresenter extends IMvpPresenter<DeliveryDetailBaseInfoView> {

    void requestResend(DeliveryExpressDetail data);

    void requestWithdraw(DeliveryExpressDetail data);
}
