/*
 * A yes/no dialog asking whether to delete everything. OK calls EditSend.sendEdit() with no
 * arguments and closes, while Cancel and Back only close. It reuses the shared confirmation layout
 * and sets its own title and button texts in init, which the constructor calls.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;

/**
 * Description : 是否全部删除的Dialog
 */
public class ShowDelExpressDialog extends Dialog
{

    private EditSend editSend;

    public ShowDelExpressDialog(Context context) {
        super(context, R.style.CustomDialog);
        init();
    }

    /**
     * Must be set before OK is tapped, because the OK handler calls it without a check.
     */
    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    public interface EditSend {
        public void sendEdit();
    }

    public void init() {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_express_confirm, null);
        setContentView(rootView);

        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);


        tv_title.setText("是否确认全部删除?");
        Button btnOk = (Button)rootView.findViewById(R.id.btn_ok);
        btnOk.setText("确定");
        Button btnCancel =  (Button)rootView.findViewById(R.id.btn_cancel);
        btnCancel.setText("取消");

        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The deletion itself is left to the listener; this dialog only reports that the
                // user chose it.
                editSend.sendEdit();
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();

            }
        });

        // With outside touches and the default cancel turned off, the only ways out are the two
        // buttons and the Back handler below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first Back event counts. It closes the dialog without notifying the
                // listener, so Back acts like Cancel.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

    }
}
