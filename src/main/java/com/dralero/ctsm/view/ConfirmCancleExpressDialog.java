/*
 * Asks the user to confirm withdrawing a batch of express items sent to a site. The constructor
 * stores the site name, count, batch id and site id, then builds the view. OK forwards the site
 * and batch ids to the optional DoCancle callback and closes; Cancel and back only close.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;

public class ConfirmCancleExpressDialog extends Dialog {

    private String msiteName;

    private int mexpressCount;

    private String mbatchId;

    private String msiteId;

    private DoCancle doCancle;

    public DoCancle getDoCancle() {
        return doCancle;
    }

    public void setDoCancle(DoCancle doCancle) {
        this.doCancle = doCancle;
    }

    public ConfirmCancleExpressDialog(Context context, String siteName, int expressCount, String batchId,String siteId){
        super(context, R.style.CustomDialog);
        msiteName = siteName;
        mexpressCount = expressCount;
        mbatchId = batchId;
        msiteId = siteId;
        // init reads the stored fields, so they must be assigned before this call.
        init();
    }

    public void init(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_express_confirm_cancle, null);
        setContentView(contentView);

        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        // Parsed as HTML, so <br> breaks the line; e.g. site A with 3 items reads 您将撤回投递往:A的3件快递.
        // Markup inside a site name is rendered, not shown literally.
        tv_title.setText(Html.fromHtml("您将撤回投递往:"+msiteName+"的"+mexpressCount+"件快递,是否确定撤回?<br>（被撤回快递将保存在自提件快递中）"));
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        btnOk.setText("确定");
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btnCancel.setText("取消");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; without one, OK just closes the dialog.
                if(doCancle != null){
                    doCancle.cancle(msiteId,mbatchId);
                }
                ConfirmCancleExpressDialog.this.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmCancleExpressDialog.this.dismiss();
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press dismisses, not held repeats. Since the dialog is not
                // cancelable, this listener is how back closes it.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    ConfirmCancleExpressDialog.this.dismiss();
                }
                return false;
            }
        });


    }

    public interface DoCancle{
        void cancle(String siteId,String batchId);
    }

}
