/*
 * Robolectric tests of the exception list screen, a pager of three tab fragments opened at index 0
 * after the test Backend is started and logged in. The helpers reach each tab's fragment through
 * Screen.tab, refresh a tab by calling the fragment's onRefresh directly, wait for toasts, and
 * choose an item from the wheel dialog that a header filter opens. The tests check rows, tab
 * counts and filter labels. They then perform actions and confirm the effects by refreshing tabs
 * that must end up empty.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.base.core.BaseRecyclerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryExceptionListTest {

    /**
     * The activity is rebuilt in setUp for every test, always opened at index 0.
     */
    private DeliveryExceptionListPagerActivity a;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
        a = Robolectric.buildActivity(DeliveryExceptionListPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeliveryExceptionListPagerActivity.class).putExtra("index", 0)).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private View tab(int index) {
        return Screen.tab(a, index).getView();
    }

    /**
     * This calls the fragment's refresh handler directly, which requires the tab fragment to be a
     * BaseRecyclerFragment.
     */
    private void pull(int index) {
        ((BaseRecyclerFragment) Screen.tab(a, index)).onRefresh();
    }

    private void toast(String text) throws Exception {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the filter dialog from a header view, waits until its wheel exists, selects the item
     * and confirms with tv_ok. Callers then expect the header label to show the choice.
     */
    private void pick(int header, int item) throws Exception {
        a.findViewById(header).performClick();
        Backend.waitFor(() -> Screen.dialog().findViewById(R.id.wheel_view) != null);
        ((WheelView) Screen.dialog().findViewById(R.id.wheel_view)).setCurrentItem(item);
        Screen.click(Screen.dialog(), R.id.tv_ok);
    }

    /** notice, delivery and sign exceptions with their counts; the cabinet and company filters narrow them */
    @Test
    public void tabsAndFilters() throws Exception {
        Screen.rows(tab(0), "中通快递·71234567890123 13700001111 短信通知发送失败");
        Screen.rows(tab(1), "顺丰速运·SF2234567890123");
        Screen.rows(tab(2), "顺丰速运·SF3234567890123");
        // The third tab's title carries its row count, matching the single sign-exception row
        // above.
        assertEquals("签收异常(1)", a.<TabLayout>findViewById(R.id.tabs).getTabAt(2).getText().toString());

        // Cabinet item 2 is picked. Reopening the dialog and confirming without moving the wheel
        // must keep the same label.
        pick(R.id.tv_cabinet, 2);
        assertEquals("海淀科技园 2号柜", ((TextView) a.findViewById(R.id.tv_cabinet)).getText().toString());
        a.findViewById(R.id.tv_cabinet).performClick();
        Screen.click(Screen.dialog(), R.id.tv_ok);
        assertEquals("海淀科技园 2号柜", ((TextView) a.findViewById(R.id.tv_cabinet)).getText().toString());
        // With that cabinet chosen, only the sign exception remains. A rows call with no texts
        // checks that a tab is empty.
        Screen.rows(tab(0));
        Screen.rows(tab(1));
        Screen.rows(tab(2), "SF3234567890123");

        // Cabinet item 0 is picked before company item 1. After that, only SF2234567890123 is
        // expected in the second tab and nothing in the first.
        pick(R.id.tv_cabinet, 0);
        pick(R.id.tv_express_company, 1);
        Screen.rows(tab(0));
        Screen.rows(tab(1), "SF2234567890123");
    }

    /** the bottom bar counts the checked rows; select-all checks the loaded rows, a second tap clears them */
    @Test
    public void multiSelect() throws Exception {
        View list = tab(0);
        // Ignoring with nothing checked only produces the prompt toast.
        list.findViewById(R.id.btn_ignore).performClick();
        toast("请选要忽略的运单记录");
        // Checking one row makes the bottom bar show a count of one.
        Screen.rows(list, "71234567890123").get(0).findViewById(R.id.iv_check).performClick();
        assertEquals("【已选1条】", ((TextView) list.findViewById(R.id.tv_check_count)).getText().toString());
        // The first select-all tap hides the count label, and the second tap shows the single-row
        // count again.
        list.findViewById(R.id.tv_check_all).performClick();
        assertEquals(View.INVISIBLE, list.findViewById(R.id.tv_check_count).getVisibility());
        list.findViewById(R.id.tv_check_all).performClick();
        assertEquals("【已选1条】", ((TextView) list.findViewById(R.id.tv_check_count)).getText().toString());
        // The ignore goes out with the checked row. After a manual refresh the tab must be empty,
        // and its title must no longer carry a count.
        list.findViewById(R.id.btn_ignore).performClick();
        toast("忽略成功");
        pull(0);
        Screen.rows(list);
        assertEquals("通知异常", a.<TabLayout>findViewById(R.id.tabs).getTabAt(0).getText().toString());
    }

    /** edit the waybill and company, edit the phone, resend, re-push, withdraw */
    @Test
    public void actions() throws Exception {
        // The edit dialog stays open while the company field opens a second dialog. The wait
        // therefore requires Screen.dialog to return a different dialog that holds the wheel.
        Screen.rows(tab(1), "SF2234567890123").get(0).findViewById(R.id.tv_edit).performClick();
        Dialog edit = Screen.dialog();
        Screen.click(edit, R.id.tv_company);
        Backend.waitFor(() -> Screen.dialog() != edit && Screen.dialog().findViewById(R.id.wheel_view) != null);
        ((WheelView) Screen.dialog().findViewById(R.id.wheel_view)).setCurrentItem(2);
        Screen.click(Screen.dialog(), R.id.tv_ok);
        // Company item 2 fills the company field of the edit dialog, which is still open.
        assertEquals("圆通速递", ((TextView) edit.findViewById(R.id.tv_company)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_content)).setText("YT9999999999999");
        Screen.click(edit, R.id.alert_btn_confirm);
        toast("修改成功");
        // The changed company and waybill show in the reloaded row. iv_edit then opens the phone
        // edit dialog.
        Screen.rows(tab(1), "圆通速递·YT9999999999999").get(0).findViewById(R.id.iv_edit).performClick();
        ((EditText) Screen.dialog().findViewById(R.id.et_content)).setText("13511112222");
        Screen.click(Screen.dialog(), R.id.alert_btn_confirm);
        toast("修改成功");
        // Each action is confirmed with the dialog's tv_positive button, and each one waits for
        // its own success toast.
        Screen.rows(tab(1), "YT9999999999999 13511112222").get(0).findViewById(R.id.ly_withdraw).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        toast("操作成功");

        Screen.rows(tab(0), "71234567890123").get(0).findViewById(R.id.ly_resend).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        toast("重发成功");
        Screen.rows(tab(2), "SF3234567890123").get(0).findViewById(R.id.ly_repush).performClick();
        Screen.click(Screen.dialog(), R.id.tv_positive);
        toast("重推成功");
        // After the withdraw, resend and repush, refreshing all three tabs must leave every one of
        // them empty.
        for (int i = 0; i < 3; i++) {
            pull(i);
            Screen.rows(tab(i));
        }
    }
}
