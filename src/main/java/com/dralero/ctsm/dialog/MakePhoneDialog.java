/*
 * A confirmation dialog built on CommonAlertDialog that shows a phone number, centered, as its
 * message and opens the system dialer with that number on confirm. The cancel button only
 * dismisses. setPhoneNum updates both the stored number and the shown message so the two stay in
 * sync.
 */
package com.dralero.ctsm.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.dralero.ctsm.permissions.PermissionsRequester;

public class MakePhoneDialog extends CommonAlertDialog{

    private String phoneNum;
    private PermissionsRequester callPhonePermissionsRequester;

    public MakePhoneDialog(Context context, String phoneNum) {
        super(context);
        this.phoneNum = phoneNum;
        setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View v, DialogInterface dialog) {
                dismiss();
            }
        });

        setBtnConfirmTitle("呼叫", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View v, DialogInterface dialog) {
                callPhone();
            }
        });
        setMessage(phoneNum, Gravity.CENTER);

    }



    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        setMessage(phoneNum, Gravity.CENTER);

    }

    /**
     * ACTION_DIAL only fills in the dialer and needs no call permission, e.g. "12345" becomes
     * tel:12345. FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context. With no
     * dialer app the exception is logged and the dialog still dismisses.
     */
    private void callPhone() {
        try {
            //启动系统电话
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dismiss();
    }
}
