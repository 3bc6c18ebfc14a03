/*
 * Bottom-sheet wheel for choosing one express company from a caller's list, with an optional
 * leading entry whose label falls back to a default when the given title is empty or null. The
 * pre-selected company's id is matched against the combined list to set the starting position. OK
 * passes the ExpressCompanyV2 at the wheel's current position to the delegate. The five-argument
 * constructor forwards with the default title; onCreate then pins the window to the bottom edge at
 * full display width.
 */
package com.dralero.ctsm.activity.cabinetdelivery.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PickSimpleExpressCompanyDialog extends Dialog {
    private final OnPickExpressDelegate delegate;
    private ExpressAdapter adapter;
    private WheelView wv;
    private ExpressCompanyV2 express;
    /**
     * Stays 0 when nothing is pre-selected. The extra entry gets no id here, so whether it matches
     * 0 depends on ExpressCompanyV2's default value.
     */
    private long mId;

    public PickSimpleExpressCompanyDialog(Context context, ExpressCompanyV2 checkedExpress, List<ExpressCompanyV2> list, boolean needOther, OnPickExpressDelegate delegate) {
        this(context, checkedExpress, list, needOther, "全部", delegate);
    }

    public PickSimpleExpressCompanyDialog(Context context, ExpressCompanyV2 checkedExpress, List<ExpressCompanyV2> list, boolean needOther, String otherTitle, OnPickExpressDelegate delegate) {
        super(context, R.style.Widget_Dialog_Bottom);
        this.delegate = delegate;
        init(context, checkedExpress, needOther, otherTitle, list);
    }

    private void init(Context context, ExpressCompanyV2 checkedCompany, boolean needAll, String allTitle, List<ExpressCompanyV2> list) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_pick_express_company, null);
        express = checkedCompany;
        if (checkedCompany != null) {
            mId = checkedCompany.getComId();
        }

        List<ExpressCompanyV2> realList = new ArrayList<>();
        if (needAll) {
            ExpressCompanyV2 expressCompany = new ExpressCompanyV2();
            // TextUtils.isEmpty treats both null and "" as empty, so either one gets the default
            // label.
            expressCompany.setComName(TextUtils.isEmpty(allTitle) ? "全部" : allTitle);
            // Only the name is set on this entry, so a delegate that receives it gets an object
            // with no id set by this code.
            realList.add(0, expressCompany);
        }
        realList.addAll(list);

        adapter = new ExpressAdapter(realList);

        // index counts positions in the wheel's list, matched by company id; with duplicate ids
        // the first match wins.
        int index = 0;
        for (ExpressCompanyV2 e : realList) {
            if (e.getComId() == mId) {
                break;
            }
            index++;
        }

        // With no match, index equals the list size, e.g. 4 for four entries, so the wheel starts
        // at position 0.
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
                    // Wheel positions and the adapter share the combined list, so no offset for
                    // the extra entry is needed here.
                    delegate.onPickExpress(adapter.getByIndex(wv.getCurrentItem()));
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
     * Displays company names, while getByIndex returns the full object. indexOf returns -1 for
     * every string.
     */
    static class ExpressAdapter implements WheelAdapter<String> {
        private List<ExpressCompanyV2> list = new ArrayList<>();

        public ExpressAdapter(List<ExpressCompanyV2> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        public ExpressCompanyV2 getByIndex(int index) {
            return list.get(index);
        }

        @Override
        public String getItem(int index) {
            return list.get(index).getComName();
        }

        /**
         * Replaces the list reference that all the getters read.
         */
        public void setData(List<ExpressCompanyV2> list) {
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
    public interface OnPickExpressDelegate {
        void onPickExpress(ExpressCompanyV2 company);
    }
}
