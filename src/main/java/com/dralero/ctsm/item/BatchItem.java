/*
 * List row model that carries one Batch and builds its row from the deliver_recode_item layout.
 * The view type is whatever the caller passes to the constructor, and the batch can be replaced
 * later through its setter.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class BatchItem extends Item {

    private Batch batch;
    public BatchItem(int type, Batch batch) {
        super(type);
        setBatch(batch);
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.deliver_recode_item, parent);
    }

    public Batch getBatch() {
        return batch;
    }

    public void setBatch(Batch batch) {
        this.batch = batch;
    }
}
