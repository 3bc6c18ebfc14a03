/*
 * Adapts a list of Item objects for a pinned-section list. Each row's type, enabled state and view
 * come from its Item, and getView either builds a new ItemView through Item.newView or rebinds the
 * recycled one. The row at position 2 is the one reported as pinned.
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

public class DistributeRecodeAdapter extends BaseAdapter
        implements PinnedSectionListAdapter {

    private Context mContext;
    private List<Item> mItems;

    public DistributeRecodeAdapter(Context mContext, List<Item> mItems) {
        this.mContext = mContext;
        // The list is kept by reference, so later edits by the caller appear after
        // notifyDataSetChanged.
        this.mItems = mItems;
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
        // Position doubles as id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        return position == 2;
    }

    @Override
    public int getViewTypeCount() {
        // There are four recycle pools, so every Item.type must be between 0 and 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose Item is not enabled ignore clicks.
        return ((Item) getItem(position)).enabled;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Item item = (Item) getItem(position);
        ItemView itemView = (ItemView) view;
        // Without a recycled row, the Item builds its own view and prepareItemView runs once. A
        // recycled row is cast straight to ItemView.
        if (itemView == null) {
            itemView = item.newView(mContext, null);
            itemView.prepareItemView();
            itemView.setObject(item);
        }
        itemView.setObject(item);
        view = (View) itemView;
        // The row's tag carries its Item so listeners can recover it.
        view.setTag(item);
        return view;
    }
}
