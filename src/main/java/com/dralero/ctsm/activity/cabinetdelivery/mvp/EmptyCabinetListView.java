/*
 * List view for empty cabinets, told of a successful favourite toggle along with the updated
 * cabinet.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.list.IMvpBaseListView;
import com.dralero.ctsm.bean.cabinetdelivery.EmptyCabinet;

public interface EmptyCabinetListView extends IMvpBaseListView {
    void executeOnFavoriteOrNotSuccess(EmptyCabinet record);
}
