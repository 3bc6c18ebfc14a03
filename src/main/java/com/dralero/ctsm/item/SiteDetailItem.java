/*
 * List row model that wraps one SiteDetail for the often_xiaoz_item layout. The constructor stores
 * the detail through the setter and the caller supplies the view type. The detail may be swapped
 * for another one afterwards.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.SiteDetail;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class SiteDetailItem extends Item {

    private SiteDetail siteDetail;
    public SiteDetailItem(int type,SiteDetail siteDetail) {
        super(type);
        setSiteDetail(siteDetail);
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.often_xiaoz_item, parent);
    }


    public SiteDetail getSiteDetail() {
        return siteDetail;
    }

    public void setSiteDetail(SiteDetail siteDetail) {
        this.siteDetail = siteDetail;
    }
}
