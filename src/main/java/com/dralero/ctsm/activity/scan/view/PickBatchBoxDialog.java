/*
 * A bottom-anchored, full-width dialog that shows batch boxes on a cyclic wheel by grid name and
 * returns the chosen box to a delegate. The wheel starts on the entry whose box and grid indexes
 * both equal those of the given selection, or on the first entry when there is no selection.
 * Confirming dismisses the dialog and then passes the box at the wheel's current index.
 */
package com.dralero.ctsm.activity.scan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.batch.BatchBox;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PickBatchBoxDialog extends Dialog {

    private BatchBoxAdapter adapter;

    public interface OnPickBoxDelegate {
        void onPickBox(BatchBox gridBean);
    }

    private final OnPickBoxDelegate delegate;

    public PickBatchBoxDialog(Context context, List<BatchBox> list, BatchBox selectedBox, OnPickBoxDelegate delegate) {
        super(context, R.style.Widget_Dialog_Custom);
        this.delegate = delegate;
        init(context, list, selectedBox);
    }

    private void init(Context context, List<BatchBox> list, BatchBox selectedBox) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = getLayoutInflater().inflate(R.layout.dialog_pick_express_company, null);
        // The wheel works on a copy, so later additions or removals in the caller's list do not
        // change the entries shown.
        List<BatchBox> listTemp = new ArrayList<>();
        listTemp.addAll(list);
        adapter = new BatchBoxAdapter(listTemp);
        int position = 0;
        if (selectedBox != null) {
            for (BatchBox box : listTemp) {
                // Boxes are matched by their box and grid indexes, not by object identity, so an
                // equal box from a freshly built list still selects the right entry.
                if (selectedBox.getBoxIndex() == box.getBoxIndex() && selectedBox.getGridIndex() == box.getGridIndex()) {
                    break;
                }
                position++;
            }
        }

        WheelView wv = rootView.findViewById(R.id.wheel_view);
        // Cyclic, so scrolling past the last entry wraps to the first.
        wv.setCyclic(true);
        wv.setTextSize(18f);
        wv.setLineSpacingMultiplier(2.5f);
        wv.setTextColorCenter(getContext().getResources().getColor(R.color.text_deep_dark));
        wv.setTextColorOut(getContext().getResources().getColor(R.color.text_third));
        wv.setAdapter(adapter);
        wv.setCurrentItem(position);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (delegate != null) {
                    // getCurrentItem indexes the copied list, and getByIndex maps it back to the
                    // BatchBox behind the shown name.
                    delegate.onPickBox(adapter.getByIndex(wv.getCurrentItem()));
                }
            }
        });
        this.setContentView(rootView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full display width, together with the bottom gravity set above, makes the dialog span
        // the lower edge of the screen.
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    /**
     * Exposes each box to the wheel as its grid name while keeping the box itself retrievable by
     * position.
     */
    static class BatchBoxAdapter implements WheelAdapter<String> {

        private List<BatchBox> list = new ArrayList<>();

        public BatchBoxAdapter(List<BatchBox> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return this.list.size();
        }

        public BatchBox getByIndex(int index) {
            return list.get(index);
        }

        @Override
        public String getItem(int index) {
            return list.get(index).getGridName();
        }

        @Override
        public int indexOf(String o) {
            return -1;
        }
    }
}
