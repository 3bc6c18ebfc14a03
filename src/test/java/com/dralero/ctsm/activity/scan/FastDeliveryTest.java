/*
 * Drives the scan screen as a handheld scanner gun would on a device whose maker reads "DEWO",
 * putting one parcel into a box and confirming it, then putting in a second and cancelling it. The
 * waybill rules are loaded and stored before the screen opens. Because backend answers arrive
 * asynchronously, every step waits with Backend.waitFor until the screen shows the expected text
 * before it asserts. Starting the backend, logging in and closing opened screens are left to
 * ScanScreens.
 */
package com.dralero.ctsm.activity.scan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetComRegexListResponse;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FastDeliveryTest extends ScanScreens {

    /**
     * Fast delivery on a handheld scanner: the gun's broadcast fills the waybill and its company;
     * one parcel is confirmed, the next cancelled.
     */
    @Test
    public void fastDeliveryWithScannerGun() throws Exception {
        // The maker is set before the screen opens, so the screen is built with this device
        // profile and listens for the broadcast that scan() sends.
        ShadowBuild.setManufacturer("DEWO");
        // the waybill rules the home screen loads
        final boolean[] loaded = new boolean[1];
        new UserRepoImpl().getComRegexList(new BaseCallback<GetComRegexListResponse>() {
            @Override
            protected void onSuccess(GetComRegexListResponse response) {
                ShareManager.setComRegexList(response.getData());
                // The one-element array lets the anonymous callback set a flag that the waitFor
                // lambda below can read; a plain local boolean could not be assigned from the
                // inner class.
                loaded[0] = true;
            }

            @Override
            protected void onError(ErrorResult errorResult) {
                // A failed load is turned into an AssertionError that carries the server's
                // message.
                throw new AssertionError(errorResult.getMsg());
            }
        });
        Backend.waitFor(() -> loaded[0]);
        // Cabinet 2 with remote deliver version 1, passed to the screen through the intent's
        // extras.
        OCRScannerActivity a = openScanner(2, 1);

        scan(a, "SF888888888888");
        ((EditText) a.findViewById(R.id.et_user_telphone).findViewById(R.id.et_telno)).setText("13912345678");
        tap(a, R.id.ly_small);
        // The small-box count label changing to 3 marks the first delivery as processed, so the
        // task row can be read.
        Backend.waitFor(() -> "小(3)".equals(text(a, R.id.tv_small_count_lb)));
        assertEquals("1列3号(3)", row(a, R.id.rv_task, 0, R.id.tv_box));
        assertEquals("待确认", row(a, R.id.rv_task, 0, R.id.tv_status));
        // Confirms the newest task, which sits in row 0.
        clickRow(a, R.id.rv_task, 0, R.id.btn_confirm);
        Backend.waitFor(() -> "投递成功".equals(row(a, R.id.rv_task, 0, R.id.tv_status)));
        assertEquals("投递成功", row(a, R.id.rv_task, 0, R.id.tv_status));

        // Runs one second of main-looper time so that work delayed by the first delivery is done
        // before the next scan.
        idle(1);
        scan(a, "SF999999999999");
        ((EditText) a.findViewById(R.id.et_user_telphone).findViewById(R.id.et_telno)).setText("13912345678");
        tap(a, R.id.ly_small);
        // Row 0 now holds the second waybill, so the list shows the newest task first.
        Backend.waitFor(() -> "SF999999999999".equals(row(a, R.id.rv_task, 0, R.id.tv_express_code)));
        // The second parcel gets the next box, number 4.
        assertEquals("1列4号(4)", row(a, R.id.rv_task, 0, R.id.tv_box));
        // the screen skips a box count load while one is under way: the count after this delivery comes first
        Backend.waitFor(() -> "小(2)".equals(text(a, R.id.tv_small_count_lb)));
        clickRow(a, R.id.rv_task, 0, R.id.btn_cancel);
        // The cancel dialog takes a choice from tv_normal and then needs the positive button to go
        // through.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_normal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        Backend.waitFor(() -> "已取消".equals(row(a, R.id.rv_task, 0, R.id.tv_status)));
        assertEquals("已取消", row(a, R.id.rv_task, 0, R.id.tv_status));
        // the cancelled parcel's box is free again
        Backend.waitFor(() -> "小(3)".equals(text(a, R.id.tv_small_count_lb)));
        assertEquals("小(3)", text(a, R.id.tv_small_count_lb));
    }

    /**
     * Sends the barcode broadcast with the waybill under "barcode", then waits until the screen
     * has copied it into the waybill field.
     */
    private static void scan(OCRScannerActivity a, String waybill) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.scanservice.action.UPLOAD_BARCODE_DATA").putExtra("barcode", waybill));
        Backend.waitFor(() -> waybill.equals(text(a, R.id.et_express_code)));
        assertEquals(waybill, text(a, R.id.et_express_code));
    }
}
