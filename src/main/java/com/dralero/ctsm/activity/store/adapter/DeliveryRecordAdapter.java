/*
 * Backs a pinned-section list with a list of Item objects. Each Item supplies its own view type,
 * enabled flag and view factory, and getView binds the Item into an ItemView, reusing a recycled
 * row when one is passed in. Only position 2 is reported as pinned.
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

public class DeliveryRecordAdapter extends BaseAdapter
        implements PinnedSectionListAdapter {

    private Context mContext;
    private List<Item> mItems;

    public DeliveryRecordAdapter(Context mContext, List<Item> mItems) {
        this.mContext = mContext;
        // The caller's list is held by reference, so the caller's changes show after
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
        // Ids are positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        return position == 2;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie in 0..3, so each Item.type
        // must stay below 4.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        return ((Item) getItem(position)).enabled;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Item item = (Item) getItem(position);
        ItemView itemView = (ItemView) view;
        // A null view means no recycled row exists. Otherwise the recycled view is cast to
        // ItemView, so every view type must produce an ItemView.
        if (itemView == null) {
            itemView = item.newView(mContext, null);
            itemView.prepareItemView();
            itemView.setObject(item);
        }
        itemView.setObject(item);
        view = (View) itemView;
        // Tagging the row with its Item lets click handlers read the bound Item back from the
        // view.
        view.setTag(item);
        return view;
    }
}
