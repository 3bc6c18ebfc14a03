/*
 * Drives parcel check-in at a pickup station. Each test starts from the home screen with location
 * permission granted and a fixed GPS fix, picks the station named 望京驿站, enters waybill and phone
 * pairs on the scan screen, and submits the batch from the waiting list. Open batches live in the
 * app's MemoryStorage, which outlives a test, so tearDown deletes them. The backend's records
 * (siteExpresses, couriers, accountJournal) are seeded or read directly. ShadowToast.reset before
 * an action makes each Backend.waitFor see only that action's toast.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.dialog.ExpressFailDialog;
import com.dralero.ctsm.dialog.MoneyNotEnoughDialog;
import com.dralero.ctsm.item.SiteItem;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.view.ShowDelExpressDialog;
import com.dralero.ctsm.view.ShowExpressDeliverDialog;
import com.dralero.ctsm.zbar.DeliverBaseScan4OCRActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
import org.robolectric.shadows.ShadowToast;

import server.Records;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Checking parcels into a pickup station against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationCheckInTest {

    /**
     * Opened in setUp; each test reaches its screens from here.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and location are set before the home screen opens, so any location request
        // the app makes already has this fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9960);
        here.setLongitude(116.4710);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        home = HomeScreen.open();
    }

    @After
    public void tearDown() {
        Backend.stop();
        // the app's database outlives a test: leave no open batch to the next one
        MemoryStorage storage = MemoryStorage.getInstance();
        // Courier 10001 with argument 1 is the same query the tests run with the logged-in courier
        // id; each batch's parcels are cleared before the batch itself.
        for (RefuseBatch batch : storage.getRefuseBatch("10001", 1)) {
            storage.clearRefuseExpress(storage.getRefuseExpressList(batch.getExpressSeq()));
            storage.delRefuseBatch(batch);
        }
    }

    @Test
    public void checkInSubmitted() throws Exception {
        Activity wait = waitList(scan("SF1234567890123", "13800001111", "SF1234567890124", "13800002222",
                "SF1234567890125", "13800003333"));
        ListView list = wait.findViewById(R.id.swipemenulistview_wait_delivre);
        // Deleting row 1 leaves two parcels. The total of 1.00 for those two matches the -100
        // journal entry at the end, an amount in cents.
        text(row(list, 1), "删除").performClick();
        assertEquals("待投递列表(2)", ((TextView) wait.findViewById(R.id.common_header_title)).getText().toString());
        assertEquals("共计1.00元", ((TextView) wait.findViewById(R.id.tv_money)).getText().toString());
        // Row 0 is the last waybill scanned, SF1234567890125, as its phone after submission shows,
        // so the list puts the newest entry first.
        list.performItemClick(row(list, 0), 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_telno)).setText("13800009999");
        edit.findViewById(R.id.btn_ok).performClick();
        // A freshly inflated row reflects the edited phone even though the list is never laid out.
        assertNotNull(text(row(list, 0), "手机号：13800009999"));

        wait.findViewById(R.id.tv_now_deleverd).performClick();
        confirmDelivery();
        assertEquals("已向望京驿站投递2件，等待店主确认中……", ShadowToast.getTextOfLatestToast());
        // A successful submission removes the batch from storage.
        assertTrue(MemoryStorage.getInstance().getRefuseBatch(CTSMApplication.getInstance().getCourierId(), 1).isEmpty());
        assertEquals("13800009999 2", parcel("SF1234567890125"));
        assertEquals("13800001111 2", parcel("SF1234567890123"));
        List<JsonObject> journal = Records.of("accountJournal");
        assertEquals(-100, journal.get(journal.size() - 1).get("amount").getAsInt());
    }

    /** a waybill already checked into a station fails; the rest go in and the failed one stays in the batch */
    @Test
    public void waybillAlreadyCheckedInFails() throws Exception {
        Activity wait = waitList(scan("SF1234567890123", "13800001111", "SF1234567890124", "13800002222"));
        // Seeds a record for the second waybill at another site, with status 4, so the backend
        // treats it as already checked in.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("expressCode", "SF1234567890124");
        earlier.addProperty("siteId", "2");
        earlier.addProperty("expressSeq", "S9002");
        earlier.addProperty("siteCourierId", "10001");
        earlier.addProperty("expressStatus", 4);
        earlier.addProperty("createTime", System.currentTimeMillis());
        Records.of("siteExpresses").add(earlier);

        wait.findViewById(R.id.tv_now_deleverd).performClick();
        confirmDelivery();
        // The failure dialog comes first; confirming it lets the remaining parcel go in.
        Dialog fail = ShadowDialog.getLatestDialog();
        assertTrue(fail instanceof ExpressFailDialog);
        fail.findViewById(R.id.btn_ok).performClick();
        // Idling runs the list refresh that the dialog's confirmation posts.
        ShadowLooper.idleMainLooper();
        assertEquals("已向望京驿站投递1件，等待店主确认中……", ShadowToast.getTextOfLatestToast());
        ListView list = wait.findViewById(R.id.swipemenulistview_wait_delivre);
        // Only the failed parcel stays, shown with the backend's reason.
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(text(row(list, 0), "运单已存在"));
    }

    @Test
    public void openBatchResumed() throws Exception {
        // Finishing the waiting list without submitting leaves the batch open in storage.
        waitList(scan("SF1234567890123", "13800001111", "SF1234567890124", "13800002222")).finish();
        Activity open = HomeScreen.tap(home, R.id.ll_ziti, ExpressZitiNew.class);
        PullToRefreshListView list = open.findViewById(R.id.xlistview_express_ziti);
        Backend.waitFor(() -> list.getRefreshableView().getAdapter() != null);
        // The refreshable view's adapter counts the pull-to-refresh header, so the first batch is
        // at position 1.
        View row = row(list.getRefreshableView(), 1);
        assertEquals("待投递", ((TextView) row.findViewById(R.id.tv_express_status)).getText().toString());

        // The scan button on an open batch goes straight to the fee dialog and submits the whole
        // batch.
        row.findViewById(R.id.btn_express_scan).performClick();
        confirmDelivery();
        assertEquals("已向望京驿站投递2件，等待店主确认中……", ShadowToast.getTextOfLatestToast());
        Backend.waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        // After submitting, the screen starts the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    /** a batch the station refused comes back on the store tab and goes in again */
    @Test
    public void refusedBatchDeliveredAgain() throws Exception {
        // Seeds a refused parcel that carries a company.
        refused(true);
        Activity open = HomeScreen.tap(home, R.id.ll_ziti, ExpressZitiNew.class);
        PullToRefreshListView list = open.findViewById(R.id.xlistview_express_ziti);
        Backend.waitFor(() -> list.getRefreshableView().getAdapter() != null);
        View row = row(list.getRefreshableView(), 1);
        assertEquals("小站拒收", ((TextView) row.findViewById(R.id.tv_express_status)).getText().toString());
        assertEquals("拒收原因：地址不详", ((TextView) row.findViewById(R.id.tv_refuse_reason)).getText().toString());

        row.findViewById(R.id.btn_express_scan).performClick();
        confirmDelivery();
        assertEquals("已向望京驿站投递1件，等待店主确认中……", ShadowToast.getTextOfLatestToast());
        Backend.waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        // The resubmitted parcel's status changes from the seeded 3 to 7.
        assertEquals("13800005555 7", parcel("SF1234567890200"));
        assertEquals(HomeActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    /** a refused parcel without a company is saved once one is picked; a failed save keeps the old phone */
    @Test
    public void refusedParcelEditedWithPickedCompany() throws Exception {
        // Seeds a refused parcel without a company, so the edit dialog needs one picked.
        refused(false);
        Activity open = HomeScreen.tap(home, R.id.ll_ziti, ExpressZitiNew.class);
        PullToRefreshListView batches = open.findViewById(R.id.xlistview_express_ziti);
        Backend.waitFor(() -> batches.getRefreshableView().getAdapter() != null);
        row(batches.getRefreshableView(), 1).performClick();
        ListView list = Robolectric.buildActivity(ExpressWaitDeliverNewVersion.class, shadowOf(open).getNextStartedActivity())
                .setup().get().findViewById(R.id.swipemenulistview_wait_delivre);
        // The company picker lists companies from storage, so both the rows and the company list
        // must be loaded first.
        Backend.waitFor(() -> list.getCount() > 0 && !MemoryStorage.getInstance().getAllExpressCompanyList().isEmpty());
        list.performItemClick(row(list, 0), 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.ly_company_name).performClick();
        // Confirms the picker's current choice without tapping a row.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ((EditText) edit.findViewById(R.id.et_telno)).setText("13800009999");
        // With the backend stopped, the save fails with the network toast, and cancelling keeps
        // the phone the row had.
        Backend.stop();
        ShadowToast.reset();
        edit.findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请求出错，请检查网络是否可用~", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btn_cancel).performClick();
        assertNotNull(text(row(list, 0), "手机号：13800005555"));
    }

    @Test
    public void openBatchCancelled() throws Exception {
        waitList(scan("SF1234567890123", "13800001111")).finish();
        Activity open = HomeScreen.tap(home, R.id.ll_ziti, ExpressZitiNew.class);
        PullToRefreshListView list = open.findViewById(R.id.xlistview_express_ziti);
        Backend.waitFor(() -> list.getRefreshableView().getAdapter() != null);
        row(list.getRefreshableView(), 1).performClick();
        Activity wait = Robolectric.buildActivity(ExpressWaitDeliverNewVersion.class,
                shadowOf(open).getNextStartedActivity()).setup().get();

        // Deleting the whole batch and confirming finishes the screen and removes the batch from
        // storage.
        wait.findViewById(R.id.tv_del_express).performClick();
        ((ShowDelExpressDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_ok).performClick();
        assertTrue(wait.isFinishing());
        assertTrue(MemoryStorage.getInstance().getRefuseBatch(CTSMApplication.getInstance().getCourierId(), 1).isEmpty());
    }

    /** the scan screen refuses a recipient the station blocks and a waybill already in the batch */
    @Test
    public void blockedPhoneAndRepeatedWaybillRefused() throws Exception {
        // Waits until the blocked phones of site 1 are stored, so the check made on entry has
        // them.
        Backend.waitFor(() -> !MemoryStorage.getInstance().getSiteBlack("1").isEmpty());
        Activity scan = scan("SF1234567890123", "13800001111");

        enter(scan, "SF1234567890124", "13900000004");
        assertEquals("该站点拒绝接收13900000004用户快件", ShadowToast.getTextOfLatestToast());
        enter(scan, "SF1234567890123", "13800002222");
        assertEquals("同一批次不允许存在相同运单", ShadowToast.getTextOfLatestToast());
        // Both refused entries leave the count at the one parcel accepted.
        assertEquals("1", ((TextView) scan.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void insufficientBalanceStopsSubmit() throws Exception {
        // The first courier's balance is seeded to zero, so the fee cannot be paid.
        Records.of("couriers").get(0).addProperty("balance", 0);
        Activity wait = waitList(scan("SF1234567890123", "13800001111"));
        wait.findViewById(R.id.tv_now_deleverd).performClick();
        confirmDelivery();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoneyNotEnoughDialog);
        // The refused submission leaves the batch open.
        assertEquals(1, MemoryStorage.getInstance().getRefuseBatch(CTSMApplication.getInstance().getCourierId(), 1).size());
    }

    /** the reply to earlier search text adds no station that the current text doesn't match */
    @Test
    public void lateSearchReplyIgnored() throws Exception {
        Activity pick = HomeScreen.tap(home, R.id.ll_ziti, ExpressZitiSelectSiteActivity.class);
        ListView sites = pick.findViewById(R.id.plv_show);
        Backend.waitFor(() -> sites.getAdapter().getCount() > 4);
        EditText search = pick.findViewById(R.id.et_search);
        // Two quick changes of the search text; the reply to the first can arrive after the second
        // was sent.
        search.setText("驿站");
        search.setText("望京驿站");
        // One real second gives both replies time to arrive before the list is checked.
        long until = System.currentTimeMillis() + 1000;
        Backend.waitFor(() -> System.currentTimeMillis() > until);
        for (int i = 0; i < sites.getAdapter().getCount(); i++) {
            Object item = sites.getAdapter().getItem(i);
            // Only SiteItem rows are stations; other rows are skipped.
            if (item instanceof SiteItem) {
                assertEquals("望京驿站", ((SiteItem) item).getSite().getSiteName());
            }
        }
    }

    /** fast check-in takes waybills alone; a repeated one is refused and stays in the field, and a re-created screen counts the rest */
    @Test
    public void fastCheckInRefusesARepeatedWaybill() throws Exception {
        ActivityController<DeliverBaseScan4OCRActivity> scan = scanScreen(R.id.layout_fast_express);
        View input = scan.get().findViewById(R.id.input_container);
        EditText code = input.findViewById(R.id.et_express_code);
        // The same waybill is entered twice: first added, then refused.
        for (String toast : new String[]{"添加成功", "同一批次不允许存在相同运单"}) {
            code.setText("SF1234567890123");
            input.findViewById(R.id.btn_ok).performClick();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // The refused waybill stays in the field.
        assertEquals("SF1234567890123", code.getText().toString());
        // After recreate, the count is rebuilt from the stored batch and still shows one parcel.
        scan.recreate();
        assertEquals("1", ((TextView) scan.get().findViewById(R.id.tv_num)).getText().toString());
    }

    /** picks 望京驿站 and enters the parcels (waybill, phone, ...) on the scan screen */
    private Activity scan(String... parcels) throws Exception {
        Activity scan = scanScreen(R.id.ll_ziti).get();
        // parcels must alternate waybill and phone and have even length, or parcels[i + 1] runs
        // past the end.
        for (int i = 0; i < parcels.length; i += 2) {
            enter(scan, parcels[i], parcels[i + 1]);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        }
        return scan;
    }

    /** the scan screen for 望京驿站, picked in the station list of the home button */
    private ActivityController<DeliverBaseScan4OCRActivity> scanScreen(int button) throws Exception {
        Activity pick = HomeScreen.tap(home, button, ExpressZitiSelectSiteActivity.class);
        ListView sites = pick.findViewById(R.id.plv_show);
        // Waits for more than four rows so the station list has loaded. The item is clicked with a
        // null view, which only works if the click listener uses the position alone.
        Backend.waitFor(() -> sites.getAdapter().getCount() > 4);
        for (int i = 0; i < sites.getAdapter().getCount(); i++) {
            Object item = sites.getAdapter().getItem(i);
            if (item instanceof SiteItem && "望京驿站".equals(((SiteItem) item).getSite().getSiteName())) {
                sites.performItemClick(null, i, i);
                break;
            }
        }
        // HomeScreen.started supplies the intent that the station pick started for the scan
        // screen.
        ActivityController<DeliverBaseScan4OCRActivity> scan = Robolectric.buildActivity(DeliverBaseScan4OCRActivity.class,
                HomeScreen.started(pick, DeliverBaseScan4OCRActivity.class)).setup();
        // Waybill recognition needs the company list, so the screen is returned only once that
        // list is stored.
        Backend.waitFor(() -> !MemoryStorage.getInstance().getAllExpressCompanyList().isEmpty());
        return scan;
    }

    /** types a waybill (its company is recognised when the field is left) and a phone, then 确定 */
    private static void enter(Activity scan, String waybill, String phone) throws Exception {
        ShadowToast.reset();
        EditText code = scan.findViewById(R.id.et_express_code);
        TextView company = scan.findViewById(R.id.tv_company_name);
        EditText tel = scan.findViewById(R.id.et_telno);
        code.requestFocus();
        // Idling a second after each focus change runs the work the focus changes post; leaving
        // the code field is what starts recognition.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        code.setText(waybill);
        tel.requestFocus();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Confirming before the company name appears would submit a parcel without one.
        Backend.waitFor(() -> company.getText().length() > 0);
        tel.setText(phone);
        ((View) scan.findViewById(R.id.btn_clear).getParent()).findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** 完成 on the scan screen opens the waiting list */
    private static Activity waitList(Activity scan) throws Exception {
        scan.findViewById(R.id.tv_right).performClick();
        Activity wait = Robolectric.buildActivity(ExpressWaitDeliverNewVersion.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        // the total shows 0 until the station's fee has come
        Backend.waitFor(() -> !((TextView) wait.findViewById(R.id.tv_money)).getText().toString().matches("|共计0.00元"));
        return wait;
    }

    /** confirms the fee dialog and lets the submission run */
    private static void confirmDelivery() throws Exception {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowExpressDeliverDialog);
        ShowExpressDeliverDialog dialog = (ShowExpressDeliverDialog) ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_ok).performClick();
        // Done when a toast appears or another dialog replaces the fee dialog, since the failure
        // and low-balance paths show a dialog without a toast first.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || !(ShadowDialog.getLatestDialog() instanceof ShowExpressDeliverDialog));
    }

    /** the station has refused parcel SF1234567890200 (13800005555) of batch S9001, with or without its company */
    private static void refused(boolean withCompany) {
        JsonObject refused = new JsonObject();
        for (String[] f : new String[][]{{"expressId", "E9001"}, {"expressCode", "SF1234567890200"}, {"siteId", "1"},
                {"siteCourierId", "10001"}, {"expressSeq", "S9001"}, {"refuseInfo", "地址不详"}, {"customerPhone", "13800005555"}}) {
            refused.addProperty(f[0], f[1]);
        }
        if (withCompany) {
            refused.addProperty("expressCompanyId", "1");
        }
        refused.addProperty("expressStatus", 3);
        refused.addProperty("createTime", System.currentTimeMillis());
        Records.of("siteExpresses").add(refused);
    }

    /** "phone status" of the stand-in's station parcel with this waybill */
    private static String parcel(String waybill) {
        for (JsonObject e : Records.of("siteExpresses")) {
            if (waybill.equals(e.get("expressCode").getAsString())) {
                // For example, "13800009999 2" means phone 13800009999 with status 2.
                return e.get("customerPhone").getAsString() + " " + e.get("expressStatus").getAsInt();
            }
        }
        return null;
    }

    private static View row(ListView list, int position) {
        // Returns a freshly inflated view for the position, so it reflects the adapter's current
        // data whether or not the list is laid out.
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /** the view under root showing text, or null */
    private static View text(View root, String text) {
        // Depth-first search that returns the first view whose text equals text exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
