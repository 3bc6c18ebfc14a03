/*
 * Robolectric tests of the parcel detail screen against the test Backend. The open helper builds
 * the detail with an order id and the key_from_record flag, then waits until the waybill code is
 * filled. The part helper finds one of the screen's fragments by class so the tests can read its
 * views. The tests cover the base info and the SMS record screen, withdrawing and then reading the
 * updated status and log, the outbound photo viewer, behaviour after the activity is re-created,
 * and cancelling a photo retake.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ShowImagesActivity;
import com.dralero.ctsm.activity.cabinetdelivery.fragment.DeliveryExpressDetailBaseInfoFragment;
import com.dralero.ctsm.activity.cabinetdelivery.fragment.DeliveryExpressDetailRecordListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryExpressDetailTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Waiting on tv_express_code ensures the detail request has been answered before any
     * assertion. A second call builds a new, independent instance.
     */
    private DeliveryExpressDetailActivity open(String orderId) throws Exception {
        DeliveryExpressDetailActivity a = Robolectric.buildActivity(DeliveryExpressDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryExpressDetailActivity.class)
                        .putExtra("KEY_ORDER", orderId).putExtra("key_from_record", true)).setup().get();
        Backend.waitFor(() -> ((TextView) a.findViewById(R.id.tv_express_code)).length() > 0);
        return a;
    }

    private static String text(DeliveryExpressDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view of the first fragment in the manager that is an instance of the given
     * class. If the loop finds no match, it throws AssertionError and the test fails.
     */
    private View part(DeliveryExpressDetailActivity a, Class<?> fragment) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError();
    }

    /** base info, the log, the SMS records; withdrawing from the detail shows up in the log */
    @Test
    public void detailLogAndSmsRecords() throws Exception {
        DeliveryExpressDetailActivity a = open("900002");
        // The header fields are joined with single spaces, so one comparison covers cabinet,
        // phone, company, waybill and status.
        assertEquals("望京SOHO 1号柜 13700001111 中通快递 71234567890123 待取件", text(a, R.id.tv_cabinet) + " " + text(a, R.id.tv_phone)
                + " " + text(a, R.id.tv_express_company) + " " + text(a, R.id.tv_express_code) + " " + text(a, R.id.tv_status));
        View info = part(a, DeliveryExpressDetailBaseInfoFragment.class);
        assertEquals("135790", ((TextView) info.findViewById(R.id.tv_pickcode)).getText().toString());
        assertEquals("短信发送失败", ((TextView) info.findViewById(R.id.tv_notify_status)).getText().toString());

        // Tapping the send-status row records an intent. That intent is used unchanged to build
        // the SMS record screen, whose single row is then checked.
        info.findViewById(R.id.ll_sms_send_status).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        MsgRecordListActivity records = Robolectric.buildActivity(MsgRecordListActivity.class, sms).setup().get();
        Screen.rows((RecyclerView) records.findViewById(R.id.recyclerView), "13700001111 发送失败 空号或停机");

        // Withdrawing needs the tv_positive confirm. After the success toast, refresh reloads the
        // detail, and the test waits for the status to read the withdrawn text.
        info.findViewById(R.id.btn_withdraw).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        Backend.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        a.refresh();
        Backend.waitFor(() -> "已撤回".equals(text(a, R.id.tv_status)));
        assertEquals("已撤回", text(a, R.id.tv_status));
        // A new detail instance is opened to read the log list, which must show the three entries
        // in this order, the last two following the withdrawal.
        DeliveryExpressDetailActivity again = open("900002");
        Screen.rows((RecyclerView) part(again, DeliveryExpressDetailRecordListFragment.class).findViewById(R.id.rv_list),
                "投递", "远程开柜撤件", "撤回通知");
    }

    @Test
    public void outboundPhoto() throws Exception {
        DeliveryExpressDetailActivity a = open("900005");
        View info = part(a, DeliveryExpressDetailBaseInfoFragment.class);
        // Order 900005 has an outbound photo. The inbound preview is gone, while the outbound
        // preview opens the image viewer, which counts 1/1.
        assertEquals(View.GONE, info.findViewById(R.id.tv_photo_preview).getVisibility());
        info.findViewById(R.id.tv_out_photo_preview).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        ShowImagesActivity photos = Robolectric.buildActivity(ShowImagesActivity.class, next).setup().get();
        assertEquals("1/1", ((TextView) photos.findViewById(R.id.tv_count)).getText().toString());
    }

    /** after the screen is re-created, a reloaded detail still reaches the base-info tab */
    @Test
    public void recreatedDetailStillUpdates() throws Exception {
        // The controller is kept so that the same activity can be re-created after the first load
        // finishes.
        ActivityController<DeliveryExpressDetailActivity> c = Robolectric.buildActivity(DeliveryExpressDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryExpressDetailActivity.class)
                        .putExtra("KEY_ORDER", "900002").putExtra("key_from_record", true)).setup();
        Backend.waitFor(() -> ((TextView) c.get().findViewById(R.id.tv_express_code)).length() > 0);
        // recreate yields a new activity instance. Every later lookup therefore uses a and its
        // fragments, not the first instance.
        DeliveryExpressDetailActivity a = c.recreate().get();
        Backend.waitFor(() -> ((TextView) a.findViewById(R.id.tv_express_code)).length() > 0);
        View info = part(a, DeliveryExpressDetailBaseInfoFragment.class);
        assertEquals("135790", ((TextView) info.findViewById(R.id.tv_pickcode)).getText().toString());
        info.findViewById(R.id.btn_withdraw).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        Backend.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        a.refresh();
        Backend.waitFor(() -> "已撤回".equals(text(a, R.id.tv_status)));
        // The label is read from the base-info view found after re-creation, which shows that the
        // reloaded order reached that fragment.
        assertEquals("撤件时间", ((TextView) info.findViewById(R.id.tv_receiver_time_lb)).getText().toString());
    }

    /** backing out of a retake started from the photo view keeps the photo view */
    @Test
    public void retakeLeftWithoutAPhoto() throws Exception {
        DeliveryExpressDetailActivity a = open("900005");
        part(a, DeliveryExpressDetailBaseInfoFragment.class).findViewById(R.id.tv_out_photo_preview).performClick();
        ShowImagesActivity photos = Robolectric.buildActivity(ShowImagesActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // submit on the photo viewer starts the retake screen. The test feeds back RESULT_CANCELED
        // with no data, and the viewer must still count one image.
        photos.findViewById(R.id.submit).performClick();
        Intent retake = shadowOf(photos).getNextStartedActivity();
        shadowOf(photos).receiveResult(retake, Activity.RESULT_CANCELED, null);
        assertEquals("1/1", ((TextView) photos.findViewById(R.id.tv_count)).getText().toString());
    }
}
