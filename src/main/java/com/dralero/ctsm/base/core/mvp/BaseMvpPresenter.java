/*
 * Base presenter that holds its view through a WeakReference and collects RxJava Disposables so
 * that requests can be ended when the view goes away. ifViewAttached reaches the view only between
 * attachView and detachView. detachView clears the reference, marks the presenter destroyed and
 * disposes the composite. A later attachView builds a new composite, because a disposed one cannot
 * be reused.
 */
package com.dralero.ctsm.base.core.mvp;

import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Description:mvp presenter的基类
 */

public class BaseMvpPresenter<V extends IMvpView> implements IMvpPresenter<V> {
    private WeakReference<V> viewRef;
    private boolean presenterDestroyed = false;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.viewRef = new WeakReference<>(view);
        this.presenterDestroyed = false;
        // A disposed CompositeDisposable disposes anything added to it at once, so attaching again
        // after detachView needs a new one.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    public void detachView() {
        if (this.viewRef != null) {
            this.viewRef.clear();
            this.viewRef = null;
        }
        this.presenterDestroyed = true;
        // 结束rx请求
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
            compositeDisposable.dispose();
            Log.e("MVP", "释放rx composite成功");
        } else {
            Log.e("MVP", "已经释放rx composite");
        }
    }

    /**
     * 将rx的Disposable添加到compositeDisposable中，
     * 发生在presenter销毁的时候，将请求结束
     */
    protected void addDisposable(Disposable d) {
        // After detachView the composite is disposed, so a Disposable added then is disposed
        // immediately.
        if (compositeDisposable != null) {
            compositeDisposable.add(d);
        }
    }


    protected final boolean isViewAttached() {
        // False both before attachView and after the view object has been garbage-collected.
        return this.viewRef != null && this.viewRef.get() != null;
    }

    protected final void ifViewAttached(ViewAction<V> action) {
        ifViewAttached(false, action);
    }

    /**
     * Runs the action only with a live view; in strict mode a missing view throws instead, and the
     * message tells whether detachView caused it.
     */
    protected final void ifViewAttached(boolean strict,  ViewAction<V> action) {
        V view =  this.viewRef == null ? null : this.viewRef.get();
        if (view != null) {
            action.run(view);
        } else if (strict) {
            throw new IllegalStateException("No View attached to Presenter. Presenter destroyed = " + presenterDestroyed);
        }
    }

    public interface ViewAction<V> {
        void run(V view);
    }
}
