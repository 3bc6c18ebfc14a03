/*
 * Plain holder for one swipe-menu button that SwipeMenuLayout turns into a TextView.
 */
package com.dralero.ctsm.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: title, title size (sp) and colour, background and width (px).
 */
public class SwipeMenuItem {
    private Context mContext;
    private String title;
    /**
     * Used only when positive; otherwise the button keeps the TextView default size.
     */
    private int titleSize;
    private int titleColor;
    private Drawable background;
    /**
     * Passed directly as the button's layout width, so the menu's total width is the sum of these
     * values.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
