/*
 * Generic quick-adapter base that hands each item to its own view holder type. The binding logic
 * therefore lives in subclasses of MBaseViewHolder rather than in the adapter.
 */
package com.dralero.ctsm.adapter;

import com.dralero.ctsm.adapter.holder.MBaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class BaseRecyclerAdapter<T, K extends MBaseViewHolder>
                          extends BaseQuickAdapter<T, K> {

    /**
     * Empties the backing list in place when there is one. It does not notify, so the caller
     * refreshes the view afterward.
     */
    public void clear(){
        if(mData != null){
            mData.clear();
        }
    }

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseRecyclerAdapter(List<T> data) {
        super(data);
    }

    public BaseRecyclerAdapter(int layoutResId) {
        super(layoutResId);
    }


    /**
     * The library passes the holder and the item here, and the holder's own convert does the
     * binding.
     */
    @Override
    protected void convert(K viewHolder, T item) {
        viewHolder.convert(item);
    }




}
