/*
 * Base row model for the pinned-section list: each subclass builds its own ItemView, and the
 * shared helper inflates a row layout whose root must implement ItemView.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * 置顶分组列表的一行数据。type为视图类型（适配器按类型复用行视图），enabled为false的行不可点击。
 */
public abstract class Item implements Serializable {
    public int type;
    public boolean enabled = true;

    public Item(int type) {
        this.type = type;
    }

    /**
     * 创建这一行的视图，之后由适配器调用prepareItemView和setObject
     */
    public abstract ItemView newView(Context context, ViewGroup parent);

    /**
     * 加载根布局为ItemView的行布局
     */
    protected static ItemView createCellFromXml(Context context, int layoutID, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params; a root that is not an
        // ItemView throws ClassCastException.
        return (ItemView) LayoutInflater.from(context).inflate(layoutID, parent, false);
    }
}
