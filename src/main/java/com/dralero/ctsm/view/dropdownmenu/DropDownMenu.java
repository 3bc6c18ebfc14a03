/*
 * A row of equal-width column titles, each opening a PopupWindow list of that column's options
 * below the whole bar. setmMenuCount and the style setters must be called before setmMenuItems,
 * which rebuilds the titles and one MenuListAdapter per column. Choosing a row writes its text
 * into the title, records mColumnSelected and mRowSelected, closes the popup and calls the
 * OnMenuSelectedListener. At most one popup is open; its dismiss listener restores the title style
 * and clears the popup state.
 */
package com.dralero.ctsm.view.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多列下拉筛选菜单：每列一个标题，点击标题在下方弹出该列的选项列表，
 * 选中后标题显示选中项并回调OnMenuSelectedListener
 */
public class DropDownMenu extends LinearLayout {
    /**
     * One adapter per built column, at the same index as mTvMenuTitles.
     */
    public List<MenuListAdapter> mMenuAdapters = new ArrayList<>();
    /**
     * Last chosen column and row, written just before the listener is called.
     */
    public int mColumnSelected;
    public int mRowSelected;

    private List<String[]> mMenuItems = new ArrayList<>();
    private List<TextView> mTvMenuTitles = new ArrayList<>();
    private String[] mDefaultMenuTitle;
    private OnMenuSelectedListener mMenuSelectedListener;
    private PopupWindow mPopupWindow;
    /**
     * Column whose popup is open, or -1 when none is.
     */
    private int mShowingColumn = -1;

    /**
     * Defaults to 0, so setmMenuItems builds nothing until this is set.
     */
    private int mMenuCount;
    /**
     * Number of rows a popup shows before it stops growing and scrolls instead.
     */
    private int mShowCount = 5;
    private boolean mShowCheck;
    private boolean mShowDivider = true;
    private boolean mIsDebug;
    private int mMenuTitleTextSize = 14;
    private int mMenuTitleTextColor = Color.BLACK;
    private int mMenuListTextSize = 14;
    private int mMenuListTextColor = Color.BLACK;
    private int mMenuBackColor = Color.WHITE;
    private int mMenuPressedBackColor = Color.LTGRAY;
    private int mMenuPressedTitleTextColor = Color.BLACK;
    private int mMenuListBackColor = Color.WHITE;
    private int mMenuListSelectorRes;
    private int mCheckIcon;
    private int mUpArrow;
    private int mDownArrow;
    private int mArrowMarginTitle;

