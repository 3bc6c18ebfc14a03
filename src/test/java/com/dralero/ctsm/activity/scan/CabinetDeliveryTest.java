/*
 * Exercises cabinet delivery screens: choosing a cabinet by location, search or QR code, opening a
 * box by size or on the box map, the 30 s confirmation, cancelling from the task list, and what
 * the screens show when Backend is stopped. pickCabinet grants permissions and simulates a GPS fix
 * before opening PickCabinetListActivity, so a location lookup has a position to use. The helpers
 * click and cabinets work on the list through its adapter rather than its row views. Screens are
 * chained by opening the intent a screen started, or by handing a result back with receiveResult.
 * Backend.stop is called at the point where a request must go unanswered, and the test then checks
 * the visible state.
 */
package com.dralero.ctsm.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.view.WaitWSMessageDialog;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.item.PickCabinetItem;
import com.dralero.ctsm.pinneview.GetLocationItem;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.zbar.ScanQRCode4CheckActivity;
import com.contrarywind.view.WheelView;

import me.dm7.barcodescanner.zbar.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CabinetDeliveryTest extends ScanScreens {

    /**
     * Grants storage, phone-state and fine-location permissions, enables GPS and puts a fix at
     * 39.99 N, 116.48 E stamped with the current time, then opens the cabinet list; one test calls
     * it twice to see the list a second time.
     */
    private PickCabinetListActivity pickCabinet() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // the courier stands in Wangjing
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.99);
        here.setLongitude(116.48);
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.simulateLocation(here);
        return open(PickCabinetListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PickCabinetListActivity.class));
    }

    /**
     * Clicks the first adapter item of itemType, passing null as the view; when no item matches
     * nothing happens, and the test's following wait is what fails.
     */
    private static void click(ListView list, Class<?> itemType) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (itemType.isInstance(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
    }

    /** the cabinet names the cabinet list shows, in order */
    private static String cabinets(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only PickCabinetItem entries count, so the location row and any other rows are
            // skipped; each name ends with ';', which makes "海淀科技园 2号柜;" a list of exactly one
            // cabinet.
            if (item instanceof PickCabinetItem) {
                names.append(((PickCabinetItem) item).getSite().getCabinetName()).append(';');
            }
        }
        return names.toString();
    }

    /**
     * the cabinets nearby, then a search; delivery by box size, confirmed 30 s later; the cabinet is
     * then a recent one
     */
    @Test
    public void pickCabinetDeliverAndConfirm() throws Exception {
        // the app's database outlives a test: no recent cabinets from an earlier one
        MemoryStorage.getInstance().clearRecentCabinets();
        PickCabinetListActivity pick = pickCabinet();
        ListView list = pick.findViewById(R.id.plv_show);
        // Clicking the location row starts the nearby lookup with the simulated fix.
        click(list, GetLocationItem.class);
        // the location row goes with the recent list; the nearby cabinets come with their own reply
        Backend.waitFor(() -> cabinets(list).contains("望京"));
        // within 5 km: the Wangjing cabinet, not the Haidian one
        assertTrue(cabinets(list).contains("望京") && !cabinets(list).contains("海淀"));
        ((EditText) pick.findViewById(R.id.et_search)).setText("海淀");
        // startsWith on the first name shows the search reply has replaced the list; the equality
        // after it checks that only the one matching cabinet is left.
        Backend.waitFor(() -> cabinets(list).startsWith("海淀"));
        assertEquals("海淀科技园 2号柜;", cabinets(list));
        ((EditText) pick.findViewById(R.id.et_search)).setText("望京");
        Backend.waitFor(() -> cabinets(list).startsWith("望京"));
        // After the second search the first cabinet row is the Wangjing cabinet.
        click(list, PickCabinetItem.class);
        Backend.waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        OCRScannerActivity a = open(OCRScannerActivity.class, shadowOf(pick).getNextStartedActivity());
        // Five free small boxes before the delivery; the same label must read four once one box
        // has opened.
        assertEquals("小(5)", text(a, R.id.tv_small_count_lb));

        fill(a, "SF555555555555", "13912345678");
        tap(a, R.id.ly_small);
        // the first free small box opens, the order is made and the box counts are reloaded
        Backend.waitFor(() -> text(a, R.id.tv_cancel_list).equals("取消投递(1)") && text(a, R.id.tv_small_count_lb).equals("小(4)"));
        assertEquals("4号", row(a, R.id.rv_task, 0, R.id.tv_box));
        assertEquals("SF555555555555", row(a, R.id.rv_task, 0, R.id.tv_express_code));
        assertEquals("小(4)", text(a, R.id.tv_small_count_lb));

        // Thirty-one seconds run past the 30 s confirmation delay, after which row 0 must show
        // delivered.
        idle(31);
        assertEquals("投递成功", row(a, R.id.rv_task, 0, R.id.tv_status));

        // Opening the list again shows recent cabinets; with the clear at the start of the test,
        // the cabinet at the head can only come from this delivery.
        PickCabinetListActivity again = pickCabinet();
        Backend.waitFor(() -> !cabinets(again.findViewById(R.id.plv_show)).isEmpty());
        // the latest first
        assertTrue(cabinets(again.findViewById(R.id.plv_show)).startsWith("望京SOHO 1号柜;"));
    }

    /** a scanned cabinet code, a box picked on the box map, then the delivery cancelled in the task list */
    @Test
    public void scanCabinetPickBoxAndCancel() throws Exception {
        PickCabinetListActivity pick = pickCabinet();
        tap(pick, R.id.btn_scan);
        // The scan screen is opened with the exact intent the list started, which the later
        // receiveResult must be given to match the request.
        Intent toScan = shadowOf(pick).getNextStartedActivity();
        ScanQRCode4CheckActivity scan = open(ScanQRCode4CheckActivity.class, toScan);
        // the camera decodes the cabinet's QR code
        Result code = new Result();
        code.setContents("https://cabinet.example/d?cabinetId=1&code=A1B2C3");
        // handleResult sets the scan screen's result; receiveResult below hands it back to the
        // list by hand, since Robolectric does not deliver results between activities.
        scan.handleResult(code);
        shadowOf(pick).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Backend.waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        OCRScannerActivity a = open(OCRScannerActivity.class, shadowOf(pick).getNextStartedActivity());
        assertEquals("望京SOHO 1号柜", text(a, R.id.tv_cabinet));
        // pick boxes on the box map from now on
        tap(a, R.id.ly_pick_box_method);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view)).setCurrentItem(1);
        // Index 1 on the wheel is the box-map method, as the label checked next confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("按格口图选柜", text(a, R.id.tv_pick_box_method));
        fill(a, "SF666666666666", "13912345678");
        idle(1);
        tap(a, R.id.btn_pick_box);
        Intent toPickBox = shadowOf(a).getNextStartedActivity();
        PickBoxActivity pickBox = open(PickBoxActivity.class, toPickBox);
        pickBox.findViewById(R.id.tv_big).performClick();
        // Tapping the big size picks a box and finishes the screen; the finish is waited for so
        // the result intent exists before it is read.
        Backend.waitFor(pickBox::isFinishing);
        // The box-map result goes back the same way as the scan result above, with RESULT_OK and
        // the intent PickBoxActivity set.
        shadowOf(a).receiveResult(toPickBox, Activity.RESULT_OK, shadowOf(pickBox).getResultIntent());
        Backend.waitFor(() -> text(a, R.id.tv_cancel_list).equals("取消投递(1)"));
        assertEquals("1号", row(a, R.id.rv_task, 0, R.id.tv_box));

        tap(a, R.id.tv_cancel_list);
        DeliveryTaskListActivity tasks = open(DeliveryTaskListActivity.class, shadowOf(a).getNextStartedActivity());
        // Row 0's cancel button asks first; the positive button of that dialog sends the cancel,
        // and the row's status then reads cancelled.
        clickRow(tasks, R.id.rv_list, 0, R.id.btn_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        Backend.waitFor(() -> "已取消".equals(row(tasks, R.id.rv_list, 0, R.id.tv_status)));
        assertEquals("已取消", row(tasks, R.id.rv_list, 0, R.id.tv_status));
    }

    /** the box map could not be loaded (no network): a box size finds no box */
    @Test
    public void pickBoxBySizeWithoutABoxMap() throws Exception {
        // Backend is stopped before the screen opens, so no box map arrives and the big-size tap
        // must give the no-usable-box toast and leave no result intent.
        Backend.stop();
        Cabinet cabinet = new Cabinet();
        cabinet.setCabinetId(1);
        cabinet.setCabinetName("望京SOHO 1号柜");
        PickBoxActivity pickBox = open(PickBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickBoxActivity.class).putExtra("key_cabinet", cabinet));
        pickBox.findViewById(R.id.tv_big).performClick();
        assertEquals("没有找到可用的格口", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pickBox).getResultIntent());
    }

    /** a cancel the courier agrees to while the delivery is being confirmed is not sent */
    @Test
    public void cancelDuringConfirmationIsNotSent() throws Exception {
        OCRScannerActivity a = openScanner(1, 0);
        fill(a, "SF888888888888", "13912345678");
        tap(a, R.id.ly_small);
        Backend.waitFor(() -> text(a, R.id.tv_cancel_list).equals("取消投递(1)"));
        tap(a, R.id.tv_cancel_list);
        DeliveryTaskListActivity tasks = open(DeliveryTaskListActivity.class, shadowOf(a).getNextStartedActivity());
        clickRow(tasks, R.id.rv_list, 0, R.id.btn_cancel);
        // The question dialog is kept so it can be answered after time has moved on.
        Dialog ask = ShadowDialog.getLatestDialog();
        // the 30 s are up while the courier still reads the question: the confirmation goes out,
        // its answer is slow to come
        Backend.stop();
        // idleFor advances the main looper by 31 s, past the 30 s confirmation delay; with Backend
        // stopped the row stays in the confirming state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("确认投递中", row(tasks, R.id.rv_list, 0, R.id.tv_status));
        ask.findViewById(R.id.tv_positive).performClick();
        // The agreed cancel plus an idle leaves the status at confirming, showing the cancel did
        // not take over the confirmation in progress.
        ShadowLooper.idleMainLooper();
        assertEquals("确认投递中", row(tasks, R.id.rv_list, 0, R.id.tv_status));
    }

    /** a waybill already in a cabinet is refused; a confirmation the cabinet never answers times out */
    @Test
    public void refusedWaybillAndConfirmTimeout() throws Exception {
        OCRScannerActivity a = openScanner(1, 0);
        // Per the test's description this waybill is already in a cabinet, so the order is
        // refused.
        fill(a, "SF1234567890123", "13912345678");
        tap(a, R.id.ly_small);
        // The wait dialog is matched by type and by its button text turning to 确定, which is when
        // the refusal message has replaced the waiting state.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WaitWSMessageDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_cancel)).getText().equals("确定"));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("该运单已投递，无法下单", ((TextView) wait.findViewById(R.id.tv_message)).getText().toString());
        wait.findViewById(R.id.btn_ok_cancel).performClick();

        fill(a, "SF777777777777", "13912345678");
        tap(a, R.id.ly_small);
        Backend.waitFor(() -> text(a, R.id.tv_cancel_list).equals("取消投递(1)"));
        // Backend stops after the box opens: the confirmation sent at 30 s gets no answer, and
        // after 41 s in all the row shows the timeout message asking the courier to check at the
        // cabinet.
        Backend.stop();
        idle(31);
        idle(10);
        assertEquals("确认投递超时，请在柜机上确认是否投递成功！", row(a, R.id.rv_task, 0, R.id.tv_status));
    }
}
