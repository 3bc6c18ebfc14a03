/*
 * View contract for the single-delivery confirm screen; no methods beyond MvpLceView.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;

public interface SingleDeliveryConfirmView extends MvpLceView{

}
