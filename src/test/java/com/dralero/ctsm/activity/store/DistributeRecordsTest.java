/*
 * Tests home-delivery records. One test checks that the waiting tab lists a 望京驿站 delivery, opens
 * its parcels and a parcel's detail, then confirms the delivery: the tab empties and the same
 * parcel now shows as signed. The other test adds ten parcels so that the parcel list needs a
 * second page. It stops the backend so that page fails to load, then restarts the backend and
 * checks that the page comes in on the next try. Detail screens are built from the intents the
 * screens record when they start them.
 */
package com.dralero.ctsm.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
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

import java.util.List;

import server.Records;

@RunWith(RobolectricTestRunner.class)
public class DistributeRecordsTest {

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
    public void aHomeDeliveryItsParcelsAndItsConfirmation() throws Exception {
        DistributeRecordListActivity a = Robolectric.buildActivity(DistributeRecordListActivity.class).setup().get();
        ListView waiting = tab(a, 0);
        List<String> rows = Rows.of(waiting, 2);
        // The second row carries the station name and the 待派送 status.
        assertTrue(rows.get(1), rows.get(1).contains("望京驿站") && rows.get(1).contains("待派送"));

        // Clicking the waiting row opens that delivery's parcel list.
        Rows.click(waiting, "待派送");
        DistributeRecordDetailListActivity seq = Robolectric.buildActivity(DistributeRecordDetailListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ListView parcels = seq.findViewById(R.id.plv_show);
        assertTrue(Rows.of(parcels, 3).toString().contains("SF100000000008"));
        Rows.click(parcels, "SF100000000007");
        // The parcel's detail intent is kept, and a screen is built from it before and after
        // confirmation to compare the status.
        Intent detail = shadowOf(seq).getNextStartedActivity();
        assertEquals("待派送", status(detail));

        // The confirm button on the delivery row, then the dialog's positive button, confirms the
        // delivery.
        Rows.row(waiting, "待派送").findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        Backend.waitFor(() -> Rows.texts(waiting).isEmpty());
        assertEquals("确认成功!", ShadowToast.getTextOfLatestToast());
        // A new detail screen built from the same intent now loads 已签收.
        assertEquals("已签收", status(detail));
    }

    @Test
    public void aParcelPageThatFailedToLoadComesOnTheNextTry() throws Exception {
        addParcels();
        DistributeRecordListActivity a = Robolectric.buildActivity(DistributeRecordListActivity.class).setup().get();
        ListView waiting = tab(a, 0);
        Rows.of(waiting, 2);
        Rows.click(waiting, "待派送");
        DistributeRecordDetailListActivity seq = Robolectric.buildActivity(DistributeRecordDetailListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ListView parcels = seq.findViewById(R.id.plv_show);
        // With twelve parcels the first load gives 11 rows and leaves more to load.
        assertEquals(11, Rows.of(parcels, 11).size());

        // With the backend down, the next-page request fails.
        Backend.stop();
        Rows.more(parcels).performClick();
        // The more button's label going back to 查看更多 marks the failed load as over.
        Backend.waitFor(() -> "查看更多".equals(Rows.more(parcels).getText().toString()));
        Backend.start();
        // The restarted backend needs a new login, and the parcels are added to its records again.
        Backend.login();
        addParcels();
        Rows.more(parcels).performClick();
        List<String> rows = Rows.of(parcels, 13);
        // The two seeded parcels are older than the ten added ones, so they arrive only with the
        // retried page.
        assertTrue(rows.toString(), rows.toString().contains("SF100000000007") && rows.toString().contains("SF100000000008"));
    }

    /** ten more parcels of the home delivery D2001, newer than its two seeded ones */
    private static void addParcels() {
        JsonObject seeded = null;
        for (JsonObject e : Records.of("siteExpresses")) {
            // Keeps the last record whose id is E1008; seeded stays null if there is none.
            seeded = "E1008".equals(e.get("expressId").getAsString()) ? e : seeded;
        }
        for (int i = 0; i < 10; i++) {
            JsonObject e = seeded.deepCopy();
            e.addProperty("expressId", "E30" + i);
            // The codes run from SF300000000000 to SF300000000009.
            e.addProperty("expressCode", "SF30000000000" + i);
            e.addProperty("createTime", System.currentTimeMillis() - i * 1000L);
            Records.of("siteExpresses").add(e);
        }
    }

    /** the status the parcel's detail screen shows */
    private static String status(Intent detail) throws Exception {
        DistributeExpressDetailActivity d = Robolectric.buildActivity(DistributeExpressDetailActivity.class, detail).setup().get();
        TextView status = d.findViewById(R.id.tv_express_status);
        // The status is filled only after the detail loads, so the test waits until it is not
        // empty.
        Backend.waitFor(() -> status.getText().length() > 0);
        return status.getText().toString();
    }

    private static ListView tab(DistributeRecordListActivity a, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("key_index") == index) {
                return f.getView().findViewById(R.id.plv_show);
            }
        }
        throw new AssertionError("no tab " + index);
    }
}
