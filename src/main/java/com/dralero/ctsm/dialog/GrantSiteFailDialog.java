/*
 * A centered notice dialog with a text area and one OK button, stretched to full screen width when
 * shown. Its layout and views are set up in onCreate, which runs on the first show, so setContent
 * works only after show has been called. An OK click goes first to an optional external listener,
 * then always dismisses. show casts the stored context to Activity to read the display width, so
 * an Activity context is required.
 */
package com.dralero.ctsm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;

/**
 * dialog提示框
 */
public class GrantSiteFailDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Button btnOk;
    private View.OnClickListener listener;
    private TextView content;

    /**
     *  @param context
     * @param cancelable
     * @param cancelListener
     */
    public GrantSiteFailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        super(context,cancelable,cancelListener);
        this.mContext=context;
    }

    public GrantSiteFailDialog(Context context,int theme) {
        super(context,theme);
        this.mContext=context;
    }

    public GrantSiteFailDialog(Context context) {
        super(context);
        this.mContext=context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_grant_site_fail);

        getWindow().setGravity(Gravity.CENTER);
        setCancelable(true);
        initView();
    }

    private void initView() {
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        content = (TextView) findViewById(R.id.tv_show);
    }

    /**
     * Call only after show: content is assigned in initView from onCreate.
     */
    public void setContent(String info){
        content.setText(info);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The external listener receives the OK button view before the dialog is dismissed.
        if(listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }

    @Override
    public void show() {
        // Attributes are changed after super.show, so onCreate has run and the window is attached.
        super.show();
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度

        getWindow().setAttributes(p);
    }
}
