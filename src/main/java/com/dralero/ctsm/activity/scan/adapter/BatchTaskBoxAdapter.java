/*
 * Binds each BatchBox to a list row showing its grid name, an open/closed label and an
 * occupied/available label, each colored by the same boolean that picks its text. The reopen
 * button shows only for boxes that are not occupied. It reports taps through
 * BatchBoxOperationCallback.open, which is skipped when the callback is null.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.batch.BatchBox;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BatchTaskBoxAdapter extends BaseQuickAdapter<BatchBox, BatchTaskBoxAdapter.ViewHolder> {
    private BatchBoxOperationCallback callback;

    public BatchTaskBoxAdapter(BatchBoxOperationCallback callback, List<BatchBox> boxList) {
        super(R.layout.list_cell_batch_box);
        this.callback = callback;
        setNewData(boxList);
    }

    @Override
    protected void convert(ViewHolder helper, final BatchBox item) {
        helper.setText(R.id.tv_box, item.getGridName());
        helper.setText(R.id.tv_open, item.isOpen() ? "待关门" : "已关门");
        helper.setText(R.id.tv_occupy, item.isOccupy() ? "已占用" : "可用");
        // The button is fetched first because its Resources are used to resolve both label colors
        // below.
        View btn = helper.getView(R.id.btn_reopen);
        helper.setTextColor(R.id.tv_open,
                btn.getResources().getColor(item.isOpen() ? R.color.main_color : R.color.text_third));
        helper.setTextColor(R.id.tv_occupy,
                btn.getResources().getColor(item.isOccupy() ? R.color.light_green : R.color.text_third));
        // Visibility is set on every bind, so a recycled row never keeps the previous box's button
        // state.
        btn.setVisibility(item.isOccupy() ? View.GONE : View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.open(item);
            }
        });
    }

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface BatchBoxOperationCallback {
        void open(BatchBox batchBox);
    }
}
