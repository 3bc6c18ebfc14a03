/*
 * List row model pairing one DistributeExpress with the list_cell_store_distribute_express layout.
 * The constructor fixes the view type at 1 and stores the express through setExpress, which can
 * later point the row at a different express.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.store.DistributeExpress;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class StoreDistributeExpressItem extends Item {

    private DistributeExpress express;

    public StoreDistributeExpressItem(DistributeExpress express) {
        super(1);
        setExpress(express);
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.list_cell_store_distribute_express, parent);
    }

    public DistributeExpress getExpress() {
        return express;
    }

    public void setExpress(DistributeExpress express) {
        this.express = express;
    }
}
