/*
 * Robolectric tests of the delivery record pager, opened on tab 1 after the test Backend is
 * started and logged in. Tabs are reached through Screen.tab. Filters are driven through the
 * company wheel dialog, a simulated cabinet-picker result, the search box and the time-range
 * buttons. Row actions are confirmed through dialogs and success toasts. One test creates an order
 * over the WebSocket helper and waits for the cabinetOrders records to grow; another reads the SMS
 * code from State to redeliver a parcel.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.PickCabinetListActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.websocket.WSHelper;
import com.dralero.ctsm.websocket.message.RequestCreateDeliveryOrderMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import server.Records;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class DeliveryRecordListTest {

    /**
     * The activity is rebuilt for every test with index 1, so each test starts on the second tab.
     */
    private DeliveryRecordListPagerActivity a;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
        a = Robolectric.buildActivity(DeliveryRecordListPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeliveryRecordListPagerActivity.class).putExtra("index", 1)).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private View tab(int index) {
        return Screen.tab(a, index).getView();
    }


    private void toast(String text) throws Exception {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** overdue, waiting and done tabs; the company filter, the search and the time range narrow them */
    @Test
    public void tabsAndFilters() throws Exception {
        // The tab 0 title carries the count of its two overdue rows in brackets.
        Screen.rows(tab(1), "SF1234567890123", "71234567890123");
        Screen.rows(tab(0), "YT1234567890123 2天", "SF2234567890123");
        assertEquals("已逾期(2)", a.<TabLayout>findViewById(R.id.tabs).getTabAt(0).getText().toString());

        // Company item 2 leaves one waiting row and no overdue rows.
        pickCompany(2);
        assertEquals("中通快递", ((TextView) a.findViewById(R.id.tv_express_company)).getText().toString());
        Screen.rows(tab(1), "71234567890123");
        Screen.rows(tab(0));

        pickCompany(0);
        // The cabinet filter goes through PickCabinetListActivity. Its result is simulated by
        // sending a Cabinet back under key_data.
        a.findViewById(R.id.tv_cabinet).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PickCabinetListActivity.class.getName(), pick.getComponent().getClassName());
        Cabinet cabinet = new Cabinet();
        cabinet.setCabinetId(2);
        cabinet.setCabinetName("海淀科技园 2号柜");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_data", cabinet));
        Screen.rows(tab(1));
        Screen.rows(tab(0), "YT1234567890123");
        // The same cabinet is sent back with id 0, and the test expects both waiting rows to
        // return, so id 0 acts as no cabinet filter.
        cabinet.setCabinetId(0);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_data", cabinet));
        Screen.rows(tab(1), "SF1234567890123", "71234567890123");
        ((EditText) a.findViewById(R.id.et_express_search)).setText("13912345678");
        // Searching by a phone number keeps only the waiting row with that number.
        a.findViewById(R.id.tv_search).performClick();
        Screen.rows(tab(1), "SF1234567890123");

        ((EditText) a.findViewById(R.id.et_express_search)).setText("");
        // Clearing the search restores the lists. The week range then adds an older withdrawn
        // parcel to the done tab.
        a.findViewById(R.id.tv_search).performClick();
        Screen.rows(tab(2), "SF3234567890123");
        a.findViewById(R.id.tv_filter_week).performClick();
        Screen.rows(tab(2), "SF3234567890123", "72234567890123 13300005555 已撤回");
    }

    /** item of the company wheel: 0 all, then the companies */
    private void pickCompany(int item) throws Exception {
        a.findViewById(R.id.tv_express_company).performClick();
        Backend.waitFor(() -> Screen.dialog().findViewById(R.id.wheel_view) != null);
        ((WheelView) Screen.dialog().findViewById(R.id.wheel_view)).setCurrentItem(item);
        Screen.click(Screen.dialog(), R.id.tv_ok);
    }

    /** a parcel delivered into a cabinet (WebSocket order) is listed under waiting; its phone is changed, then it is withdrawn */
    @Test
    public void deliveredParcelChangePhoneAndWithdraw() throws Exception {
        // Builds the task to send: box 1-4 on cabinet 1, a waybill, a phone and company 1.
        DeliveryTask task = new DeliveryTask();
        GridBean box = new GridBean();
        box.setBoxCode("1-4");
        box.setCabNo(1);
        task.setBox(box);
        task.setDeliveryCode("SF5555555555555");
        task.setPhoneNum("13911110000");
        task.setExpress(new ExpressCompanyV2(1, "顺丰速运"));
        // The connection is opened and the test waits for it before the message is sent through
        // the same WSHelper instance.
        WSHelper.instance().connect(true);
        Backend.waitFor(WSHelper.instance()::isConnected);
        WSHelper.instance().sendMessage(RequestCreateDeliveryOrderMessage.createOrderMessage(
                CTSMApplication.getInstance().getBoxCourierId(), 1, 0, false, task), null);
        // The test expects seven cabinetOrders records once the new order has been saved, and only
        // then reads the list.
        Backend.waitFor(() -> Records.of("cabinetOrders").size() == 7);
        // The today range reloads the list, and the new order must come first in the waiting tab.
        a.findViewById(R.id.tv_filter_today).performClick();
        View row = Screen.rows(tab(1), "SF5555555555555 13911110000 望京SOHO 短信通知发送中", "SF1234567890123", "71234567890123").get(0);

        row.findViewById(R.id.iv_edit).performClick();
        Dialog d = Screen.dialog();
        ((EditText) d.findViewById(R.id.et_content)).setText("1391234");
        // A seven-digit number is refused with the prompt toast. The same dialog then takes the
        // corrected number.
        Screen.click(d, R.id.alert_btn_confirm);
        toast("请输入合法手机号");
        ((EditText) d.findViewById(R.id.et_content)).setText("13600001234");
        Screen.click(d, R.id.alert_btn_confirm);
        toast("修改成功");
        row = Screen.rows(tab(1), "SF5555555555555 13600001234", "SF1234567890123", "71234567890123").get(0);

        // After the withdrawal, the today range reloads both tabs: the parcel leaves waiting and
        // shows as withdrawn in done.
        row.findViewById(R.id.ly_withdraw).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        toast("操作成功");
        a.findViewById(R.id.tv_filter_today).performClick();
        Screen.rows(tab(1), "SF1234567890123", "71234567890123");
        Screen.rows(tab(2), "SF5555555555555 13600001234 已撤回", "SF3234567890123");
        // Closes the connection on the shared WSHelper instance that this test opened.
        WSHelper.instance().disconnect();
    }

    /** resending the failed pickup SMS: the row then shows it sent */
    @Test
    public void resend() throws Exception {
        // The second waiting row has a failed SMS, and its resend is confirmed with tv_positive.
        Screen.rows(tab(1), "SF1234567890123", "71234567890123 短信通知发送失败").get(1).findViewById(R.id.ly_resend).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        toast("重发成功");
        // The rows are reloaded through the today range so the new send status can be read.
        a.findViewById(R.id.tv_filter_today).performClick();
        Screen.rows(tab(1), "SF1234567890123", "71234567890123 短信通知发送成功");
    }

    /** an overdue parcel is redelivered with the code the courier gets by SMS; a wrong code is refused */
    @Test
    public void redeliverWithCode() throws Exception {
        Screen.rows(tab(0), "YT1234567890123", "SF2234567890123").get(0).findViewById(R.id.ly_redelivery).performClick();
        Dialog d = Screen.dialog();
        // tv_get_code requests a code for Backend.PHONE, and the wait ends once State holds one.
        Screen.click(d, R.id.tv_get_code);
        Backend.waitFor(() -> State.smsCode(Backend.PHONE) != null);
        ((EditText) d.findViewById(R.id.et_content)).setText("000000".equals(State.smsCode(Backend.PHONE)) ? "111111" : "000000");
        // The entered code is 111111 if the stored code is 000000 and 000000 otherwise, so it
        // always differs and this confirm is refused.
        Screen.click(d, R.id.alert_btn_confirm);
        toast("验证码错误");
        // The dialog is reopened from the same row and given the stored code.
        Screen.rows(tab(0), "YT1234567890123", "SF2234567890123").get(0).findViewById(R.id.ly_redelivery).performClick();
        d = Screen.dialog();
        ((EditText) d.findViewById(R.id.et_content)).setText(State.smsCode(Backend.PHONE));
        Screen.click(d, R.id.alert_btn_confirm);
        toast("重投成功");
        // After the reload, the redelivered parcel has left overdue and leads the waiting tab.
        a.findViewById(R.id.tv_filter_today).performClick();
        Screen.rows(tab(0), "SF2234567890123");
        Screen.rows(tab(1), "YT1234567890123", "SF1234567890123", "71234567890123");
    }

    @Test
    public void rowOpensDetail() throws Exception {
        // The first waiting row opens the detail with its order id, 900001, as KEY_ORDER.
        Screen.rows(tab(1), "SF1234567890123", "71234567890123").get(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeliveryExpressDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("900001", next.getStringExtra("KEY_ORDER"));
    }
}
