/*
 * Base activity that creates its presenter in onCreate, attaches itself as the view, and detaches
 * it in onDestroy.
 */
package com.dralero.ctsm.base.core.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * <p>
 * Description: activity
 */

public abstract class MvpActivity<V extends IMvpView, P extends IMvpPresenter<V>> extends AppCompatActivity implements IMvpView {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The unchecked cast requires the subclass to implement V.
        getPresenter().attachView((V) this);
    }

    private P getPresenter() {
        if (presenter == null) {
            // If createPresenter returns null, this throws in onCreate and again in onDestroy.
            throw new NullPointerException("presenter is null");
        }
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().detachView();
    }

    protected abstract P createPresenter();
}
