/*
 * Bottom-sheet picker that offers two fixed options on a non-cyclic wheel and reports the chosen
 * position to an OnPickMethodDelegate. The constructor builds the whole content view before
 * onCreate runs, and onCreate then pins the window to the bottom edge at full display width. The
 * delegate is called only from the OK button; cancel and any other dismissal report nothing.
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

public class PickBoxMethodDialog extends Dialog {
    /**
     * May be null, in which case OK only closes the dialog.
     */
    private final OnPickMethodDelegate delegate;
    private ItemAdapter adapter;
    private WheelView wv;

    public PickBoxMethodDialog(Context context, int checked, OnPickMethodDelegate delegate) {
        super(context, R.style.Widget_Dialog_Bottom);
        this.delegate = delegate;
        init(context, checked);
    }

    private void init(Context context, int checked) {
        // Must come before setContentView, which is why the content view is set at the very end of
        // init.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_pick_express_company, null);

        List<String> list = new ArrayList<>();
        // The first option is position 0 and this one is position 1; the delegate receives these
        // positions, not the text.
        list.add("按格口类型选柜");
        list.add("按格口图选柜");

        adapter = new ItemAdapter(list);

        wv = view.findViewById(R.id.wheel_view);
        wv.setCyclic(false);
        wv.setTextSize(18);
        wv.setLineSpacingMultiplier(2.5f);
        wv.setTextColorCenter(getContext().getResources().getColor(R.color.text_deep_dark));
        wv.setTextColorOut(getContext().getResources().getColor(R.color.text_third));
        wv.setAdapter(adapter);

        // Any checked value other than 0, for example 5 or -1, selects position 1.
        wv.setCurrentItem(checked == 0 ? 0 : 1);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal starts before the callback, so the delegate runs while the dialog is
                // already closing.
                dismiss();
                if (delegate != null) {
                    delegate.onPickExpress(wv.getCurrentItem());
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

        // getWidth gives the display width in pixels, so the sheet spans the whole screen width.
        Display display = window.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = display.getWidth();
        window.setAttributes(params);
    }

    /**
     * Serves the option strings by position. indexOf returns -1 for every string, so lookups by
     * text find nothing.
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

        /**
         * Replaces the list reference that all the getters read.
         */
        public void setData(List<String> list) {
            this.list = list;
        }

        @Override
        public int indexOf(String o) {
            return -1;
        }
    }

    public interface OnPickMethodDelegate {
        void onPickExpress(int index);
    }
}
