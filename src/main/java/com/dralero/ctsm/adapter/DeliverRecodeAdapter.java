/*
 * Adapts a list of Items for a pinned-section list. Each Item's type serves as the view type, and
 * type 2 marks section headers to pin. Each Item builds its own row view, which is reused only for
 * rows of the same type, then bound with setObject. A find type set here is pushed into every
 * StoreExpressListItemView before binding, and changing it rebinds the visible rows.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dralero.ctsm.interfaces.PinnedSectionListAdapter;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;
import com.dralero.ctsm.pinneview.StoreExpressListItemView;

import java.util.List;

/**
 * 置顶分组列表的适配器，每个Item自己创建并填充行视图；类型2的行（分组标题）置顶。
 */
public class DeliverRecodeAdapter extends BaseAdapter implements PinnedSectionListAdapter {

    private Context mContext;
    private List<Item> mItems;
    /**
     * 入库记录列表的显示类型，-1为未设置
     */
    private int mFindType = -1;

    public DeliverRecodeAdapter(Context mContext, List<Item> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    /**
     * notifyDataSetChanged makes visible rows rebind, so they pick up the new find type at once.
     */
    public void setFindType(int findType) {
        mFindType = findType;
        notifyDataSetChanged();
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
    public boolean isItemViewTypePinned(int viewType) {
        // Rows of type 2 are the ones the pinned-section list keeps stuck at the top.
        return viewType == 2;
    }

    @Override
    public int getViewTypeCount() {
        // Item.type必须在0..3之间
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands back only a recycled view of this same type, so the cast and reuse in
        // getView stay within one Item kind.
        return mItems.get(position).type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows, for example headers marked not enabled, cannot be clicked or selected.
        return mItems.get(position).enabled;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Item item = mItems.get(position);
        ItemView itemView = (ItemView) view;
        if (itemView == null) {
            // A new view is built by the Item only when nothing was recycled, and prepareItemView
            // runs once per new view, not on every bind.
            itemView = item.newView(mContext, null);
            itemView.prepareItemView();
        }
        // 显示类型要在填充数据之前设置
        if (itemView instanceof StoreExpressListItemView) {
            ((StoreExpressListItemView) itemView).setFindType(mFindType);
        }
        // setObject runs on every bind, for new and recycled views alike, so a row always shows
        // its current item.
        itemView.setObject(item);
        view = (View) itemView;
        // Tagging the row with its Item lets click handlers read the item straight from the view.
        view.setTag(item);
        return view;
    }
}
