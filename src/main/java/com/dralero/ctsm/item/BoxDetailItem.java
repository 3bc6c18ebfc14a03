/*
 * List row model for one BoxDetail, built from the often_box_item layout. The caller chooses the
 * view type, and unlike the other row models here the detail is fixed after construction because
 * there is no setter.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.BoxDetail;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class BoxDetailItem extends Item {

    private BoxDetail mBoxDetail;
    public BoxDetailItem(int type,BoxDetail mBoxDetail) {
        super(type);
        this.mBoxDetail = mBoxDetail;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.often_box_item, parent);
    }

    public BoxDetail getBoxDetail(){
        return mBoxDetail;
    }
}
