package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.dialog.MoneyNotEnoughDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.inter.ExpressInterUtil;
import com.dralero.ctsm.view.ShowDelExpressDialog;
import com.dralero.ctsm.view.ShowExpressDeliverDialog;
import com.dralero.ctsm.zbar.DeliverBaseScan4OCRActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Records;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Checking parcels into a pickup station (jobs 8 and 9) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationCheckInTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9960);
        here.setLongitude(116.4710);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // the app's database outlives a test: drop batches an earlier test left
        MemoryStorage storage = MemoryStorage.getInstance();
        for (RefuseBatch batch : storage.getRefuseBatch("10001", 1)) {
            storage.clearRefuseExpress(storage.getRefuseExpressList(batch.getExpressSeq()));
            storage.delRefuseBatch(batch);
        }
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void checkInSubmitted() throws Exception {
        login();
        Activity wait = waitList(scan("SF1234567890123", "13800001111", "SF1234567890124", "13800002222",
                "SF1234567890125", "13800003333"));
        ListView list = wait.findViewById(R.id.swipemenulistview_wait_delivre);
        click(row(list, 1), "删除");
        assertEquals("待投递列表(2)", ((TextView) wait.findViewById(R.id.common_header_title)).getText().toString());

        wait.findViewById(R.id.tv_now_deleverd).performClick();
        confirmDelivery();
        assertEquals("已向望京驿站投递2件，等待店主确认中……", ShadowToast.getTextOfLatestToast());
        assertTrue(MemoryStorage.getInstance().getRefuseBatch(CTSMApplication.getInstance().getCourierId(), 1).isEmpty());
    }

    @Test
    public void openBatchResumed() throws Exception {
        login();
        waitList(scan("SF1234567890123", "13800001111", "SF1234567890124", "13800002222")).finish();
        Activity open = Robolectric.buildActivity(ExpressZitiNew.class).setup().get();
        PullToRefreshListView list = open.findViewById(R.id.xlistview_express_ziti);
        Backend.waitFor(() -> list.getRefreshableView().getAdapter() != null);
        View row = row(list.getRefreshableView(), 1);
        assertEquals("待投递", ((TextView) row.findViewById(R.id.tv_express_status)).getText().toString());

        row.findViewById(R.id.btn_express_scan).performClick();
        confirmDelivery();
        assertEquals("已向望京驿站投递2件，等待店主确认中……", ShadowToast.getTextOfLatestToast());
        Backend.waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openBatchCancelled() throws Exception {
        login();
        waitList(scan("SF1234567890123", "13800001111")).finish();
        Activity open = Robolectric.buildActivity(ExpressZitiNew.class).setup().get();
        PullToRefreshListView list = open.findViewById(R.id.xlistview_express_ziti);
        Backend.waitFor(() -> list.getRefreshableView().getAdapter() != null);
        row(list.getRefreshableView(), 1).performClick();
        Activity wait = Robolectric.buildActivity(ExpressWaitDeliverNewVersion.class,
                shadowOf(open).getNextStartedActivity()).setup().get();

        wait.findViewById(R.id.tv_del_express).performClick();
        ((ShowDelExpressDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_ok).performClick();
        assertTrue(wait.isFinishing());
        assertTrue(MemoryStorage.getInstance().getRefuseBatch(CTSMApplication.getInstance().getCourierId(), 1).isEmpty());
    }

    /** the scan screen refuses a recipient the station blocks and a waybill already in the batch */
    @Test
    public void blockedPhoneAndRepeatedWaybillRefused() throws Exception {
        login();
        ExpressInterUtil.synchroSiteBlack("2", "", CTSMApplication.getInstance().getCourierId(), "");
        Backend.waitFor(() -> !MemoryStorage.getInstance().getSiteBlack("1").isEmpty());
        Activity scan = scan("SF1234567890123", "13800001111");

        enter(scan, "SF1234567890124", "13900000004");
        assertEquals("该站点拒绝接收13900000004用户快件", ShadowToast.getTextOfLatestToast());
        enter(scan, "SF1234567890123", "13800002222");
        assertEquals("同一批次不允许存在相同运单", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) scan.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void insufficientBalanceStopsSubmit() throws Exception {
        Records.of("couriers").get(0).addProperty("balance", 0);
        login();
        Activity wait = waitList(scan("SF1234567890123", "13800001111"));
        wait.findViewById(R.id.tv_now_deleverd).performClick();
        confirmDelivery();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoneyNotEnoughDialog);
        assertEquals(1, MemoryStorage.getInstance().getRefuseBatch(CTSMApplication.getInstance().getCourierId(), 1).size());
    }

    /** logs in and keeps the courier's info as the home screen does */
    private static void login() throws Exception {
        Backend.login();
        final CourierInfo[] info = new CourierInfo[1];
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        new RequestClient<CourierInfo>(CTSMApplication.getInstance()).postRequest(AppInterface.homeGetCourierInfoUrl(),
                CourierInfo.class, params, new PostCallBack<CourierInfo>() {
                    @Override
                    public void onResponse(CourierInfo response) {
                        info[0] = response;
                    }

                    @Override
                    public void onFailure(ResponseBody response) {
                        throw new AssertionError(response.getMsg());
                    }
                });
        Backend.waitFor(() -> info[0] != null);
        CTSMApplication.getInstance().setCourierInfo(info[0]);
    }

    /** picks the nearby 望京驿站 and enters the parcels (waybill, phone, ...) on the scan screen */
    private static Activity scan(String... parcels) throws Exception {
        Activity pick = Robolectric.buildActivity(ExpressZitiSelectSiteActivity.class).setup().get();
        ListView sites = pick.findViewById(R.id.plv_show);
        Backend.waitFor(() -> sites.getAdapter().getCount() > 4);
        sites.performItemClick(null, 2, 2);
        Backend.waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        Activity scan = Robolectric.buildActivity(DeliverBaseScan4OCRActivity.class,
                shadowOf(pick).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> !MemoryStorage.getInstance().getAllExpressCompanyList().isEmpty());
        for (int i = 0; i < parcels.length; i += 2) {
            enter(scan, parcels[i], parcels[i + 1]);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        }
        return scan;
    }

    /** types a waybill (its company is recognised when the field is left) and a phone, then 确定 */
    private static void enter(Activity scan, String waybill, String phone) throws Exception {
        ShadowToast.reset();
        EditText code = scan.findViewById(R.id.et_express_code);
        TextView company = scan.findViewById(R.id.tv_company_name);
        EditText tel = scan.findViewById(R.id.et_telno);
        code.requestFocus();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        code.setText(waybill);
        tel.requestFocus();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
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
        Backend.waitFor(() -> ((TextView) wait.findViewById(R.id.tv_money)).getText().length() > 0);
        return wait;
    }

    /** confirms the fee dialog and lets the submission run */
    private static void confirmDelivery() throws Exception {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowExpressDeliverDialog);
        ShowExpressDeliverDialog dialog = (ShowExpressDeliverDialog) ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || ShadowDialog.getLatestDialog() instanceof MoneyNotEnoughDialog);
    }

    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
