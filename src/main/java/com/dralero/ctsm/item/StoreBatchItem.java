/*
 * Row model like the batch row, but inflated from list_cell_store_delivery_record. It keeps one
 * Batch and takes its view type from the caller, and the batch can be read or replaced through its
 * accessors.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class StoreBatchItem extends Item {

    private Batch batch;
    public StoreBatchItem(int type, Batch batch) {
        super(type);
        setBatch(batch);
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.list_cell_store_delivery_record, parent);
    }

    public Batch getBatch() {
        return batch;
    }

    public void setBatch(Batch batch) {
        this.batch = batch;
    }
}
