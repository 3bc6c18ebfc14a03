/*
 * Acts as the row holder for QuickAdapter. get() either inflates a new row and tags it with a new
 * helper, or recovers the helper from a recycled row's tag. Child views are found once per id and
 * cached, and the chained setters write through that cache.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * QuickAdapter的行视图持有者，缓存按id查找到的子View
 */
public class BaseAdapterHelper {
    /**
     * Per-row cache from view id to child view; it lives as long as the row view that holds this
     * helper as its tag.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() finds this helper again when the list recycles the row.
        convertView.setTag(this);
    }

    /**
     * 复用convertView的持有者，没有时新建
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        // A recycled convertView must have been made by this class; a row tagged with anything
        // else fails this cast.
        return (BaseAdapterHelper) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getView() {
        return convertView;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }
}
