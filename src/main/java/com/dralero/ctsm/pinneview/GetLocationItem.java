/*
 * Item for the location row: passes 3 to Item's constructor and supplies a GetLocationItemView.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.view.ViewGroup;

public class GetLocationItem extends Item{

    public GetLocationItem(){
        super(3);
    }
    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return new GetLocationItemView(context);
    }
}
