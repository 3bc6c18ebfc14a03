package com.dralero.ctsm.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.CourierSettingActivity;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.util.MemoryStorage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Records;

/** Customer sync (settings screen, cabinet screen) and the phone suggestions it feeds. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSyncTest extends ScanScreens {

    /** runs the service the app just started, as the system would */
    static void runStartedService() throws Exception {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
                .create().startCommand(0, 1);
    }

    /** the locally stored address of phone in the site's (station's or cabinet's) table */
    private static String address(String siteId, String phone) {
        for (CourierCustomer c : MemoryStorage.getInstance().getCourierCustomer(siteId, null)) {
            if (phone.equals(c.getCustomerPhone())) {
                return c.getCustomerAddress();
            }
        }
        return null;
    }

    @Test
    public void syncedCustomersAreSuggestedForATypedPrefix() throws Exception {
        CourierSettingActivity settings = open(CourierSettingActivity.class, new Intent());
        settings.findViewById(R.id.sw_match_local).performClick();
        settings.findViewById(R.id.layout_sync_data).performClick();
        runStartedService();
        Backend.waitFor(() -> "已是最新数据".equals(text(settings, R.id.tv_sync_customer)));
        assertEquals("5#302", address("1", "13911110001"));
        assertEquals("6#101", address("1", "13911110002"));

        // a changed address comes with the next building-number sync (incremental)
        JsonObject moved = Records.of("customers").get(0);
        moved.addProperty("customerAddress", "7#808");
        moved.addProperty("syncTime", System.currentTimeMillis());
        settings.findViewById(R.id.layout_sync_address_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selection_1).performClick();
        runStartedService();
        Backend.waitFor(() -> "已是最新数据".equals(text(settings, R.id.tv_sync_address_customer)));
        assertEquals("7#808", address("1", "13911110001"));

        // the cabinet screen syncs the cabinet's customers, another courier's too
        OCRScannerActivity a = openScanner(2, 1);
        runStartedService();
        Backend.waitFor(() -> address("2", "13922220002") != null);
        EditText phone = a.findViewById(R.id.et_user_telphone).findViewById(R.id.et_telno);
        phone.setText("1392");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_phone).getVisibility());
        assertEquals("13922220001 13922220002", row(a, R.id.rv_phone, 0, R.id.tv_user_phone)
                + " " + row(a, R.id.rv_phone, 1, R.id.tv_user_phone));
    }
}
