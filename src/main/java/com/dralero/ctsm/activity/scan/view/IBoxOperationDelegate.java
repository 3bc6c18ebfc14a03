/*
 * Reports box taps and returns the currently selected box to a view.
 */
package com.dralero.ctsm.activity.scan.view;

import com.dralero.ctsm.bean.grid.GridBean;

public interface IBoxOperationDelegate {
    void onBoxClick(GridBean box);
    GridBean getSelectedBox();
}
