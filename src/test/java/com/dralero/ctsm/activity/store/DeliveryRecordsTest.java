/*
 * Tests the delivery records screen filtered to this week. Before each test, setUp starts the
 * backend and logs in, opens the records screen, taps the week filter and waits for six rows in
 * its list. The tests then open a batch and its parcel tabs, retract a batch, switch to the
 * by-status tabs, and page past the first load. Seeded records are copied into server.Records
 * before a screen is built, so the copies appear when it loads. Tab lists are found by the index
 * argument each fragment holds.
 */
package com.dralero.ctsm.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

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

import java.util.Collections;
import java.util.List;

import server.Records;

@RunWith(RobolectricTestRunner.class)
public class DeliveryRecordsTest {
    private ListView batches;
    private DeliveryRecordListPagerActivity records;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
        records = Robolectric.buildActivity(DeliveryRecordListPagerActivity.class).setup().get();
        // Switches to this week's records before the list is read.
        records.findViewById(R.id.tv_filter_week).performClick();
        batches = records.findViewById(R.id.plv_show);
        Rows.of(batches, 6);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void aBatchOpensWithItsParcelsByStatus() throws Exception {
        Rows.click(batches, "中关村驿站");
        // Clicking the row starts the batch screen, which is built here from the recorded intent.
        Intent next = shadowOf(records).getNextStartedActivity();
        DeliverRecodeActivity02 batch = Robolectric.buildActivity(DeliverRecodeActivity02.class, next).setup().get();
        // Tab 3 lists both parcels of the batch with the status 待接收, and tab 0 lists none.
        String all = Rows.of(list(batch, 3), 2).toString();
        assertTrue(all, all.contains("7100000000003") && all.contains("7100000000004") && all.contains("待接收"));
        assertEquals(0, Rows.of(list(batch, 0), 0).size());
    }

    @Test
    public void retractingABatchTheStationHasNotReceived() throws Exception {
        // The retract button on the 中关村驿站 row opens a dialog, and OK sends the retraction.
        Rows.row(batches, "中关村驿站").findViewById(R.id.tv_express_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast names the station and its two parcels.
        assertEquals("成功撤回投递至中关村驿站的2件快递，可在自提件快递中查看。", ShadowToast.getTextOfLatestToast());
        Backend.waitFor(() -> !Rows.texts(batches).toString().contains("中关村驿站"));
        assertFalse(Rows.texts(batches).toString().contains("中关村驿站"));
    }

    @Test
    public void parcelsByStatusOfTheWeek() throws Exception {
        // Tapping the header title switches to the parcel tabs sorted by status.
        records.findViewById(R.id.common_header_title2).performClick();
        List<String> overdue = Rows.of(tab(records, 0), 2);
        assertEquals(2, overdue.size());
        // Tab 0 holds two rows; the second is YT1000000000005, which is two days overdue.
        assertTrue(overdue.get(1), overdue.get(1).contains("YT1000000000005") && overdue.get(1).contains("逾期2天"));
        List<String> shelf = Rows.of(tab(records, 1), 2);
        assertTrue(shelf.get(1), shelf.get(1).contains("SF100000000002") && shelf.get(1).contains("待上架"));
    }

    @Test
    public void aDayThatGoesOnOnTheNextPageKeepsOneHeading() throws Exception {
        JsonObject seeded = null;
        for (JsonObject e : Records.of("siteExpresses")) {
            // Keeps the last record whose id is E1003; seeded stays null if there is none.
            seeded = "E1003".equals(e.get("expressId").getAsString()) ? e : seeded;
        }
        // Eleven copies with new ids and sequence numbers, created now and up to ten seconds
        // earlier, so they share one day and the list runs past its first page.
        for (int i = 0; i < 11; i++) {
            JsonObject e = seeded.deepCopy();
            e.addProperty("expressId", "E30" + i);
            e.addProperty("expressSeq", "S30" + i);
            e.addProperty("createTime", System.currentTimeMillis() - i * 1000L);
            Records.of("siteExpresses").add(e);
        }
        DeliveryRecordListPagerActivity screen = Robolectric.buildActivity(DeliveryRecordListPagerActivity.class).setup().get();
        screen.findViewById(R.id.tv_filter_week).performClick();
        ListView list = screen.findViewById(R.id.plv_show);
        // The first of the 11 rows is the day's heading.
        String heading = Rows.of(list, 11).get(0);
        // Loads the next page of the same day.
        Rows.more(list).performClick();
        List<String> rows = Rows.of(list, 17);
        // Across all 17 rows the heading appears once, so the second page adds no repeated heading
        // for a day already shown.
        assertEquals(rows.toString(), 1, Collections.frequency(rows, heading));
    }

    /** the parcel list of the records screen's status tab index */
    private static ListView tab(DeliveryRecordListPagerActivity records, int index) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            // A fragment without key_index reads -1, and a tab whose view has not been created yet
            // is skipped.
            if (f.getArguments().getInt("key_index", -1) == index && f.getView() != null) {
                return f.getView().findViewById(R.id.plv_show);
            }
        }
        throw new AssertionError("no tab " + index);
    }

    /** the parcel list of the batch screen's tab index */
    private static ListView list(DeliverRecodeActivity02 batch, int index) {
        for (Fragment f : batch.getSupportFragmentManager().getFragments()) {
            // Batch tabs keep their number under "index", and a fragment without it reads 0.
            if (f.getArguments().getInt("index") == index) {
                return f.getView().findViewById(R.id.lv_show);
            }
        }
        throw new AssertionError("no tab " + index);
    }
}
