/*
 * Shows two text fields for an IP address and a port, with OK and Cancel buttons. OK checks that
 * neither field is empty, showing a short toast and staying open if one is. Otherwise it prints
 * two separator lines to standard output and closes. Cancel and a single back press close it
 * directly, and touching outside does not cancel it. showData and setBtnCliTrue touch a view only
 * when that view's field is non-null, so they do not fail when a view is missing.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.util.ToastTool;

public class ModifyIpPortDialog extends Dialog {
    private Context mContext;

    EditText et_ip;
    EditText et_port;
    private Button btnOk;
    private Button btnCancel;

    /**
     * Set through setEditSend; stays null until a caller installs one.
     */
    private EditSend editSend;

    public interface EditSend {
        public void sendEdit(String siteId, String siteName, boolean isEnforceIn);
    }

    public ModifyIpPortDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        init();
    }

    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    private String siteId;
    private String siteName;
    /**
     * 代收点编号
     */
    private TextView tv_site_id;
    /**
     * 代收点名称
     */
    private TextView tv_site_name;
    /**
     * 总费用
     */
    private TextView tv_total_money;

    /**
     * Stores the id and name in fields, then writes each of the three values into its TextView,
     * skipping any view that is null.
     */
    public void showData(String siteId, String siteName, String totalMoney) {
        this.siteId = siteId;
        this.siteName = siteName;
        if (tv_site_id != null)
            tv_site_id.setText(siteId);
        if (tv_site_name != null)
            tv_site_name.setText(siteName);
        if (tv_total_money != null)
            tv_total_money.setText(totalMoney);
    }

    /**
     * Turns tap handling on OK on or off; guarded so a null button is ignored.
     */
    public void setBtnCliTrue(boolean clickable) {
        if (btnOk != null)
            btnOk.setClickable(clickable);
    }

    public void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_modify_ip_port, null);
        setContentView(contentView);

        et_ip = (EditText) contentView.findViewById(R.id.et_ip);
        et_port = (EditText) contentView.findViewById(R.id.et_port);

        btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        // Labels are set in code, so they replace whatever text the layout gives the buttons.
        btnOk.setText("确定");
        btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btnCancel.setText("取消");

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String ip = et_ip.getText().toString();
                String port = et_port.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces passes this
                // check.
                if ("".equals(ip)) {
                    ToastTool.showToastShort(mContext, "ip不能为空");
                    return;
                }
                if ("".equals(port)) {
                    ToastTool.showToastShort(mContext, "端口不能为空");
                    return;
                }

                System.out.println("--------------------------分隔线");

                System.out.println("--------------------------分隔线");

                dismiss();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With cancelling off, the key listener below is what closes the dialog on back, and only
        // for the first back event.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

    }
}
