/*
 * Cabinet-picking list that reuses DeliverRecodeAdapter unchanged, passing the context and the
 * pinned-header items straight through.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;

import com.dralero.ctsm.pinneview.Item;

import java.util.List;

/**
 * 选择快递柜列表：最近投递、附近柜子，分组标题置顶
 */
public class PickCabinetListAdapter extends DeliverRecodeAdapter {

    public PickCabinetListAdapter(Context context, List<Item> items) {
        super(context, items);
    }
}
