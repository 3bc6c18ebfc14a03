/*
 * A dialog that shows a failure message, passed in at construction, under a fixed "delivery
 * failed" title, with one action button labelled for recharging now. Tapping that button returns
 * the status and type given to the constructor through EditSend and closes the dialog. Back closes
 * it without any callback.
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

public class ShowFailInfoDialog extends Dialog
{

    TextView tv_fail_info ;
    TextView tv_fail_title ;
    Button btnOk;
    Button btnCancel;
    private EditSend editSend;
    private Context mContext;
    private String failExpress;
    private String type;
    /**
     * type and status are not read here; they are only handed back through sendEdit.
     */
    private String status;

    public ShowFailInfoDialog(Context context, String failExpress, String type , String status) {
        super(context, R.style.CustomDialog);
        mContext = context;
        this.failExpress = failExpress;
        this.type = type;
        this.status = status;
        init();
    }

    /**
     * Must be set before the button is tapped, because the handler calls it directly.
     */
    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    public interface EditSend {
        public void sendEdit(String status , String type);
    }


    public void init() {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_express_submit_failinfo, null);
        setContentView(rootView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        tv_fail_info = (TextView) rootView.findViewById(R.id.tv_fail_info);
        tv_fail_title = (TextView) rootView.findViewById(R.id.tv_fail_title);

        tv_fail_title.setText("投递失败");

        tv_fail_info.setText(failExpress);
        btnOk = (Button)rootView.findViewById(R.id.btn_ok);
        btnCancel =  (Button)rootView.findViewById(R.id.btn_cancel);
        btnOk.setText("立即充值");
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The arguments go in status, type order, the reverse of the constructor's type,
                // status order. For example, new ShowFailInfoDialog(ctx, msg, "A", "B") calls
                // sendEdit("B", "A").
                editSend.sendEdit(status , type);
                dismiss();
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first Back event counts. It closes the dialog without calling EditSend.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

    }
}
