/*
 * Shows one row per empty cabinet with its name, a favourite star and a strip of box-size cells
 * that is rebuilt from the item's box list on each bind. Only the star click leaves the adapter,
 * through the delegate's onFavorite. The row click handler does nothing.
 */
package com.dralero.ctsm.activity.cabinetdelivery.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseRecyclerAdapter;
import com.dralero.ctsm.adapter.holder.MBaseViewHolder;
import com.dralero.ctsm.bean.BoxInfo;
import com.dralero.ctsm.bean.cabinetdelivery.EmptyCabinet;

public class EmptyCabinetListAdapter extends
        BaseRecyclerAdapter<EmptyCabinet, EmptyCabinetListAdapter.ViewHolder> {

    /**
     * May be null, in which case the favourite click is ignored.
     */
    private final OnCabinetOperation delegate;

    public EmptyCabinetListAdapter(OnCabinetOperation delegate) {
        super(R.layout.list_cell_empty_cabinet);
        this.delegate = delegate;
    }


    @Override
    protected void convert(ViewHolder holder, final EmptyCabinet item) {
        super.convert(holder, item);

        holder.name.setText(item.getCabinetName());
        //动态添加包裹大小的view
        holder.lyContainer.removeAllViews();
        // The strip has already been cleared, so a null box list leaves it empty rather than
        // showing the previous item's cells.
        if (item.getBoxItems() != null) {
            for (BoxInfo boxInfo : item.getBoxItems()) {
                // Inflated without a parent, so the cell takes the layout params built below
                // rather than those of the layout's root.
                View view = LayoutInflater.from(holder.lyContainer.getContext()).inflate(R.layout.item_empty_type, null);

                TextView tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
                TextView tvTypeCount = (TextView) view.findViewById(R.id.tv_type_count);

                tvTypeName.setText(boxInfo.getTypeName());
                // Appending "" makes the count text. An int passed straight to setText would be
                // read as a string resource id.
                tvTypeCount.setText(boxInfo.getUsableCount() + "");

                // Width 0 with weight 1 splits the strip evenly. Three box types each get a third
                // of the width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1f;
                holder.lyContainer.addView(view, lp);
            }
        }
        // The star sits on the left, filled when isIsCollected is true. It changes only when the
        // item is bound again.
        holder.favorite.setCompoundDrawablesWithIntrinsicBounds(item.isIsCollected() ? R.mipmap.star_full : R.mipmap.star_empty, 0, 0, 0);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item click currently has no action
            }
        });
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onFavorite(item);
                }
            }
        });
    }

    /**
     * Caches the views. Binding happens in the adapter's convert.
     */
    public static class ViewHolder extends MBaseViewHolder<EmptyCabinet> {
        public TextView name;
        private LinearLayout lyContainer;
        public TextView favorite;

        public ViewHolder(View itemView) {
            super(itemView);
            lyContainer = (LinearLayout) itemView.findViewById(R.id.ly_container);
            name = itemView.findViewById(R.id.tv_name);
            favorite = itemView.findViewById(R.id.btn_favorite);
        }

        @Override
        public void convert(EmptyCabinet cabinet) {
        }
    }

    public interface OnCabinetOperation {
        /**
         * 收藏／取消收藏格子口
         */
        void onFavorite(EmptyCabinet cabinet);

    }

}
