/*
 * Robolectric tests of the list, detail and actions for parcels sent through cabinets, run against
 * the started and logged-in test Backend. The detail helper clicks a row in one tab of the list
 * pager, takes the recorded intent to build the detail activity, and waits until the status label
 * is filled. One test checks the e-waybill and then ships a parcel. The other refuses a parcel
 * with a chosen reason and reads the log.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Parcels customers send through cabinets: the three tabs, the detail, the e-waybill, ship and refuse. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryLogisticsTest {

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
     * The first row returned for the given text is clicked. The started intent is reused
     * unchanged, so whatever extras the list put on it reach the detail.
     */
    private DeliveryLogisticsDetailActivity detail(DeliveryLogisticsListPagerActivity list, int tab, String row) throws Exception {
        Screen.rows(Screen.tab(list, tab).getView(), row).get(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        DeliveryLogisticsDetailActivity a = Robolectric.buildActivity(DeliveryLogisticsDetailActivity.class, next).setup().get();
        Backend.waitFor(() -> ((TextView) a.findViewById(R.id.tv_status)).length() > 0);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shipACollectedParcel() throws Exception {
        DeliveryLogisticsListPagerActivity list = Robolectric.buildActivity(DeliveryLogisticsListPagerActivity.class).setup().get();
        // Tab 0 holds one parcel and its title shows that count in brackets. Tab 2 is expected to
        // be empty.
        Screen.rows(Screen.tab(list, 0).getView(), "顺丰速运 北京市 上海市 李四 王五");
        assertEquals("待揽收(1)", list.<TabLayout>findViewById(R.id.tabs).getTabAt(0).getText().toString());
        Screen.rows(Screen.tab(list, 2).getView());
        DeliveryLogisticsDetailActivity a = detail(list, 1, "中通快递 广州市 赵六 钱七");
        // Status, cabinet and price are joined with spaces and compared as one string.
        assertEquals("已揽收[待发运] 海淀科技园 2号柜 已支付 ¥8.00", text(a, R.id.tv_status) + " " + text(a, R.id.tv_cabinet) + " " + text(a, R.id.tv_price));

        // tv_detail opens the e-waybill screen, which fills asynchronously, so the test waits for
        // its code label before reading.
        a.findViewById(R.id.tv_detail).performClick();
        DeliveryDigitalLogisticsActivity waybill = Robolectric.buildActivity(DeliveryDigitalLogisticsActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> ((TextView) waybill.findViewById(R.id.tv_code)).length() > 0);
        assertEquals("78000000000002 钱七 13644445555 天河区体育西路2号", text(waybill, R.id.tv_code) + " "
                + text(waybill, R.id.tv_receiver_name_tel) + " " + text(waybill, R.id.tv_receiver_address));

        // Shipping is confirmed in the dialog. After the status changes, the test expects the
        // bottom bar to be GONE.
        a.findViewById(R.id.tv_send).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        Backend.waitFor(() -> text(a, R.id.tv_status).startsWith("已发运"));
        assertEquals("已发运[面单已打印]", text(a, R.id.tv_status));
        assertEquals(View.GONE, a.findViewById(R.id.ly_bottom).getVisibility());
    }

    @Test
    public void refuseWithAReason() throws Exception {
        DeliveryLogisticsListPagerActivity list = Robolectric.buildActivity(DeliveryLogisticsListPagerActivity.class).setup().get();
        DeliveryLogisticsDetailActivity a = detail(list, 1, "中通快递");
        a.findViewById(R.id.tv_cancel).performClick();
        Dialog refuse = Screen.dialog();
        assertEquals("已支付 ¥8.00", ((TextView) refuse.findViewById(R.id.tv_price)).getText().toString());
        ((RadioButton) refuse.findViewById(R.id.rb_2)).setChecked(true);
        // rb_2 selects the second reason. The last log row must include that reason and the
        // current year, which is computed at run time so the check does not depend on when the
        // test runs.
        Screen.click(refuse, R.id.alert_btn_confirm);
        Backend.waitFor(() -> text(a, R.id.tv_status).startsWith("已拒单"));
        Screen.rows((android.support.v7.widget.RecyclerView) a.findViewById(R.id.rv_logs), "客户已下单投柜", "快递员已揽收", "拒单 原因2 " + Calendar.getInstance().get(Calendar.YEAR));
    }
}
