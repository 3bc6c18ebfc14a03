/*
 * Tests customer sync and the phone suggestions built from it, using customer records held in
 * server.Records and served through Backend. A sync start is recorded only as a started-service
 * intent, so runStartedService builds that service class by name and runs create and startCommand
 * on it. address reads a site's locally stored customers to check what a sync wrote. The second
 * test sets the shadow connectivity manager's network type to choose between asking the courier
 * first and syncing at once.
 */
package com.dralero.ctsm.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.CourierSettingActivity;
import com.dralero.ctsm.activity.HomeActivity;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.service.SyncCustomerServiceV2;
import com.dralero.ctsm.util.MemoryStorage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.Records;

/** Customer sync (settings screen, cabinet screen) and the phone suggestions it feeds. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSyncTest extends ScanScreens {

    /** runs the service the app just started, as the system would */
    static void runStartedService() throws Exception {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service class comes from the intent's component name; create runs before
        // startCommand with flags 0 and start id 1, the order of a first start.
        Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
                .create().startCommand(0, 1);
    }

    /** the locally stored address of phone in the site's (station's or cabinet's) table */
    private static String address(String siteId, String phone) {
        // The second argument is null here; the first customer with the phone wins, and null is
        // returned when no stored customer has it.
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
        // Local matching is switched on, then a full sync is started; its service must be run by
        // hand before the status text can change.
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
        // The dialog's first selection picks the sync kind; the service it starts is run like the
        // first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.selection_1).performClick();
        runStartedService();
        Backend.waitFor(() -> "已是最新数据".equals(text(settings, R.id.tv_sync_address_customer)));
        assertEquals("7#808", address("1", "13911110001"));

        // the cabinet screen syncs the cabinet's customers, another courier's too
        OCRScannerActivity a = openScanner(2, 1);
        // The cabinet screen's own sync is run so the table gains the cabinet's customers before
        // the screen reads them.
        runStartedService();
        // the screen takes the table's customers when the sync says it has finished
        Backend.waitFor(() -> ReflectionHelpers.getField(a, "mCourierCustomerList") != null);
        EditText phone = a.findViewById(R.id.et_user_telphone).findViewById(R.id.et_telno);
        // Typing the prefix 1392 shows the suggestion list with both synced phones that begin with
        // it, in that order.
        phone.setText("1392");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_phone).getVisibility());
        assertEquals("13922220001 13922220002", row(a, R.id.rv_phone, 0, R.id.tv_user_phone)
                + " " + row(a, R.id.rv_phone, 1, R.id.tv_user_phone));
    }

    /** the home screen's sync: on mobile data 100 or more new customers wait for the courier's go-ahead, on Wi-Fi they don't */
    @Test
    public void aLargeSyncAsksFirstOnMobileData() throws Exception {
        // One hundred new customers for site 1, phones 13700000000 to 13700000099, all stamped now
        // so a sync counts them as new.
        for (int i = 0; i < 100; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("customerPhone", String.valueOf(13700000000L + i));
            c.addProperty("siteId", "1");
            c.addProperty("siteCourierId", "10001");
            c.addProperty("syncTime", System.currentTimeMillis());
            Records.of("customers").add(c);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // On mobile data the home screen asks first, so no service start may be recorded before
        // the positive button is clicked.
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        open(HomeActivity.class, new Intent());
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sync_customer_tip) + app.getString(R.string.sync_customer_tip_2),
                ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        assertNull(shadowOf(app).peekNextStartedService());
        ask.findViewById(R.id.tv_positive).performClick();
        // The count passed in "customerCount" covers at least the 100 added records.
        assertTrue(shadowOf(app).getNextStartedService().getIntExtra("customerCount", 0) >= 100);

        // On Wi-Fi a second home screen starts SyncCustomerServiceV2 without asking; assertSame
        // shows no new dialog replaced the earlier one.
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open(HomeActivity.class, new Intent());
        Backend.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(SyncCustomerServiceV2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(ask, ShadowDialog.getLatestDialog());
    }
}
