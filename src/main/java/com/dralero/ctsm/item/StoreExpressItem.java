/*
 * Store-record list entry that holds one Express, uses view type 1, and inflates its rows from
 * item_store_express.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Express;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

/**
 * 驿站入库记录的一行，类型1，行视图为item_store_express（StoreExpressListItemView）
 */
public class StoreExpressItem extends Item {

    private Express express;

    public StoreExpressItem(Express express) {
        // Shares type 1 with ExpressItem but inflates a different layout for its row.
        super(1);
        this.express = express;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.item_store_express, parent);
    }

    public Express getExpress() {
        return express;
    }
}
