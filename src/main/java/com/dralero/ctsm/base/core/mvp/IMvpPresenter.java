/*
 * Contract for presenters that attachView binds to a view and detachView releases.
 */
package com.dralero.ctsm.base.core.mvp;

public interface IMvpPresenter<V extends IMvpView> {
    void attachView(V view);

    void detachView();
}
