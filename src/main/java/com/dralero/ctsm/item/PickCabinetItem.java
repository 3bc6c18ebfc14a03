/*
 * List row model that holds a Cabinet in a field named site and renders it with item_pick_cabinet.
 * The view type is fixed at 1, so every row of this kind shares one type.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class PickCabinetItem extends Item {

    private Cabinet site;

    public PickCabinetItem(Cabinet site) {
        super(1);
        setSite(site);
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.item_pick_cabinet, parent);
    }

    public Cabinet getSite() {
        return site;
    }

    public void setSite(Cabinet site) {
        this.site = site;
    }
}
