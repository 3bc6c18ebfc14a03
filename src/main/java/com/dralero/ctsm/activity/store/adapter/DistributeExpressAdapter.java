/*
 * Backs a pinned-section list with Item objects, each supplying its own view type, enabled flag
 * and view factory. getView creates an ItemView through the Item when no recycled row is given,
 * and otherwise rebinds the recycled one. setFindType stores a value and forces every row to be
 * rebuilt. Position 2 is the only pinned row.
 */
package com.dralero.ctsm.activity.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralero.ctsm.interfaces.PinnedSectionListAdapter;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

import java.util.List;

public class DistributeExpressAdapter extends BaseAdapter
        implements PinnedSectionListAdapter {

    private Context mContext;
    private List<Item> mItems;
    /**
     * Starts at -1 until setFindType is called.
     */
    private int findType = -1;

    public DistributeExpressAdapter(Context mContext, List<Item> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    public void setFindType(int findType) {
        this.findType = findType;
        // Notifying makes the list call getView again for each visible row.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Pinning depends on the position alone, not on the row's type.
        return position == 2;
    }

    @Override
    public int getViewTypeCount() {
        // Each Item.type must fall in 0..3, because ListView keeps one recycle pool per type and
        // rejects types outside the count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled Item cannot be clicked or selected in the list.
        return ((Item) getItem(position)).enabled;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Item item = (Item) getItem(position);
        ItemView itemView = (ItemView) view;
        // Only a missing row gets a new view and prepareItemView. Recycled rows are assumed to be
        // ItemViews and are only rebound.
        if (itemView == null) {
            itemView = item.newView(mContext, null);
            itemView.prepareItemView();
            itemView.setObject(item);
        }
        itemView.setObject(item);
        view = (View) itemView;
        view.setTag(item);
        return view;
    }
}
