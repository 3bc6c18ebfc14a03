/*
 * Drives the blind (batch) delivery flow: PickBatchBoxActivity is opened for a cabinet, its start
 * tap yields the intent that opens OCRScannerActivity, and the scanner screen is then worked
 * through scan, phone change, door close, confirmation and exit. Both tests build the same
 * cabinet, with remote batch-delivery version 2, and pass it as the "key_cabinet" extra. Each step
 * that depends on a backend reply is followed by Backend.waitFor on the visible result and then
 * the same condition is asserted, so a wait that ends without the condition still fails with a
 * readable message. The second test stops Backend first, so the box list is never answered.
 */
package com.dralero.ctsm.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.view.BatchInfoDialog;
import com.dralero.ctsm.bean.Cabinet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatchDeliveryTest extends ScanScreens {

    /** blind delivery: open a column page, scan a parcel, change its phone, confirm it, finish */
    @Test
    public void batchDelivery() throws Exception {
        Cabinet cabinet = new Cabinet();
        cabinet.setCabinetId(1);
        cabinet.setCabinetName("望京SOHO 1号柜");
        cabinet.setRemoteBatchDeliverVersion(2);
        PickBatchBoxActivity pick = open(PickBatchBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickBatchBoxActivity.class).putExtra("key_cabinet", cabinet));
        tap(pick, R.id.ly_batch_start);
        // The start tap does not open the scanner by itself being tapped; the second test shows
        // nothing starts without a box list, so the test waits for the started intent and opens
        // the scanner with exactly that intent and its extras.
        Backend.waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        OCRScannerActivity a = open(OCRScannerActivity.class, shadowOf(pick).getNextStartedActivity());
        // the cabinet's 10 boxes, of which the seed's parcels fill 3: 7 open
        assertEquals("已开格口:7/7", text(a, R.id.tv_open_box_count));

        fill(a, "SF555555555555", "13912345678");
        // One second of idle time passes between filling the fields and tapping the scan button.
        idle(1);
        tap(a, R.id.btn_send_scan);
        Backend.waitFor(() -> "SF555555555555".equals(text(a, R.id.tv_batch_express_no)));
        assertEquals("SF555555555555", text(a, R.id.tv_batch_express_no));

        // while its door is open the phone can still be changed
        tap(a, R.id.tv_modify_phone);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_phone)).setText("13900001111");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        Backend.waitFor(() -> "手机号修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());

        // the cabinet reports the door closed: the parcel is in the first open box (1列1号)
        idle(5);
        // Seven of seven before the door closed, six of seven after: the first number counts boxes
        // still open and the second stays at the count the batch began with.
        assertEquals("已开格口:6/7", text(a, R.id.tv_open_box_count));
        assertEquals("13900001111", row(a, R.id.rv_task, 0, R.id.tv_phone));
        tap(a, R.id.tv_open_box_count);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BatchInfoDialog);
        // The dialog title repeats the same 6/7 pair as the counter that was tapped to open it.
        assertEquals("盲投信息(6/7)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        clickRow(a, R.id.rv_task, 0, R.id.btn_confirm);
        Backend.waitFor(() -> "投递成功".equals(row(a, R.id.rv_task, 0, R.id.tv_status)));
        assertEquals("投递成功", row(a, R.id.rv_task, 0, R.id.tv_status));

        // Going back asks first; the positive button of that dialog ends the batch, and the screen
        // finishes with the toast asking the courier to close unused boxes.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        Backend.waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("盲投结束,请随手关闭未用格口", ShadowToast.getTextOfLatestToast());
    }

    /** the box list could not be loaded (no network): a tap on start sends nothing and opens nothing */
    @Test
    public void startWithoutABoxList() throws Exception {
        Backend.stop();
        Cabinet cabinet = new Cabinet();
        cabinet.setCabinetId(1);
        cabinet.setCabinetName("望京SOHO 1号柜");
        cabinet.setRemoteBatchDeliverVersion(2);
        PickBatchBoxActivity pick = open(PickBatchBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickBatchBoxActivity.class).putExtra("key_cabinet", cabinet));
        tap(pick, R.id.ly_batch_start);
        // The condition never holds, so this only lets the tap's queued work run for the wait's
        // span before asserting that no activity was started.
        Backend.waitFor(() -> false);
        assertNull(shadowOf(pick).peekNextStartedActivity());
    }
}
