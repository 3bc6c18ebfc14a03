/*
 * Bottom-anchored, full-width wheel picker over a list of express companies. The constructor
 * builds the items, optionally putting a "不限" entry with id -1 first. It preselects the first item
 * whose id equals selectedId and wires both buttons before setting the content view. OK closes the
 * dialog and hands the company at the wheel's current index to the delegate; Cancel only closes
 * it.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

public class PickExpressCompanyDialog extends Dialog {
    private final OnPickExpressDelegate delegate;
    private ExpressAdapter adapter;

    public PickExpressCompanyDialog(Context context, List<ExpressCompanyV2> list, long selectedId, boolean isAddUnlimited, OnPickExpressDelegate delegate) {
        super(context, R.style.Widget_Dialog_Bottom);

        this.delegate = delegate;

        init(context, list, selectedId, isAddUnlimited);
    }

    private void init(Context context, List<ExpressCompanyV2> list, long selectedId, boolean isAddUnlimited) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_pick_express_company, null);

        // A new list is built, so adding the extra entry leaves the caller's list unchanged.
        List<ExpressCompanyV2> c = new ArrayList<>();
        if (isAddUnlimited) {
            ExpressCompanyV2 v = new ExpressCompanyV2();
            v.setComName("不限");
            v.setComId(-1L);
            c.add(v);
        }
        c.addAll(list);

        adapter = new ExpressAdapter(c);

        // Counts up to the first id match. Example: ids 3 and 7 with the extra entry and
        // selectedId 7 give items [-1, 3, 7] and index 2. With no match, the index ends equal to
        // the item count.
        int selectedIdx = 0;
        for (ExpressCompanyV2 com : c) {
            if (com.getComId() == selectedId)
                break;
            selectedIdx++;
        }

        final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheel_view);
        // Cyclic, so scrolling past the last company wraps around to the first.
        wheelView.setCyclic(true);
        wheelView.setTextSize(18);
        wheelView.setLineSpacingMultiplier(2.5f);
        wheelView.setTextColorCenter(getContext().getResources().getColor(R.color.text_deep_dark));
        wheelView.setTextColorOut(getContext().getResources().getColor(R.color.text_third));
        wheelView.setAdapter(adapter);

        wheelView.setCurrentItem(selectedIdx);

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is read from the wheel after dismiss; with no delegate nothing is
                // reported.
                dismiss();

                if (PickExpressCompanyDialog.this.delegate != null) {
                    PickExpressCompanyDialog.this.delegate.onPickExpress(adapter.getByIndex(wheelView.getCurrentItem()));
                }
            }
        });

        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显示在底部
        this.getWindow().setGravity(Gravity.BOTTOM);
        // 获得窗口对象
        Window dialogWindow = getWindow();
        // 获得窗口属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window width is set to the full display width so the bottom sheet spans the screen.
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
    }

    /**
     * Gives the wheel each company's name by index and maps an index back to its company. It keeps
     * the list it is given as its own.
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

        public ExpressCompanyV2 getByIndex(int idx) {
            return list.get(idx);
        }

        @Override
        public String getItem(int index) {
            return list.get(index).getComName();
        }

        @Override
        public int indexOf(String o) {
            return -1;
        }
    }

    public interface OnPickExpressDelegate {
        void onPickExpress(ExpressCompanyV2 selected);
    }
}
