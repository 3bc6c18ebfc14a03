/*
 * A LinearLayout showing two phone numbers, a site phone and a user phone, each with a description
 * line, all inflated from one layout in the two-argument (XML) constructor. Callers fill the
 * numbers with setData and the labels with setPhoneDesc. Tapping either row reads the number shown
 * in that row's TextView at that moment and opens MakePhoneDialog with it, so the dialog uses what
 * is on screen rather than a stored copy.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.dialog.MakePhoneDialog;

/**
 * Description : 投递详情中的站点号码和用户号码
 */
public class SendExpressPhoneLayout extends LinearLayout implements View.OnClickListener
{
    /**
     * Handed to MakePhoneDialog. Only the two-argument constructor sets it, and that is the
     * constructor used when the view is inflated from XML.
     */
    private   Context mContext;

    public SendExpressPhoneLayout(Context context)
    {
        super(context);
    }

    public  SendExpressPhoneLayout(Context context,AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context ;
        // attachToRoot is true, so the inflated children become direct children of this layout and
        // findViewById on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.activity_send_express_batch_detail_header_phone, this, true);
        findViewById(R.id.layout_site_phone).setOnClickListener(this);
        findViewById(R.id.layout_user_phone).setOnClickListener(this);
    }

    public SendExpressPhoneLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setData(String sitePhone,String userPhone)
    {
        // A null or empty value is skipped, so the view keeps its earlier text. For example,
        // setData(null, "123") changes only the user number.
        if(!TextUtils.isEmpty(sitePhone))
        {
             TextView tv_site_phone =  (TextView)findViewById(R.id.tv_site_phone);
             tv_site_phone.setText(sitePhone);
        }
        if(!TextUtils.isEmpty(userPhone))
        {
            TextView tv_user_phone =  (TextView)findViewById(R.id.tv_user_phone);
            tv_user_phone.setText(userPhone);
        }
    }

    public void setPhoneDesc(String sitePhoneDesc,String userPhoneDesc)
    {
        if(!TextUtils.isEmpty(sitePhoneDesc))
        {
            TextView  tv_site_phone_desc =  (TextView)findViewById(R.id.tv_site_phone_desc);
            tv_site_phone_desc.setText(sitePhoneDesc);
        }
        if(!TextUtils.isEmpty(userPhoneDesc))
        {
            TextView  tv_user_phone_desc =  (TextView)findViewById(R.id.tv_user_phone_desc);
            tv_user_phone_desc.setText(userPhoneDesc);
        }
    }

    /**
     * Empty text, such as a row that was never filled and has no default text, opens nothing. Any
     * exception from building or showing the dialog is caught and dropped, so the tap then has no
     * visible effect.
     */
    private void showMakePhoneDialog(String phone)
    {
        if(TextUtils.isEmpty(phone))
        {
            return ;
        }
        try {
            MakePhoneDialog makePhoneDialog = new MakePhoneDialog(mContext, phone);
            makePhoneDialog.show();
        }catch (Exception e)
        {
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Each row reads its number from its TextView when it is tapped, so a later setData
            // call is picked up.
            case  R.id.layout_site_phone :
            {
                TextView tv_site_phone =  (TextView)findViewById(R.id.tv_site_phone);
                showMakePhoneDialog( tv_site_phone.getText().toString());
            }
            break ;
            case  R.id.layout_user_phone :
            {
                TextView tv_user_phone =  (TextView)findViewById(R.id.tv_user_phone);
                showMakePhoneDialog(tv_user_phone.getText().toString());
            }
            break;
            default:
                break;
        }
    }
}
