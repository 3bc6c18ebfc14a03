/*
 * Checks the update path from the home screen. The backend's app record is raised to a newer
 * version, the home screen offers it in an AppUpdateDialog, and confirming downloads the package
 * and starts an install intent. The test then reads the file through the intent's content URI and
 * expects the bytes the backend serves for that version.
 */
package com.dralero.ctsm.util.inter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.HomeActivity;
import com.dralero.ctsm.view.AppUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Records;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** a newer version is offered at home start; its installer is downloaded and handed to the installer screen */
    @Test
    public void theOfferedUpdateIsDownloadedAndInstalled() throws Exception {
        Records.seed("app").addProperty("versionCode", 181);
        Records.seed("app").addProperty("appVersion", "2.3.4.61");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed out through the app's own content provider authority as a content
        // URI, not as a file path.
        assertEquals("com.dralero.ctsm.provider", install.getData().getAuthority());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            // Reads byte by byte until the stream ends. The backend serves "APK " followed by the
            // version as the package body.
            for (int b; (b = in.read()) >= 0; ) {
                apk.write(b);
            }
        }
        assertEquals("APK 2.3.4.61", apk.toString("UTF-8"));
    }
}
