/*
 * Callback for a menu choice; the row index comes before the column index.
 */
package com.dralero.ctsm.view.dropdownmenu;

import android.view.View;

/**
 * 下拉菜单选中回调：RowIndex为选中行，ColumnIndex为菜单列
 */
public interface OnMenuSelectedListener {
    void onSelected(View listview, int RowIndex, int ColumnIndex);
}
