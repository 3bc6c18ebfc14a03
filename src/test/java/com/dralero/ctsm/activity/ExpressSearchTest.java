/*
 * Tests the parcel search screen. A typed phone number and then a scanned waybill each narrow the
 * list to one parcel, and clicking the result opens its detail. setUp starts the backend, logs in,
 * and grants the camera, storage and phone-state permissions so the scanner opens without asking.
 * The scanner is driven by handing a zbar Result straight to handleResult, and its result is
 * returned to the search screen by hand.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.Rows;
import com.dralero.ctsm.zbar.ScanCourierPhoneActivity3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import me.dm7.barcodescanner.zbar.Result;

@RunWith(RobolectricTestRunner.class)
public class ExpressSearchTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void aTypedPhoneThenAScannedWaybillOpensTheParcel() throws Exception {
        ExpressSearchActivity search = Robolectric.buildActivity(ExpressSearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.et_express_search);
        field.setText("13900000003");
        // Sending IME_ACTION_SEARCH runs the field's editor-action handling, as pressing search on
        // the keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.lv_show);
        List<String> typed = Rows.of(list, 1);
        assertTrue(typed.toString(), typed.size() == 1 && typed.get(0).contains("7100000000003"));

        search.findViewById(R.id.img_search_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(search).getNextStartedActivityForResult();
        // Built from the started intent, so the scanner gets the same request the search screen
        // sent.
        ScanCourierPhoneActivity3 scanner = Robolectric.buildActivity(ScanCourierPhoneActivity3.class, scan.intent).setup().get();
        Result code = new Result();
        code.setContents("YT1000000000005");
        // A decoded Result is handed straight to handleResult in place of a camera frame.
        scanner.handleResult(code);
        // Robolectric does not pass the result back by itself, so receiveResult delivers the
        // scanner's code and intent to the pending request.
        shadowOf(search).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The new search reply arrives asynchronously, so the test waits for the waybill to appear
        // in the list.
        Backend.waitFor(() -> Rows.of(list, 0).toString().contains("YT1000000000005"));
        List<String> rows = Rows.of(list, 1);
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("YT1000000000005") && rows.get(0).contains("望京驿站"));

        Rows.click(list, "YT1000000000005");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ExpressDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries the parcel's id rather than its waybill number.
        assertEquals("E1005", detail.getStringExtra("expressId"));
    }
}