    public DropDownMenu(Context context) {
        super(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置各列选项并重建标题，标题默认取setDefaultMenuTitle的值，没有时取该列第一项
     */
    public void setmMenuItems(List<String[]> menuItems) {
        mMenuItems = menuItems;
        // Rebuilds from scratch; the column count is the smaller of mMenuCount and the list size.
        removeAllViews();
        mTvMenuTitles.clear();
        mMenuAdapters.clear();
        for (int i = 0; i < mMenuCount && i < menuItems.size(); i++) {
            // The 1px divider goes only between columns, never before the first.
            if (i > 0 && mShowDivider) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
            }
            final int column = i;
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setPadding(0, dp(12), 0, dp(12));
            // Text size and arrow padding are read only here, so changing them later leaves
            // existing titles unchanged.
            title.setTextSize(mMenuTitleTextSize);
            title.setCompoundDrawablePadding(mArrowMarginTitle);
            // With no default title for a column, that column's array needs at least one entry for
            // the fallback to its first option.
            title.setText(mDefaultMenuTitle != null && i < mDefaultMenuTitle.length ? mDefaultMenuTitle[i] : menuItems.get(i)[0]);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showColumn(column);
                }
            });
            // Zero width with weight 1 gives every column an equal share of the bar.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTvMenuTitles.add(title);
            mMenuAdapters.add(new MenuListAdapter(menuItems.get(i)));
            // Must follow mTvMenuTitles.add, because setTitlePressed looks the title up by index.
            setTitlePressed(i, false);
        }
    }

    private void showColumn(final int column) {
        // Read before dismiss, because the dismiss listener resets mShowingColumn to -1. Tapping
        // the open column's title therefore just closes it, and tapping another column swaps
        // popups.
        boolean sameColumn = column == mShowingColumn;
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (sameColumn) {
            return;
        }
        final ListView listView = new ListView(getContext());
        listView.setBackgroundColor(mMenuListBackColor);
        if (mMenuListSelectorRes != 0) {
            listView.setSelector(mMenuListSelectorRes);
        }
        listView.setAdapter(mMenuAdapters.get(column));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mColumnSelected = column;
                mRowSelected = position;
                mTvMenuTitles.get(column).setText(mMenuItems.get(column)[position]);
                // Dismissing runs the dismiss listener, which unpresses the title and nulls
                // mPopupWindow.
                mPopupWindow.dismiss();
                if (mIsDebug) {
                    Log.d("DropDownMenu", "select column " + column + " row " + position);
                }
                if (mMenuSelectedListener != null) {
                    // The row index goes before the column index, as the listener declares.
                    mMenuSelectedListener.onSelected(listView, position, column);
                }
            }
        });
        int count = mMenuItems.get(column).length;
        // Matches the 44dp minimum row height; e.g. with mShowCount 5, eight options give 220dp
        // and three options wrap.
        int height = count > mShowCount ? mShowCount * dp(44) : ViewGroup.LayoutParams.WRAP_CONTENT;
        // A focusable popup with a background, so a tap outside or the back key dismisses it and
        // runs the same reset.
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(mMenuListBackColor));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTitlePressed(column, false);
                mShowingColumn = -1;
                mPopupWindow = null;
            }
        });
        setTitlePressed(column, true);
        mShowingColumn = column;
        // Anchored to the whole menu bar, so every column's list opens at the same place.
        mPopupWindow.showAsDropDown(this);
    }

    private void setTitlePressed(int column, boolean pressed) {
        TextView title = mTvMenuTitles.get(column);
        title.setBackgroundColor(pressed ? mMenuPressedBackColor : mMenuBackColor);
        title.setTextColor(pressed ? mMenuPressedTitleTextColor : mMenuTitleTextColor);
        // A resource id of 0 leaves the title with no arrow.
        int arrow = pressed ? mUpArrow : mDownArrow;
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
    }

    private int dp(int value) {
        // Converts dp to whole pixels; e.g. at density 2, dp(44) returns 88.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public List<String[]> getmMenuItems() {
        return mMenuItems;
    }

    public List<TextView> getmTvMenuTitles() {
        return mTvMenuTitles;
    }

    /**
     * 为null时保留各列当前标题
     */
    public void setDefaultMenuTitle(String[] defaultMenuTitle) {
        mDefaultMenuTitle = defaultMenuTitle;
        // Updates only titles that already exist and have a matching entry, and the array is also
        // kept for later rebuilds.
        for (int i = 0; defaultMenuTitle != null && i < mTvMenuTitles.size() && i < defaultMenuTitle.length; i++) {
            mTvMenuTitles.get(i).setText(defaultMenuTitle[i]);
        }
    }

    public void setMenuSelectedListener(OnMenuSelectedListener listener) {
        mMenuSelectedListener = listener;
    }

    public void setmMenuCount(int menuCount) {
        mMenuCount = menuCount;
    }

    public void setmShowCount(int showCount) {
        mShowCount = showCount;
    }

    public void setShowCheck(boolean showCheck) {
        mShowCheck = showCheck;
    }

    public void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
    }

    public void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public void setmMenuTitleTextSize(int size) {
        mMenuTitleTextSize = size;
    }

    public void setmMenuTitleTextColor(int color) {
        mMenuTitleTextColor = color;
    }

    public void setmMenuListTextSize(int size) {
        mMenuListTextSize = size;
    }

    public void setmMenuListTextColor(int color) {
        mMenuListTextColor = color;
    }

    public void setmMenuBackColor(int color) {
        mMenuBackColor = color;
    }

    public void setmMenuPressedBackColor(int color) {
        mMenuPressedBackColor = color;
    }

    public void setmMenuPressedTitleTextColor(int color) {
        mMenuPressedTitleTextColor = color;
    }

    public void setmMenuListBackColor(int color) {
        mMenuListBackColor = color;
    }

    public void setmMenuListSelectorRes(int res) {
        mMenuListSelectorRes = res;
    }

    public void setmCheckIcon(int res) {
        mCheckIcon = res;
    }

    public void setmUpArrow(int res) {
        mUpArrow = res;
    }

    public void setmDownArrow(int res) {
        mDownArrow = res;
    }

    public void setmArrowMarginTitle(int margin) {
        mArrowMarginTitle = margin;
    }

    /**
     * 一列的选项，选中行在showCheck时显示勾选图标
     */
    public class MenuListAdapter extends BaseAdapter {
        private final String[] mItems;
        /**
         * Starts at 0, so with showCheck on, the first row carries the check until setSelectIndex
         * changes it.
         */
        private int mSelectIndex;

        MenuListAdapter(String[] items) {
            mItems = items;
        }

        public void setSelectIndex(int selectIndex) {
            mSelectIndex = selectIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(44));
            row.setPadding(dp(16), 0, dp(16), 0);
            TextView text = new TextView(getContext());
            text.setText(mItems[position]);
            text.setTextSize(mMenuListTextSize);
            text.setTextColor(mMenuListTextColor);
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // The check icon needs all three: showCheck on, the row selected, and an icon set.
            if (mShowCheck && position == mSelectIndex && mCheckIcon != 0) {
                ImageView check = new ImageView(getContext());
                check.setImageResource(mCheckIcon);
                row.addView(check);
            }
            return row;
        }
    }
}
