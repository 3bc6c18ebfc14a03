/*
 * Callbacks a box-picking screen implements for its presenter: success and failure hooks for one
 * box's details and for the cabinet's box list, on top of the loading and dialog methods of
 * MvpLceView.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.network.response.GetBoxInfoResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResultV2;

public interface PickBoxView extends MvpLceView {

    void executeOnLoadBoxInfo(GridBean box, BoxColumnData column, int tabIndex, GetBoxInfoResult result);

    void executeOnLoadBoxInfoError();

    void executeOnLoadBoxList(GetCabinetBoxResultV2 result);

    void executeOnLoadBoxListError(String errorMsg);

    void executeOnLoadBoxList(GetCabinetBoxResult result);
}
