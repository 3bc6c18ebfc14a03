/*
 * Sets the maker the device reports before a scan screen opens, then replays the broadcasts that
 * maker's scanner gun sends and checks what the screen does with them. On Urovo the scan takes two
 * steps: the decode broadcast makes the app broadcast a capture-image request, and the image reply
 * is needed before the waybill field is filled. On YiGe a scan on the QR check screen finishes
 * that screen with the scanned text as its result.
 */
package com.dralero.ctsm.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.zbar.ScanQRCode4CheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** Handheld scanner guns (the device profile comes from the maker) feeding the scan screens. */
@RunWith(RobolectricTestRunner.class)
public class ScannerGunTest extends ScanScreens {

    /** an Urovo handheld: the decoded waybill, then the image the app asks the scanner for, fill the waybill field */
    @Test
    public void urovoScanFillsTheWaybill() throws Exception {
        // Set before openScanner, so the screen is created with the Urovo profile.
        ShadowBuild.setManufacturer("UROVO");
        OCRScannerActivity a = openScanner(1, 0);
        Application app = RuntimeEnvironment.getApplication();
        byte[] code = "SF888888888888".getBytes();
        // One decode broadcast carries the raw bytes, their length and the same code as a string.
        app.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode", code)
                .putExtra("length", code.length).putExtra("barcode_string", "SF888888888888"));
        // One second of main-looper time lets the app handle the decode and send its own
        // broadcast.
        idle(1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The app's latest broadcast must be the request for the scanned image.
        assertEquals("action.scanner_capture_image", sent.get(sent.size() - 1).getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An empty 80×40 bitmap compressed to JPEG at quality 80 serves as the scanner's image
        // reply.
        Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        app.sendBroadcast(new Intent("scanner_capture_image_result").putExtra("bitmapBytes", jpeg.toByteArray()));
        Backend.waitFor(() -> "SF888888888888".equals(text(a, R.id.et_express_code)));
        assertEquals("SF888888888888", text(a, R.id.et_express_code));
    }

    /** a YiGe handheld scanning the cabinet's code hands it back to the screen that asked */
    @Test
    public void yiGeScanReturnsTheCabinetCode() throws Exception {
        ShadowBuild.setManufacturer("YIGE");
        Application app = RuntimeEnvironment.getApplication();
        ScanQRCode4CheckActivity scan = open(ScanQRCode4CheckActivity.class, new Intent(app, ScanQRCode4CheckActivity.class));
        // The scanned URL must come back in the result extra exactly as it was sent.
        String cabinet = "https://cabinet.example/d?cabinetId=2&code=D4E5F6";
        app.sendBroadcast(new Intent("com.ygf.scanner.image").putExtra("barcode", cabinet));
        // The screen finishes itself once it has a code to return.
        Backend.waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(cabinet, shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}
