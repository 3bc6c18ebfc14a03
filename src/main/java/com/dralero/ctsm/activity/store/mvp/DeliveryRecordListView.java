/*
 * View contract for the delivery record list, adding nothing beyond MvpLceView.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;

public interface DeliveryRecordListView extends MvpLceView {

}
