/*
 * Presenter contract for the grid chart screen, declaring no methods of its own.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface GridChartPresenter extends IMvpPresenter<GridChartView> {
}
