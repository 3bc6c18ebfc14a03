/*
 * A confirmation dialog for re-delivery that shows a site id, a site name and a total amount.
 * showData fills the views and also remembers the id and name, and OK later sends exactly those
 * remembered values, not the text on screen. OK disables itself before calling back, so a second
 * tap cannot send twice; setBtnCliTrue turns it back on when the same instance is reused. Cancel
 * reports empty strings with false, and Back closes without any callback.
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
 * Description : 再次投递的时候弹出来的Dialog
 */
public class ShowExpressDeliverDialog extends Dialog
{

    private   Context mContext;
    private EditSend editSend;

    /**
     * 点击确定，发送的数据 Data
    */
    private String  siteId ;
    /**
     * Set only by showData. If showData is never called it stays null, and OK then passes null for
     * both values.
     */
    private String  siteName ;

    private TextView  tv_title ;
    private Button btnOk;
    private Button btnCancel;
    private  TextView tv_site_id ;
    private  TextView tv_site_name;
    private  TextView tv_total_money;

    public ShowExpressDeliverDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        init();
    }

    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    /**
     * total_money is shown but not kept, because the callback has no parameter for it. The views
     * already exist here, since init ran in the constructor.
     */
    public  void showData(String siteId,String siteName ,String total_money)
    {
        this.siteId = siteId ;
        this.siteName = siteName ;

        if(tv_site_id != null)
        {
            tv_site_id.setText(siteId);
        }

        if(tv_site_name != null)
        {
            tv_site_name.setText(siteName);
        }

        if(tv_total_money != null)
        {
            tv_total_money.setText(total_money);
        }

    }

    /**
     * Affects only the OK button. Pass true to accept taps again after an earlier OK tap disabled
     * it, for example when the same instance is shown again.
     */
    public  void  setBtnCliTrue(boolean flag)
    {
        if(btnOk != null)
        {
            btnOk.setClickable(flag);
        }
    }

    public interface EditSend {
        public void sendEdit(String  siteId , String siteName , boolean isDeliver);
    }

    public void init()
    {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_express_resend_confirm, null);
        setContentView(rootView);

        tv_site_id  = ( TextView ) rootView.findViewById(R.id.tv_site_id);
        tv_site_name = ( TextView ) rootView.findViewById(R.id.tv_site_name);
        tv_total_money = ( TextView ) rootView.findViewById(R.id.tv_total_money);


        btnOk = (Button)rootView.findViewById(R.id.btn_ok);
        btnOk.setText("确定");
        btnCancel =  (Button)rootView.findViewById(R.id.btn_cancel);
        btnCancel.setText("取消");

        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Disabled before the callback so that a quick double tap cannot deliver twice. It
                // stays off until setBtnCliTrue(true) is called.
                btnOk.setClickable(false);
                editSend.sendEdit(siteId , siteName , true);
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Empty strings with isDeliver false tell the listener the user declined. The
                // remembered site values are not sent.
                editSend.sendEdit("", "" , false);
                dismiss();
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first Back event counts. It closes the dialog without calling EditSend,
                // whereas Cancel reports false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

    }
}
