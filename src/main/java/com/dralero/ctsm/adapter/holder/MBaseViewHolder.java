/*
 * Abstract row holder over the library's BaseViewHolder, in which each subclass binds one item of
 * type D through convert.
 */
package com.dralero.ctsm.adapter.holder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class MBaseViewHolder<D> extends BaseViewHolder {


    public MBaseViewHolder(View view) {
        super(view);
    }

    public abstract void convert(D data);
}
