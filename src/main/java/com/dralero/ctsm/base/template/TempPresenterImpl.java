/*
 * Presenter implementation that takes all behavior from BaseMvpPresenter, typed to TempView.
 */
package com.dralero.ctsm.base.template;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;

public class TempPresenterImpl extends BaseMvpPresenter<TempView>
                               implements TempPresenter {
}
