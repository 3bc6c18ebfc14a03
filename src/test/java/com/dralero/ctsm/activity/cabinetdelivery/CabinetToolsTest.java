/*
 * Robolectric tests of three courier tools against the test Backend, which each test starts and
 * logs in before it runs and stops afterwards. Each test builds its activity, drives its views
 * with clicks and typed text, and checks the rows, toasts and labels that come back. The toast
 * helper waits for the expected text before asserting it. The withdraw-setting test builds its
 * activity twice, so that a saved value is read back by a second instance.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

/** Parcel search, empty cabinets with favourites, the withdraw-notice setting. */
@RunWith(RobolectricTestRunner.class)
public class CabinetToolsTest {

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
     * The toast comparison is handed to Backend.waitFor first and asserted afterwards, because the
     * toast only appears once the backend reply has been handled.
     */
    private static void toast(String text) throws Exception {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** a scanned waybill is searched at once; a pickup code finds its parcel; a row opens the detail */
    @Test
    public void searchParcels() throws Exception {
        // The scanInfo extra carries a scanned waybill, so the list is expected to hold that
        // parcel's row without anyone pressing search.
        DeliveryExpressSearchActivity a = Robolectric.buildActivity(DeliveryExpressSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryExpressSearchActivity.class)
                        .putExtra("scanInfo", "72234567890123")).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        Screen.rows(list, "72234567890123 13300005555 已撤回");
        ((EditText) a.findViewById(R.id.et_search)).setText("135790");
        // Searching by the pickup code replaces the list with the matching parcel. Clicking its
        // row starts the detail with order 900002 as KEY_ORDER.
        a.findViewById(R.id.btn_search).performClick();
        Screen.rows(list, "71234567890123 待取件 135790").get(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeliveryExpressDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("900002", next.getStringExtra("KEY_ORDER"));
    }

    /** cabinets with free boxes per type; a favourite moves to the top, and can be unmarked */
    @Test
    public void emptyCabinetsAndFavourites() throws Exception {
        EmptyCabinetListActivity a = Robolectric.buildActivity(EmptyCabinetListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        Screen.rows(list, "望京SOHO 5 小箱 0 中箱 1 大箱 1 微箱", "海淀科技园");
        // Tapping favourite on the second row, then searching with empty text, reloads the list
        // with that cabinet moved to the top.
        Screen.rows(list, "望京SOHO", "海淀科技园").get(1).findViewById(R.id.btn_favorite).performClick();
        toast("收藏成功");
        ((EditText) a.findViewById(R.id.et_search)).setText("");
        a.findViewById(R.id.tv_search).performClick();
        // The favourite is now at index 0. Unmarking it and searching again must restore the
        // original order.
        Screen.rows(list, "海淀科技园", "望京SOHO").get(0).findViewById(R.id.btn_favorite).performClick();
        toast("已取消收藏");
        a.findViewById(R.id.tv_search).performClick();
        Screen.rows(list, "望京SOHO", "海淀科技园");
        ((EditText) a.findViewById(R.id.et_search)).setText("海淀");
        // Part of a cabinet name as search text narrows the list to the one matching cabinet.
        a.findViewById(R.id.tv_search).performClick();
        Screen.rows(list, "海淀科技园");
    }

    /** the stored type is shown; a picked type is saved and shown again on the next visit */
    @Test
    public void withdrawNoticeSetting() throws Exception {
        DeliveryWithdrawSettingActivity a = Robolectric.buildActivity(DeliveryWithdrawSettingActivity.class).setup().get();
        TextView type = a.findViewById(R.id.tv_type);
        // The stored notice type is loaded asynchronously, so the test waits until the label holds
        // any text.
        Backend.waitFor(() -> type.length() > 0);
        assertEquals("短信和微信一并通知", type.getText().toString());
        // Tapping the label opens a wheel dialog. Item 0 is chosen and confirmed with tv_ok, and
        // btn_ok then saves the choice.
        type.performClick();
        ((WheelView) Screen.dialog().findViewById(R.id.wheel_view)).setCurrentItem(0);
        Screen.click(Screen.dialog(), R.id.tv_ok);
        a.findViewById(R.id.btn_ok).performClick();
        toast("设置成功");
        // A fresh activity instance shows that the picked type was stored, not merely held by the
        // first instance's views.
        DeliveryWithdrawSettingActivity again = Robolectric.buildActivity(DeliveryWithdrawSettingActivity.class).setup().get();
        Backend.waitFor(() -> ((TextView) again.findViewById(R.id.tv_type)).length() > 0);
        assertEquals("不通知", ((TextView) again.findViewById(R.id.tv_type)).getText().toString());
    }
}
