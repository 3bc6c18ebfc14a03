/*
 * Bottom-sheet wheel for choosing one cabinet from a caller's list, optionally headed by an extra
 * entry with cabinet id 0. The starting position is found by matching the pre-selected cabinet's
 * id against the combined list. OK hands the Cabinet at the wheel's current position to the
 * delegate. The constructor builds the content, then onCreate pins the window to the bottom edge
 * at full display width.
 */
package com.dralero.ctsm.activity.cabinetdelivery.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Cabinet;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PickSimpleCabinetDialog extends Dialog {
    private final OnPickCabinetDelegate delegate;
    private CabinetAdapter adapter;
    private WheelView wv;
    /**
     * Kept as given; the shown code reads only its id, copied into mId.
     */
    private Cabinet express;
    /**
     * Stays 0 when nothing is pre-selected, so the search then stops at the first entry whose id
     * is 0, which is the extra entry when needAll is true.
     */
    private long mId;

    public PickSimpleCabinetDialog(Context context, Cabinet checkedExpress, List<Cabinet> list, boolean needOther, OnPickCabinetDelegate delegate) {
        super(context, R.style.Widget_Dialog_Bottom);
        this.delegate = delegate;
        init(context, checkedExpress, needOther, list);
    }

    private void init(Context context, Cabinet checkedCompany, boolean needAll, List<Cabinet> list) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_pick_cabinet, null);
        express = checkedCompany;
        if (checkedCompany != null) {
            mId = checkedCompany.getCabinetId();
        }

        // The extra entry is inserted at position 0 so it heads the combined list; the caller's
        // list is only read, not changed.
        List<Cabinet> realList = new ArrayList<>();
        if (needAll) {
            Cabinet expressCompany = new Cabinet();
            expressCompany.setCabinetId(0);
            expressCompany.setCabinetName("全部");
            realList.add(0, expressCompany);
        }
        realList.addAll(list);

        adapter = new CabinetAdapter(realList);

        // index counts positions in the combined list, matched by cabinet id; with duplicate ids
        // the first match wins.
        int index = 0;
        for (Cabinet e : realList) {
            if (e.getCabinetId() == mId) {
                break;
            }
            index++;
        }

        // With no match the loop leaves index equal to the size, e.g. 3 for three entries, so the
        // wheel falls back to position 0.
        if (index >= realList.size()) {
            index = 0;
        }

        wv = view.findViewById(R.id.wheel_view);
        wv.setCyclic(false);
        wv.setTextSize(18);
        wv.setLineSpacingMultiplier(2.5f);
        wv.setTextColorCenter(getContext().getResources().getColor(R.color.text_deep_dark));
        wv.setTextColorOut(getContext().getResources().getColor(R.color.text_third));
        wv.setAdapter(adapter);
        wv.setCurrentItem(index);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (delegate != null) {
                    // Wheel positions and the adapter refer to the same combined list, so the
                    // position maps directly to a Cabinet, possibly the extra id-0 entry.
                    delegate.onPickCabinet(adapter.getByIndex(wv.getCurrentItem()));
                }
            }
        });

        setContentView(view);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        Display display = window.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);
    }

    /**
     * The wheel shows each cabinet's name, while getByIndex returns the Cabinet itself. indexOf
     * returns -1 for every name.
     */
    static class CabinetAdapter implements WheelAdapter<String> {
        private List<Cabinet> list = new ArrayList<>();

        public CabinetAdapter(List<Cabinet> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        public Cabinet getByIndex(int index) {
            return list.get(index);
        }

        @Override
        public String getItem(int index) {
            return list.get(index).getCabinetName();
        }

        /**
         * Replaces the list reference that all the getters read.
         */
        public void setData(List<Cabinet> list) {
            this.list = list;
        }

        @Override
        public int indexOf(String o) {
            return -1;
        }
    }

    /**
     * Called only from the OK button, after dismissal has started.
     */
    public interface OnPickCabinetDelegate {
        void onPickCabinet(Cabinet company);
    }
}
