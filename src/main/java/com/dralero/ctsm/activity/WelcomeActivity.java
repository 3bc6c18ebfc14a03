/*
 * Serves as a splash screen with the title hidden. After BaseActivity calls the
 * afterBasePermissionsGranted hook, it records the IMEI on the application and waits three
 * seconds. It then opens HomeActivity when a courier id is stored, or LoginActivity otherwise, and
 * finishes. Pending navigation is cancelled in onDestroy.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
    public static final String TAG = "WelcomeActivity";

    @Override
    public int getContentViewResource() {
        return R.layout.activity_welcome;
    }

    private Handler handler;


    @Override
    public void initComponent() {
        hiddenTitle();
        handler = new Handler();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void doNet() {

    }

    @Override
    protected void afterBasePermissionsGranted() {
        CTSMApplication.getInstance().setImei();
        gotoPage();
    }

    private void gotoPage() {
        // The 3000 ms delay keeps the splash visible before the courier id is checked.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (!TextUtils.isEmpty(CTSMApplication.getInstance().getCourierId())) {
                    startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                } else {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                }
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Clearing every callback stops a pending navigation from starting another screen
            // after this one is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Neither branch calls super.onKeyDown. Back reports the key as unhandled, and every other
        // key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

}
