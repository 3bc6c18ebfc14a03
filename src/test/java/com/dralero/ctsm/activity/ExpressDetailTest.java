/*
 * Tests the parcel detail screen: changing a recipient's phone through the modify screens,
 * resending the code, and the per-day resend limit kept in the local ExpressResendDao records.
 * setUp starts the backend, logs in, stores a courier profile with an area id and clears the
 * resend records, so each test begins with no sends unless it saves one first. detail() opens the
 * screen for an express id and waits until the server's reply has filled it in.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.ExpressResendBean;
import com.dralero.ctsm.dao.ExpressResendDao;
import com.dralero.ctsm.util.TimeFormator;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExpressDetailTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
        // the courier's profile, as HomeActivity stores it
        CTSMApplication.getInstance().setCourierInfo(new Gson().fromJson("{\"areaId\":110105}", CourierInfo.class));
        // Clears every resend record, so send counts start at zero unless a test saves one.
        new ExpressResendDao(RuntimeEnvironment.getApplication()).delRecord();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static ActivityController<ExpressDetailActivity> detail(String expressId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExpressDetailActivity.class)
                .putExtra("expressId", expressId).putExtra("siteType", 1);
        ActivityController<ExpressDetailActivity> c = Robolectric.buildActivity(ExpressDetailActivity.class, i).setup();
        // The id field is filled only when the detail reply arrives, so a non-empty id marks a
        // loaded screen.
        Backend.waitFor(() -> text(c.get(), R.id.tv_express_id).length() > 0);
        return c;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changeThePhoneThenResendTheCode() throws Exception {
        ExpressDetailActivity d = detail("E1001").get();
        assertEquals("13900000001", text(d, R.id.tv_express_phone));
        d.findViewById(R.id.submit).performClick();
        ExpressDetailModifyActivity modify = Robolectric.buildActivity(ExpressDetailModifyActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> text(modify, R.id.tv_express_phone).length() > 0);
        modify.findViewById(R.id.layout_detail_location).performClick();
        Intent location = shadowOf(modify).getNextStartedActivity();
        // Only the location screen's start intent is checked; building and room come from the
        // modify screen's loaded parcel.
        assertEquals("3", location.getStringExtra("buildNum"));
        assertEquals("502", location.getStringExtra("roomNum"));
        modify.findViewById(R.id.layout_detail_phone).performClick();
        ExpressDetailModifyPhoneActivity phone = Robolectric.buildActivity(ExpressDetailModifyPhoneActivity.class,
                shadowOf(modify).getNextStartedActivity()).setup().get();
        ((EditText) phone.findViewById(R.id.et_express_phone)).setText("13911112222");
        phone.findViewById(R.id.submit).performClick();
        // Confirms the phone change in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // the screen closes a second after the change is saved
        Backend.waitFor(() -> {
            // Each poll also moves the looper clock forward one second, so the delayed close runs
            // in looper time rather than real time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return phone.isFinishing();
        });
        assertTrue(phone.isFinishing());

        // Reopening the detail fetches the parcel again, which now shows the saved new phone.
        d = detail("E1001").get();
        assertEquals("13911112222", text(d, R.id.tv_express_phone));
        d.findViewById(R.id.btn_express_resend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // The resend record is written only after the server accepts, so the test polls the DAO
        // until the record exists.
        Backend.waitFor(() -> new ExpressResendDao(RuntimeEnvironment.getApplication()).getExpressInfo("E1001") != null);
        assertEquals(1, new ExpressResendDao(RuntimeEnvironment.getApplication()).getExpressInfo("E1001").getSendSuccessCount());
        // After a send the button label shows a seconds countdown. The assert message prints the
        // label if it does not.
        assertTrue(text(d, R.id.btn_express_resend), text(d, R.id.btn_express_resend).contains("秒)"));
    }

    @Test
    public void theFifthResendOfADayIsTheLast() throws Exception {
        ExpressResendBean sent = new ExpressResendBean();
        sent.setExpressId("E1001");
        sent.setSendSuccessCount(4);
        sent.setSendDate(TimeFormator.getCurrentTimeYMD());
        // The countdown start is stamped 600000 ms (ten minutes) back, so the record reads as four
        // sends today with its countdown begun well before now.
        sent.setCountdownTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600000)));
        new ExpressResendDao(RuntimeEnvironment.getApplication()).save(sent);

        ExpressDetailActivity d = detail("E1001").get();
        d.findViewById(R.id.btn_express_resend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        Backend.waitFor(() -> new ExpressResendDao(RuntimeEnvironment.getApplication()).getExpressInfo("E1001").getSendSuccessCount() == 5);
        // Advances the looper 121 seconds so that any countdown started by the send runs out
        // before the label is read.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertEquals("该件已达单日重发上限", text(d, R.id.btn_express_resend));
        // performClick returns false when no click listener ran, so the button no longer acts.
        assertFalse(d.findViewById(R.id.btn_express_resend).performClick());
        // A freshly opened detail screen shows the same limit label, read from the stored count of
        // 5.
        assertEquals("该件已达单日重发上限", text(detail("E1001").get(), R.id.btn_express_resend));
    }

    @Test
    public void theFirstResendOfANewDayCountsAsOne() throws Exception {
        // 86400000 ms is 24 hours, so the seeded send date is yesterday's yyyyMMdd string.
        Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        ExpressResendBean sent = new ExpressResendBean();
        sent.setExpressId("E1001");
        // Five sends, the count the test above treats as the limit, but dated yesterday. The
        // assert below expects the new day's send to count as 1.
        sent.setSendSuccessCount(5);
        sent.setSendDate(new SimpleDateFormat("yyyyMMdd").format(yesterday));
        sent.setCountdownTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(yesterday));
        new ExpressResendDao(RuntimeEnvironment.getApplication()).save(sent);

        ExpressDetailActivity d = detail("E1001").get();
        d.findViewById(R.id.btn_express_resend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // Waits until the record's send date becomes today, which shows the new send was saved.
        Backend.waitFor(() -> TimeFormator.getCurrentTimeYMD().equals(
                new ExpressResendDao(RuntimeEnvironment.getApplication()).getExpressInfo("E1001").getSendDate()));
        assertEquals(1, new ExpressResendDao(RuntimeEnvironment.getApplication()).getExpressInfo("E1001").getSendSuccessCount());
    }
}
