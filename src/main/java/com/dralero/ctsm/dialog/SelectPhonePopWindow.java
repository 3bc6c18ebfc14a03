/*
 * Builds a popup in code that lists candidate phone numbers under a grey header row, followed by a
 * manual-entry row. Tapping a number hands that number to the callback, and tapping the last row
 * calls onInput; the header has no listener. The popup does not dismiss itself on these taps, so
 * the callback's owner must close it. Touches outside the popup close it.
 */
package com.dralero.ctsm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 底部弹出的手机号确认：点击号码选用该号码，点击“手动输入”改为手工输入
 */
public class SelectPhonePopWindow extends PopupWindow {
    /**
     * Read at tap time, so replacing it through the setter also affects rows that are already
     * built.
     */
    private IPhoneSelectCallBack iPhoneSelectCallBack;

    public interface IPhoneSelectCallBack {
        void onPhoneSelect(String phone);

        void onInput();
    }

    public SelectPhonePopWindow(Context context, List<String> phones, IPhoneSelectCallBack callBack) {
        // Java requires the super call first, so the content layout is created inside that call
        // and fetched back with getContentView.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iPhoneSelectCallBack = callBack;
        LinearLayout layout = (LinearLayout) getContentView();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addItem(layout, "新用户，请确认手机号", null).setTextColor(Color.GRAY);
        // One row per entry, in list order and at 20 sp. An empty list leaves only the header and
        // manual-entry rows, and phones must not be null.
        for (final String phone : phones) {
            addItem(layout, phone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iPhoneSelectCallBack != null) {
                        iPhoneSelectCallBack.onPhoneSelect(phone);
                    }
                }
            }).setTextSize(20);
        }
        addItem(layout, "手动输入", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPhoneSelectCallBack != null) {
                    iPhoneSelectCallBack.onInput();
                }
            }
        });
        // A background drawable is set alongside outside-touchable so that touches outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    private TextView addItem(LinearLayout layout, String text, View.OnClickListener listener) {
        TextView item = new TextView(layout.getContext());
        // 12 dp in pixels, slightly tighter than the 15 dp rows of the photo and sex dialogs.
        int padding = (int) (12 * layout.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setText(text);
        // A null listener leaves the header row with no click handler.
        item.setOnClickListener(listener);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setiPhoneSelectCallBack(IPhoneSelectCallBack iPhoneSelectCallBack) {
        this.iPhoneSelectCallBack = iPhoneSelectCallBack;
    }
}
