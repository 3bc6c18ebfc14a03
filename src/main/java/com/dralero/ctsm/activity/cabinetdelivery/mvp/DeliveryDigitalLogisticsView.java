/*
 * Receives the logistics detail first and the barcode bitmap later, as two separate calls from the
 * presenter.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import android.graphics.Bitmap;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryDigitalLogistics;

public interface DeliveryDigitalLogisticsView extends MvpLceView {

    void executeOnLoadDetail(DeliveryDigitalLogistics data);

    void executeOnLoadCode(Bitmap bitmap);
}
