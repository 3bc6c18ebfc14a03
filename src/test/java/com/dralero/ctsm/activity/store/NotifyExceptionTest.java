/*
 * Tests the list of parcels whose pickup notice failed: selecting rows, resending one notice,
 * ignoring the rest, and the limit of 50 rows per batch action. Each action is confirmed in a
 * dialog, and the list then reloads with fewer rows. For the limit test, rows are added to the
 * backend's parcel table through reflection before the screen loads, which gives 51 rows. The
 * backend is started and logged in before each test and stopped after.
 */
package com.dralero.ctsm.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyExceptionTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void resendOneNoticeAndIgnoreTheOther() throws Exception {
        NotifyExceptionListActivity a = Robolectric.buildActivity(NotifyExceptionListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        List<String> rows = Rows.of(list, 2);
        // Two seeded failures, with SF100000000002 first.
        assertTrue(rows.toString(), rows.get(0).contains("SF100000000002") && rows.get(1).contains("YT1000000000005"));

        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        // The count label shows how many rows are ticked.
        assertEquals("【已选1条】", ((TextView) a.findViewById(R.id.tv_has_count)).getText().toString());
        a.findViewById(R.id.tv_resend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // After the resend, the resent parcel leaves the list and one row is left.
        rows = Rows.of(list, 1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows.get(0), rows.get(0).contains("YT1000000000005"));

        // Check-all ticks the remaining row before the ignore.
        a.findViewById(R.id.ly_check_all).performClick();
        a.findViewById(R.id.tv_ignore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals(0, Rows.of(list, 0).size());
        // With no rows left, the count label is hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_has_count).getVisibility());
    }

    @Test
    public void atMostFiftyAreIgnoredAtOnce() throws Exception {
        // 49 added plus the two seeded make 51 rows, one more than a batch may hold.
        failedNotices(49);
        NotifyExceptionListActivity a = Robolectric.buildActivity(NotifyExceptionListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        Rows.of(list, 51);
        a.findViewById(R.id.ly_check_all).performClick();
        assertEquals("【已选51条】", ((TextView) a.findViewById(R.id.tv_has_count)).getText().toString());
        a.findViewById(R.id.tv_ignore).performClick();
        // Ignoring all 51 at once is refused with a toast.
        assertEquals("批量操作不能超过50条", ShadowToast.getTextOfLatestToast());
        // Unticking the first row leaves 50 ticked, which the ignore accepts.
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        a.findViewById(R.id.tv_ignore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // Of the 51 rows, only the unticked one is left.
        assertEquals(1, Rows.of(list, 1).size());
    }

    /** n more parcels whose pickup notice failed, as a busy day leaves them in the stand-in */
    @SuppressWarnings("unchecked")
    private static void failedNotices(int n) throws Exception {
        // Reaches the backend's non-public static "list" method by reflection; it is invoked with
        // a null target because it is static.
        Method table = Class.forName("server.State").getDeclaredMethod("list", String.class);
        table.setAccessible(true);
        List<JsonObject> parcels = (List<JsonObject>) table.invoke(null, "siteExpresses");
        for (int i = 0; i < n; i++) {
            // Each copy of the table's second record gets a new id and waybill code.
            JsonObject e = parcels.get(1).deepCopy();
            e.addProperty("expressId", "X" + i);
            // Adding 10 gives two-digit suffixes, SF200000000010 to SF200000000058 for n = 49.
            e.addProperty("expressCode", "SF2000000000" + (10 + i));
            parcels.add(e);
        }
    }
}
