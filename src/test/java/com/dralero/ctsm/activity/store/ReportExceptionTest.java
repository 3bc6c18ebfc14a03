/*
 * Drives the report-exception pager screen against a backend that setUp starts and logs into and
 * tearDown stops. On the first tab the test selects every failed check-in report and resends it.
 * On the second tab it selects every failed signature report and ignores it. After each
 * confirmation dialog it expects the list to empty.
 */
package com.dralero.ctsm.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportExceptionTest {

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
    public void reportTheCheckInAgainAndIgnoreTheSignature() throws Exception {
        ReportExceptionListPagerActivity a = Robolectric.buildActivity(ReportExceptionListPagerActivity.class).setup().get();
        View checkIn = tab(a, 0);
        // Waits until exactly one row is laid out, and that row must name the seeded waybill and
        // the failed check-in status.
        List<String> rows = Rows.of((RecyclerView) checkIn.findViewById(R.id.recycler_view), 1);
        assertTrue(rows.get(0), rows.get(0).contains("YT1000000000005") && rows.get(0).contains("入库上报失败"));
        checkIn.findViewById(R.id.tv_check_all).performClick();
        checkIn.findViewById(R.id.tv_resend).performClick();
        // Resend only asks for confirmation. The positive button of the newest dialog carries it
        // out, and then the list is expected to reload empty and a success toast to show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals(0, Rows.of((RecyclerView) checkIn.findViewById(R.id.recycler_view), 0).size());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        View signature = tab(a, 1);
        rows = Rows.of((RecyclerView) signature.findViewById(R.id.recycler_view), 1);
        assertTrue(rows.get(0), rows.get(0).contains("YT1000000000006") && rows.get(0).contains("签收上报失败"));
        signature.findViewById(R.id.tv_check_all).performClick();
        signature.findViewById(R.id.tv_ignore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals(0, Rows.of((RecyclerView) signature.findViewById(R.id.recycler_view), 0).size());
    }

    /**
     * Matches fragments by their key_index argument, so tab order in the fragment manager doesn't
     * matter, and fails the test when none matches.
     */
    private static View tab(ReportExceptionListPagerActivity a, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("key_index") == index) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + index);
    }
}
