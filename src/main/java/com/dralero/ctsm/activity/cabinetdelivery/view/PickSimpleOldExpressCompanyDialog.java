/*
 * Bottom-sheet wheel for picking an ExpressCompany from a caller's list whose ids are compared as
 * strings, optionally headed by an extra entry labelled with the given title or a default. The
 * starting position is searched for in the caller's list and then shifted by one when the extra
 * entry sits in front. OK hands the object at the wheel's position to the delegate, and onCreate
 * pins the window to the bottom edge at full display width.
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
import com.dralero.ctsm.bean.ExpressCompany;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PickSimpleOldExpressCompanyDialog extends Dialog {
    private final OnPickExpressDelegate delegate;
    private ExpressAdapter adapter;
    private WheelView wv;
    private ExpressCompany express;
    /**
     * Stays null when nothing is pre-selected. String equals then returns false for each entry, so
     * the search runs to the end and the wheel starts at 0.
     */
    private String mId;

    public PickSimpleOldExpressCompanyDialog(Context context, ExpressCompany checkedExpress, List<ExpressCompany> list, boolean needOther, OnPickExpressDelegate delegate) {
        this(context, checkedExpress, list, needOther, "全部", delegate);
    }

    public PickSimpleOldExpressCompanyDialog(Context context, ExpressCompany checkedExpress, List<ExpressCompany> list, boolean needOther, String otherTitle, OnPickExpressDelegate delegate) {
        super(context, R.style.Widget_Dialog_Bottom);
        this.delegate = delegate;
        init(context, checkedExpress, needOther, otherTitle, list);
    }

    private void init(Context context, ExpressCompany checkedCompany, boolean needAll, String allTitle, List<ExpressCompany> list) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_pick_express_company, null);
        express = checkedCompany;
        if (checkedCompany != null) {
            mId = checkedCompany.getExpressCompanyId();
        }

        List<ExpressCompany> realList = new ArrayList<>();
        if (needAll) {
            ExpressCompany expressCompany = new ExpressCompany();
            // TextUtils.isEmpty treats both null and "" as empty, so either one gets the default
            // label. Only the name is set on this entry.
            expressCompany.setCompanyName(TextUtils.isEmpty(allTitle) ? "全部" : allTitle);
            realList.add(0, expressCompany);
        }
        realList.addAll(list);

        adapter = new ExpressAdapter(realList);

        int index = 0;
        // The loop walks the caller's list, not realList, so index is a position without the extra
        // entry and is corrected below.
        for (ExpressCompany e : list) {
            // Ids are compared by content with equals, so equal strings from different objects
            // still match.
            if (e.getExpressCompanyId().equals(mId)) {
                break;
            }
            index++;
        }

        // Example: with needAll true and a match at list position 2, index becomes 3, which is
        // that company's slot in the wheel. With no match, index is reset to 0 without the shift,
        // which selects the extra entry when it is present.
        if (index >= list.size()) {
            index = 0;
        } else if (needAll) {
            index++;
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
                    // The adapter holds the combined list, so the corrected wheel position maps
                    // straight to the chosen object.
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
        private List<ExpressCompany> list = new ArrayList<>();

        public ExpressAdapter(List<ExpressCompany> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        public ExpressCompany getByIndex(int index) {
            return list.get(index);
        }

        @Override
        public String getItem(int index) {
            return list.get(index).getCompanyName();
        }

        /**
         * Replaces the list reference that all the getters read.
         */
        public void setData(List<ExpressCompany> list) {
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
        void onPickExpress(ExpressCompany company);
    }
}
