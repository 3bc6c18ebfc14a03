/*
 * Builds a bottom-anchored, full-width dialog in code with three stacked text rows and routes taps
 * on the first two to the callback. Every tap, including Cancel, dismisses the dialog first. The
 * callback is then chosen by comparing the tapped view with the two stored rows, so Cancel matches
 * neither and only closes.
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

/**
 * 底部弹出的选择头像/证件照来源：拍照、相册选取、取消
 */
public class AddUserPhotoDialog extends Dialog implements View.OnClickListener {
    /**
     * May be null; taps then only close the dialog.
     */
    private AddUserPhotoCallback addUserPhotoCallback;
    private TextView tvTakePicture, tvPhotoAlbum;

    public interface AddUserPhotoCallback {
        void takePicture();

        void photoAlbum();
    }

    public AddUserPhotoDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        tvTakePicture = addItem(layout, "拍照");
        tvPhotoAlbum = addItem(layout, "从相册选择");
        addItem(layout, "取消");
        setContentView(layout);
        // Pins the window to the bottom edge and stretches it to full width, with its height
        // fitting the three rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView addItem(LinearLayout layout, String text) {
        TextView item = new TextView(getContext());
        // Converts 15 dp to pixels, so density 2.0 gives 30 px on every side.
        int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setText(text);
        // All rows share this dialog as their listener, which is why onClick tells them apart by
        // identity.
        item.setOnClickListener(this);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setAddUserPhotoCallback(AddUserPhotoCallback addUserPhotoCallback) {
        this.addUserPhotoCallback = addUserPhotoCallback;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the dialog is already closed when the callback
        // runs.
        dismiss();
        if (addUserPhotoCallback == null) {
            return;
        }
        if (v == tvTakePicture) {
            addUserPhotoCallback.takePicture();
        } else if (v == tvPhotoAlbum) {
            addUserPhotoCallback.photoAlbum();
        }
    }
}
