/*
 * Scans an activity code on the account scan screen and follows it to the recharge screen.
 * handleResult is fed a zbar Result directly, and the scan screen is expected to finish after
 * starting WXPayEntryActivity with the code as qrContent. That screen, built from the same intent,
 * shows the activity's name and detail from the backend.
 */
package com.dralero.ctsm.zbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.dm7.barcodescanner.zbar.Result;

@RunWith(RobolectricTestRunner.class)
public class ScanForAccountActivityTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void aScannedActivityCodeOpensTheRecharge() throws Exception {
        Backend.start();
        Backend.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ScanForAccountActivityActivity scan = Robolectric.buildActivity(ScanForAccountActivityActivity.class).setup().get();
        Result code = new Result();
        code.setContents("CTSM-ACT-001");
        scan.handleResult(code);
        Backend.waitFor(scan::isFinishing);
        Intent recharge = shadowOf(scan).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("CTSM-ACT-001", recharge.getStringExtra("qrContent"));
        // The recharge screen is built from the captured intent, so it loads the scanned code's
        // activity details from the running backend.
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, recharge).setup().get();
        assertEquals("充值送券", ((TextView) screen.findViewById(R.id.tv_activity_name)).getText().toString());
        assertEquals("活动期间充值满100元送20元投递券", ((TextView) screen.findViewById(R.id.tv_activity_detail)).getText().toString());
    }
}
