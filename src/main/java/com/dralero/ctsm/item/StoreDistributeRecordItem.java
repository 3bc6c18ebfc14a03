/*
 * List row model for one DistributeRecord, view type 1, built from
 * list_cell_store_distribute_record. It also keeps the click listener passed to the constructor,
 * which cannot be changed afterwards. getConfirmListener hands that listener to whatever binds the
 * row's view, and only the record can be replaced.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class StoreDistributeRecordItem extends Item {

    private DistributeRecord record;
    private View.OnClickListener confirmListener;

    public StoreDistributeRecordItem(DistributeRecord record, View.OnClickListener listener) {
        super(1);
        confirmListener = listener;
        setRecord(record);
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.list_cell_store_distribute_record, parent);
    }

    public DistributeRecord getRecord() {
        return record;
    }

    public void setRecord(DistributeRecord record) {
        this.record = record;
    }

    public View.OnClickListener getConfirmListener() {
        return confirmListener;
    }
}
