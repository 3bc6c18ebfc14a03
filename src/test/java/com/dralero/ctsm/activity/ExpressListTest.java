/*
 * Tests the parcel list screen's three tab fragments and its site filter, plus opening the site
 * picker on a database left by an older install. list() finds a tab's ListView by the class of the
 * fragment that the support fragment manager holds. The site picker is started for a result; the
 * test builds it from that intent, clicks a site, and hands the picker's result back to the list
 * screen by hand, which reloads the all tab.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.Rows;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.fragment.AllExpressFragment;
import com.dralero.ctsm.fragment.OverdueExpressFragment;
import com.dralero.ctsm.fragment.WaitReceiverExpressFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpressListTest {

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
    public void waitingOverdueAndAllThenOneSite() throws Exception {
        ExpressListActivity a = Robolectric.buildActivity(ExpressListActivity.class).setup().get();
        List<String> waiting = Rows.of(list(a, WaitReceiverExpressFragment.class), 2);
        // Each tab is expected to have two rows, with the parcel in the second one.
        assertTrue(waiting.get(1), waiting.size() == 2 && waiting.get(1).startsWith("SF100000000001 待出库"));
        List<String> overdue = Rows.of(list(a, OverdueExpressFragment.class), 2);
        assertTrue(overdue.get(1), overdue.size() == 2 && overdue.get(1).startsWith("YT1000000000005 待出库(逾期2天)"));
        // Only rows whose text holds the phone label are counted, and there should be 8 of them.
        assertEquals(8, Rows.of(list(a, AllExpressFragment.class), 10).stream().filter(r -> r.contains("手机号")).count());

        a.findViewById(R.id.submit).performClick();
        // Keeps the IntentForResult so the picker's result can be routed back to this same request
        // below.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        AllDotActivity dots = Robolectric.buildActivity(AllDotActivity.class, pick.intent).setup().get();
        ListView sites = dots.findViewById(R.id.plv_show);
        List<String> dotRows = Rows.of(sites, 9);
        assertEquals(9, dotRows.size());
        // The filter keeps the grouping and site rows out of the nine, and comparing the list's
        // string also fixes their order.
        assertEquals("[全部网点, 全部小站, 望京驿站, 中关村驿站, 全部宝箱, 望京SOHO 1号柜, 海淀科技园 2号柜]",
                dotRows.stream().filter(r -> r.startsWith("全部") || r.contains("驿站") || r.contains("号柜")).collect(java.util.stream.Collectors.toList()).toString());
        Rows.click(sites, "中关村驿站");
        assertTrue(dots.isFinishing());
        // Robolectric does not deliver the picker's result by itself, so receiveResult hands its
        // code and intent to the list screen.
        shadowOf(a).receiveResult(pick.intent, shadowOf(dots).getResultCode(), shadowOf(dots).getResultIntent());
        assertEquals("中关村驿站", ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
        // The filtered list comes back asynchronously, so the test waits until there are three
        // rows.
        Backend.waitFor(() -> Rows.of(list(a, AllExpressFragment.class), 0).size() == 3);
        String all = Rows.of(list(a, AllExpressFragment.class), 3).toString();
        assertTrue(all, all.contains("7100000000003") && all.contains("7100000000004"));
    }

    @Test
    public void sitePickerOpensOnTheDatabaseOfAnOlderVersion() throws Exception {
        // an install from before the express-in and deliver-record tables: its gjapp.db holds only the express details
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("gjapp.db", 0, null);
        old.execSQL("CREATE TABLE t_express_detail (_id INTEGER PRIMARY KEY, expressId TEXT, phone TEXT, status TEXT)");
        old.setVersion(28);
        old.close();
        // the app opens gjapp.db once per process: drop the helper an earlier test left open
        Field helper = DatabaseHelper.class.getDeclaredField("mDatabaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);

        ExpressListActivity a = Robolectric.buildActivity(ExpressListActivity.class).setup().get();
        a.findViewById(R.id.submit).performClick();
        AllDotActivity dots = Robolectric.buildActivity(AllDotActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        // Finding the station row shows the picker still loads its sites from this older file.
        assertTrue(Rows.of((ListView) dots.findViewById(R.id.plv_show), 9).contains("中关村驿站"));
    }

    private static ListView list(ExpressListActivity a, Class<?> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // isInstance also matches subclasses, so the first fragment of tab's class or below is
            // used. If nothing matches, the test fails.
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.plv_show);
            }
        }
        throw new AssertionError("no " + tab);
    }
}
