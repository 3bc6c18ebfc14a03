/*
 * Base fragment that creates its presenter once in onCreate but attaches and detaches it with each
 * view, in onViewCreated and onDestroyView. A fragment whose view is recreated therefore keeps a
 * single presenter across its views.
 */
package com.dralero.ctsm.base.core.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * <p>
 * Description: fragment的基类
 */

public abstract class MvpFragment<V extends IMvpView, P extends IMvpPresenter<V>> extends Fragment implements IMvpView {

    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = createPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The unchecked cast requires the subclass to implement V.
        getPresenter().attachView((V) this);
    }

    private P getPresenter() {
        if (this.presenter == null) {
            throw new NullPointerException("presenter is null");
        }
        return this.presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPresenter().detachView();
    }

    /**
     * 创建presenter对应的对象
     */
    protected abstract P createPresenter();
}
