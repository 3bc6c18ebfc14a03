/*
 * A confirmation dialog with fixed text asking whether to leave while delivery info is unsaved. OK
 * hands the status string given at construction back through EditSend and then closes. Cancel and
 * the Back key only close. init runs from the constructor, so the views exist as soon as the
 * object is built.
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

public class ShowConfirmBackDialog extends Dialog
{

    TextView tv_title ;
    Button btnOk;
    Button btnCancel;
    private EditSend editSend;
    private Context mContext;
    /**
     * Passed back unchanged to EditSend.sendEdit when OK is tapped; it is not read anywhere else
     * here.
     */
    private String status;

    public ShowConfirmBackDialog(Context context, String status) {
        super(context, R.style.CustomDialog);
        mContext = context;
        this.status = status;
        init();
    }

    /**
     * Must be set before OK is tapped, because the OK handler calls it directly.
     */
    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    public interface EditSend {
        public void sendEdit(String status);
    }

    public void init() {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_express_confirm, null);
        setContentView(rootView);

        tv_title = (TextView) rootView.findViewById(R.id.tv_title);


        tv_title.setText("您的投递信息还未保存,是否确认退出?");
        btnOk = (Button)rootView.findViewById(R.id.btn_ok);
        btnOk.setText("确定");
        btnCancel =  (Button)rootView.findViewById(R.id.btn_cancel);
        btnCancel.setText("取消");

        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editSend.sendEdit(status);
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

        // Outside touches and the framework's own Back cancel are both turned off, which leaves
        // the key listener below as the only Back path.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 skips the auto-repeat events of a held key. Returning false
                // leaves the key unconsumed, but the dialog is not cancelable, so the framework
                // does nothing more. This dismiss closes the dialog without calling EditSend.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

    }
}
