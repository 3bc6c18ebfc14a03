/*
 * Grid chart presenter with no members, so all its behavior comes from BaseMvpPresenter.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;

public class GridChartPresenterImpl extends BaseMvpPresenter<GridChartView> implements GridChartPresenter{
}
