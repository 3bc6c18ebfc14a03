/*
 * List entry for the pinned-section list that wraps one Express, is created with view type 1, and
 * inflates item_express_list for its row.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Express;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

/**
 * 快件列表的一行，类型1，行视图为item_express_list（ExpressListItemView）
 */
public class ExpressItem extends Item {

    private Express express;

    public ExpressItem(Express express) {
        // Passes type 1 to Item, the same value StoreExpressItem uses.
        super(1);
        this.express = express;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.item_express_list, parent);
    }

    public Express getExpress() {
        return express;
    }
}
