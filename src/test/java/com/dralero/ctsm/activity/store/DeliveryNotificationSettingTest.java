/*
 * Turns the delivery SMS setting off and checks that it stays off. Opening the setting screen
 * loads the switch state from the backend. Clicking the switch sends the change and shows a toast.
 * A second, newly built screen then loads the switch as off, so the new state must come from the
 * backend and not from the old switch. The backend is started and logged in before the test and
 * stopped after.
 */
package com.dralero.ctsm.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryNotificationSettingTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** the switch once the screen has loaded the setting (its loading dialog is gone) */
    private static SwitchCompat open() throws Exception {
        DeliveryNotifitionSettingActivity a = Robolectric.buildActivity(DeliveryNotifitionSettingActivity.class).setup().get();
        // The loading dialog closing marks the setting as loaded, so the switch state read next is
        // the backend's.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a.findViewById(R.id.sw_enable);
    }

    @Test
    public void turningTheDeliverySmsOff() throws Exception {
        SwitchCompat sms = open();
        assertTrue(sms.isChecked());
        sms.performClick();
        // The toast only appears once the backend has answered the change.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        // A fresh screen loads the setting again, so this checks the stored value rather than the
        // clicked switch.
        assertFalse(open().isChecked());
    }
}
