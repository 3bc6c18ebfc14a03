/*
 * View contract for the delivery task detail screen, adding nothing to MvpLceView.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;

public interface DeliveryTaskDetailView extends MvpLceView {
}
