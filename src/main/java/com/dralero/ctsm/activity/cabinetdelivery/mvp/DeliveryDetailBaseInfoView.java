/*
 * Adds nothing to MvpLceView; the detail presenter uses only the inherited dialog and toast
 * methods.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;

public interface DeliveryDetailBaseInfoView extends MvpLceView {
}
