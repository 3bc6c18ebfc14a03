/*
 * Bottom-anchored dialog that lets the user pick one of three notification choices on a wheel,
 * preselecting the given type and reporting the chosen index through OnPickTypeDelegate when OK is
 * tapped. The constructor builds the whole view through init, while onCreate only stretches the
 * window to full screen width. The nested ItemAdapter feeds the fixed labels to the wheel.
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
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PickWithdrawTypeDialog extends Dialog {

    private final OnPickTypeDelegate delegate;
    private WheelView typeWheel;
    private ItemAdapter adapter;

    public PickWithdrawTypeDialog(Context context, int type, OnPickTypeDelegate delegate) {
        super(context, R.style.Widget_Dialog_Bottom);
        this.delegate = delegate;
        init(context, type);
    }

    /**
     * Runs from the constructor because requestWindowFeature only takes effect before
     * setContentView, which is the last step here.
     */
    private void init(Context context, int type) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View bindView = getLayoutInflater().inflate(R.layout.dialog_pick_withdraw_type, null);

        List<String> list = new ArrayList<>();
        list.add("不通知");
        list.add("短信和微信一并通知");
        list.add("仅微信通知（如果有）");
        adapter = new ItemAdapter(list);

        // Types 0, 1 and 2 select the wheel row of the same index; any other value falls back to
        // row 0.
        int selectIndex = 0;
        switch (type) {
            case 0:
                selectIndex = 0;
                break;
            case 1:
                selectIndex = 1;
                break;
            case 2:
                selectIndex = 2;
                break;
        }

        typeWheel = bindView.findViewById(R.id.wheel_view);
        // Non-cyclic, so the wheel stops at the first and last of the three rows.
        typeWheel.setCyclic(false);
        typeWheel.setTextSize(18);
        typeWheel.setLineSpacingMultiplier(2.5f);
        typeWheel.setTextColorCenter(getContext().getResources().getColor(R.color.comm_text_color));
        typeWheel.setTextColorOut(getContext().getResources().getColor(R.color.text_third));
        typeWheel.setAdapter(adapter);
        typeWheel.setCurrentItem(selectIndex);

        bindView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bindView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the type; with a null delegate, OK only closes the
                // dialog.
                dismiss();
                if (delegate != null) {
                    delegate.onPickType(getType());
                }
            }
        });
        setContentView(bindView);
    }

    /**
     * Maps the wheel's current row back to a type: rows 0 to 2 map to themselves, and anything
     * else maps to 0.
     */
    private int getType() {
        int index = typeWheel.getCurrentItem();
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins the window to the bottom edge and sets its width to the display width, replacing
        // the default dialog width.
        getWindow().setGravity(Gravity.BOTTOM);
        Display dis = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dis.getWidth();
        getWindow().setAttributes(lp);
    }

    /**
     * Read-only wheel adapter over a list of labels; the constructor's list replaces the empty
     * default, so the caller's list is used as is.
     */
    static class ItemAdapter implements WheelAdapter<String> {

        private List<String> list = new ArrayList<>();

        public ItemAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        public String getByIndex(int index) {
            return list.get(index);
        }

        @Override
        public String getItem(int index) {
            return list.get(index);
        }

        @Override
        public int indexOf(String o) {
            return -1;
        }
    }

    public interface OnPickTypeDelegate {

        void onPickType(int type);
    }
}
