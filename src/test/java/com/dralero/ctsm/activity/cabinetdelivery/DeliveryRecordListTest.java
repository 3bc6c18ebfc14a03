package com.dralero.ctsm.activity.cabinetdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class DeliveryRecordListTest {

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
        Screen.rows(tab(1), "SF1234567890123", "71234567890123");
        Screen.rows(tab(0), "YT1234567890123 2天", "SF2234567890123");
        assertEquals("已逾期(2)", a.<TabLayout>findViewById(R.id.tabs).getTabAt(0).getText().toString());

        pickCompany(2);
        assertEquals("中通快递", ((TextView) a.findViewById(R.id.tv_express_company)).getText().toString());
        Screen.rows(tab(1), "71234567890123");
        Screen.rows(tab(0));

        pickCompany(0);
        Screen.rows(tab(1), "SF1234567890123", "71234567890123");
        ((EditText) a.findViewById(R.id.et_express_search)).setText("13912345678");
        a.findViewById(R.id.tv_search).performClick();
        Screen.rows(tab(1), "SF1234567890123");

        ((EditText) a.findViewById(R.id.et_express_search)).setText("");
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

    @Test
    public void changePhone() throws Exception {
        Screen.rows(tab(1), "SF1234567890123", "71234567890123").get(0).findViewById(R.id.iv_edit).performClick();
        Dialog d = Screen.dialog();
        ((EditText) d.findViewById(R.id.et_content)).setText("1391234");
        Screen.click(d, R.id.alert_btn_confirm);
        toast("请输入合法手机号");
        ((EditText) d.findViewById(R.id.et_content)).setText("13600001234");
        Screen.click(d, R.id.alert_btn_confirm);
        toast("修改成功");
        Screen.rows(tab(1), "SF1234567890123 13600001234", "71234567890123");
    }

    @Test
    public void resendThenWithdraw() throws Exception {
        Screen.rows(tab(1), "SF1234567890123", "71234567890123").get(1).findViewById(R.id.ly_resend).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        toast("重发成功");
        Screen.rows(tab(1), "SF1234567890123", "71234567890123").get(0).findViewById(R.id.ly_withdraw).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        toast("操作成功");
        a.findViewById(R.id.tv_filter_today).performClick();
        Screen.rows(tab(1), "71234567890123");
        Screen.rows(tab(2), "SF1234567890123 13912345678 已撤回", "SF3234567890123");
    }

    /** an overdue parcel is redelivered with the code the courier gets by SMS; a wrong code is refused */
    @Test
    public void redeliverWithCode() throws Exception {
        Screen.rows(tab(0), "YT1234567890123", "SF2234567890123").get(0).findViewById(R.id.ly_redelivery).performClick();
        Dialog d = Screen.dialog();
        Screen.click(d, R.id.tv_get_code);
        Backend.waitFor(() -> State.smsCode(Backend.PHONE) != null);
        ((EditText) d.findViewById(R.id.et_content)).setText("000000".equals(State.smsCode(Backend.PHONE)) ? "111111" : "000000");
        Screen.click(d, R.id.alert_btn_confirm);
        toast("验证码错误");
        Screen.rows(tab(0), "YT1234567890123", "SF2234567890123").get(0).findViewById(R.id.ly_redelivery).performClick();
        d = Screen.dialog();
        ((EditText) d.findViewById(R.id.et_content)).setText(State.smsCode(Backend.PHONE));
        Screen.click(d, R.id.alert_btn_confirm);
        toast("重投成功");
        a.findViewById(R.id.tv_filter_today).performClick();
        Screen.rows(tab(0), "SF2234567890123");
        Screen.rows(tab(1), "YT1234567890123", "SF1234567890123", "71234567890123");
    }

    @Test
    public void rowOpensDetail() throws Exception {
        Screen.rows(tab(1), "SF1234567890123", "71234567890123").get(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeliveryExpressDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("900001", next.getStringExtra("KEY_ORDER"));
    }
}
