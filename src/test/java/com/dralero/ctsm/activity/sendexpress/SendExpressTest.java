package com.dralero.ctsm.activity.sendexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.HomeActivity;
import com.dralero.ctsm.activity.HomeScreen;
import com.dralero.ctsm.activity.SiteMenuActivity;
import com.dralero.ctsm.activity.store.Rows;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendExpressTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void receivingOneParcelOfABatchAndRefusingTheOther() throws Exception {
        HomeActivity home = HomeScreen.open();
        SendExpressBatchActivity batches = HomeScreen.tap(HomeScreen.tap(home, R.id.layout_ziti, SiteMenuActivity.class),
                R.id.layout_send_express, SendExpressBatchActivity.class);
        ListView list = list(batches, R.id.lv_send_express_batch);
        List<String> rows = Rows.of(list, 2);
        assertTrue(rows.toString(), rows.get(0).contains("望京驿站") && rows.get(0).contains("2 件"));

        handle(batches, list, "SF300000000001", R.id.tv_accept_express);
        Backend.waitFor(() -> Rows.of(list, 0).get(0).contains("1 件"));
        assertTrue(Rows.of(list, 2).get(0).contains("望京驿站") && Rows.of(list, 2).get(0).contains("1 件"));
        handle(batches, list, "SF300000000002", R.id.tv_refuse_express);
        Backend.waitFor(() -> Rows.of(list, 0).size() == 1);
        assertTrue(Rows.of(list, 1).get(0).contains("中关村驿站"));

        SendExpressRecordActivity records = HomeScreen.tap(home, R.id.layout_send_express_record, SendExpressRecordActivity.class);
        rows = Rows.of(list(records, R.id.lv_send_express_record), 2);
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("SF300000000001") && rows.get(1).contains("SF300000000000"));
    }

    /** opens the batch of 望京驿站, ticks the parcel and confirms the button's action; back on the batches */
    private static void handle(SendExpressBatchActivity batches, ListView list, String parcel, int button) throws Exception {
        Rows.row(list, "望京驿站").findViewById(R.id.btn_show_detail).performClick();
        ShadowActivity.IntentForResult open = shadowOf(batches).getNextStartedActivityForResult();
        SendExpressBatchDetailActivity detail = Robolectric.buildActivity(SendExpressBatchDetailActivity.class, open.intent).setup().get();
        ListView parcels = list(detail, R.id.listview_sendexpress_detail);
        Rows.of(parcels, 1);
        Rows.click(parcels, parcel);
        detail.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        shadowOf(batches).receiveResult(open.intent, shadowOf(detail).getResultCode(), null);
    }

    private static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }
}
