/*
 * Presenter contract for the template screen, bound to TempView through IMvpPresenter's type
 * parameter.
 */
package com.dralero.ctsm.base.template;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface TempPresenter extends IMvpPresenter<TempView>{

}
