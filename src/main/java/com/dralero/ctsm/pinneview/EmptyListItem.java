/*
 * Item for the empty-list row: passes 2 to Item's constructor and supplies an
 * EmptyCabinetListItemView.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.view.ViewGroup;

public class EmptyListItem extends Item {
    public EmptyListItem() {
        super(2);
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return new EmptyCabinetListItemView(context);
    }
}
