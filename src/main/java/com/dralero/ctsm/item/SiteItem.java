/*
 * List row model for one Site, always of view type 1, whose view comes from item_select_site.
 * getSite reads the held site and setSite replaces it.
 */
package com.dralero.ctsm.item;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Site;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class SiteItem extends Item {

    private Site site;

    public SiteItem(Site site) {
        super(1);
        setSite(site);
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.item_select_site, parent);
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }
}
