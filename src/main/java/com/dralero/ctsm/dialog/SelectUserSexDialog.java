/*
 * Bottom-anchored, full-width dialog built in code with Male, Female and Cancel rows. Cancel
 * closes the dialog itself. The two choices carry fixed ids and get whatever listener setListener
 * supplies, so the caller tells them apart by view id and must dismiss the dialog itself.
 */
package com.dralero.ctsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;

/**
 * 底部弹出的性别选择，男/女的点击交给setListener设置的监听（按R.id.tv_user_sex_man/tv_user_sex_woman区分）
 */
public class SelectUserSexDialog extends Dialog {
    private TextView tvMan, tvWoman;

    public SelectUserSexDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        tvMan = addItem(layout, "男", R.id.tv_user_sex_man);
        tvWoman = addItem(layout, "女", R.id.tv_user_sex_woman);
        // Cancel gets NO_ID and its own listener, which only dismisses the dialog.
        addItem(layout, "取消", View.NO_ID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView addItem(LinearLayout layout, String text, int id) {
        TextView item = new TextView(getContext());
        // 15 dp as pixels, truncated by the int cast, so density 1.5 gives 22 px.
        int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setText(text);
        item.setId(id);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * Until this is called, tapping Male or Female does nothing; a second call replaces the
     * listener on both rows.
     */
    public void setListener(View.OnClickListener listener) {
        tvMan.setOnClickListener(listener);
        tvWoman.setOnClickListener(listener);
    }
}
