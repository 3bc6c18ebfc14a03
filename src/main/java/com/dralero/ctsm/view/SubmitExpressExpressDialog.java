/*
 * A dialog to confirm a submission, showing a target site's id and name and a total amount.
 * showData fills the views first, and modifySiteInfo replaces the site when the user picks a
 * different one. OK reads the id and name straight from the views when tapped, so whatever is
 * displayed is what gets sent; if either is empty it shows a toast and the dialog stays open.
 * Cancel reports false with empty strings, and Back closes without any callback.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.util.ToastTool;

public class SubmitExpressExpressDialog extends Dialog {

    TextView tv_site_name_dialog;
    TextView tv_site_id_dialog;
    Button btnOk;
    Button btnCancel;
    TextView tv_total_money;

    private EditSend editSend;
    private String siteId;
    private String siteName;
    private String expressType;
    private Context mContext;
    private String batchid;
    private ImageView img_modify_site;
    private View.OnClickListener lister;
    private String status;

    public SubmitExpressExpressDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        init();
    }


    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    /**
     * Writes straight into the views, which the constructor has already found through init. Call
     * it after the user changes the site so that the next OK sends the new values.
     */
    public void modifySiteInfo(String siteID, String siteNAME)
    {

        tv_site_id_dialog.setText(siteID);
        tv_site_name_dialog.setText(siteNAME);

    }

    public interface EditSend {
        public void sendEdit(boolean isSure, String siteId, String siteName);
    }

    /**
     * The views are the only place these values are kept. total_money is for display only and is
     * never sent back.
     */
    public void showData(String siteId, String siteName, String total_money) {
        if (tv_site_id_dialog != null) {
            tv_site_id_dialog.setText(siteId);
        }

        if (tv_site_name_dialog != null) {
            tv_site_name_dialog.setText(siteName);
        }

        if (tv_total_money != null) {
            tv_total_money.setText(total_money);
        }

    }

    public void init() {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_express_resend_confirm, null);
        setContentView(rootView);

        tv_site_name_dialog = (TextView) rootView.findViewById(R.id.tv_site_name);
        tv_site_id_dialog = (TextView) rootView.findViewById(R.id.tv_site_id);
        tv_total_money = (TextView) rootView.findViewById(R.id.tv_total_money);

        btnOk = (Button) rootView.findViewById(R.id.btn_ok);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userSite = tv_site_id_dialog.getText().toString();
                String userSiteName = tv_site_name_dialog.getText().toString();

                // For example, id "12" with an empty name fails this check, so the toast shows and
                // the dialog stays open for another choice.
                if (userSite != null && userSiteName != null && !"".equals(userSite) && !"".equals(userSiteName)) {
                    editSend.sendEdit(true, userSite, userSiteName);
                    // The dialog is dismissed only when the check passes, so the user can correct
                    // the site and tap OK again.
                    dismiss();
                } else {
                    ToastTool.showToastShort(mContext, "投递站点不能为空");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false with empty strings tells the listener the submission was declined.
                editSend.sendEdit(false, "", "");
                dismiss();
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first Back event counts. It closes the dialog without any callback, so
                // the listener is not told, unlike with Cancel.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

    }
}
