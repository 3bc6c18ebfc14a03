/*
 * Walks the send-express screens from home: the batches waiting for each station, a batch's detail
 * screen where one parcel is accepted or refused, the record list, a search by sender phone, a
 * record's detail and its tracking steps. Screens that the app starts are rebuilt here from the
 * intents Robolectric records. The batch detail's result is handed back by hand with
 * receiveResult, and the batch list's later waits depend on that. The backend is stopped after
 * each test; starting it is not done in this class.
 */
package com.dralero.ctsm.activity.sendexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
        // The batch list is reached from home through the station menu, using the two layout
        // buttons in turn.
        HomeActivity home = HomeScreen.open();
        SendExpressBatchActivity batches = HomeScreen.tap(HomeScreen.tap(home, R.id.layout_ziti, SiteMenuActivity.class),
                R.id.layout_send_express, SendExpressBatchActivity.class);
        ListView list = list(batches, R.id.lv_send_express_batch);
        List<String> rows = Rows.of(list, 2);
        // The first batch belongs to 望京驿站 and holds two parcels.
        assertTrue(rows.toString(), rows.get(0).contains("望京驿站") && rows.get(0).contains("2 件"));

        handle(batches, list, "SF300000000001", R.id.tv_accept_express);
        // Accepting one of the two leaves that batch with one parcel.
        Backend.waitFor(() -> Rows.of(list, 0).get(0).contains("1 件"));
        assertTrue(Rows.of(list, 2).get(0).contains("望京驿站") && Rows.of(list, 2).get(0).contains("1 件"));
        handle(batches, list, "SF300000000002", R.id.tv_refuse_express);
        // Refusing the last parcel removes the batch, so a single row is left.
        Backend.waitFor(() -> Rows.of(list, 0).size() == 1);
        // The row left is the 中关村驿站 batch.
        assertTrue(Rows.of(list, 1).get(0).contains("中关村驿站"));

        SendExpressRecordActivity records = HomeScreen.tap(home, R.id.layout_send_express_record, SendExpressRecordActivity.class);
        rows = Rows.of(list(records, R.id.lv_send_express_record), 2);
        // Two records: the accepted SF300000000001 first, then the seeded SF300000000000; the
        // refused parcel adds no record.
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("SF300000000001") && rows.get(1).contains("SF300000000000"));
    }

    @Test
    public void aRecordFoundBySenderPhoneWithItsDetailAndTracking() throws Exception {
        HomeActivity home = HomeScreen.open();
        SendExpressRecordActivity records = HomeScreen.tap(home, R.id.layout_send_express_record, SendExpressRecordActivity.class);
        // Waits for the record list to show a row before the search is opened.
        Rows.of(list(records, R.id.lv_send_express_record), 1);
        SendExpressRecordSearchActivity search = HomeScreen.tap(records, R.id.submit, SendExpressRecordSearchActivity.class);
        EditText field = search.findViewById(R.id.et_search);
        field.setText("13911110002");
        // Runs the search the way the keyboard's search key would, since no button is pressed.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = list(search, R.id.list_show);
        List<String> rows = Rows.of(found, 1);
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).contains("SF300000000000") && rows.get(0).contains("陈二"));

        Rows.row(found, "SF300000000000").findViewById(R.id.layout_info).performClick();
        // The row click started the detail screen; HomeScreen.started supplies that intent so the
        // screen can be built here.
        SendExpressDetailActivity detail = Robolectric.buildActivity(SendExpressDetailActivity.class,
                HomeScreen.started(search, SendExpressDetailActivity.class)).setup().get();
        // The address is filled only after the detail has loaded, so the test waits for it.
        Backend.waitFor(() -> text(detail, R.id.tv_to_address).length() > 0);
        assertEquals("浦东新区世纪大道4号", text(detail, R.id.tv_to_address));
        assertEquals("中关村驿站", text(detail, R.id.tv_site_name));
        SendExpressStreamDetailActivity tracking = HomeScreen.tap(detail, R.id.btn_get_stream, SendExpressStreamDetailActivity.class);
        ListView steps = tracking.findViewById(R.id.listview_sendexpress_stream_detail);
        rows = Rows.of(steps, 2);
        // Tracking lists the courier pickup first and the sender's registration at the station
        // second.
        assertTrue(rows.toString(), rows.get(0).startsWith("快递员已揽收") && rows.get(1).startsWith("寄件人已在中关村驿站实名登记寄件"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** opens the batch of 望京驿站, ticks the parcel and confirms the button's action; back on the batches */
    private static void handle(SendExpressBatchActivity batches, ListView list, String parcel, int button) throws Exception {
        // The detail button on the 望京驿站 row starts the batch detail for a result.
        Rows.row(list, "望京驿站").findViewById(R.id.btn_show_detail).performClick();
        ShadowActivity.IntentForResult open = shadowOf(batches).getNextStartedActivityForResult();
        // The captured intent is used to build the detail screen, which loads the batch's parcels.
        SendExpressBatchDetailActivity detail = Robolectric.buildActivity(SendExpressBatchDetailActivity.class, open.intent).setup().get();
        ListView parcels = list(detail, R.id.listview_sendexpress_detail);
        Rows.of(parcels, 1);
        // Ticks the parcel's row by its waybill code.
        Rows.click(parcels, parcel);
        detail.findViewById(button).performClick();
        // The accept or refuse button opens a dialog, and the positive button sends the action.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // The detail screen finishes once the action has gone through.
        Backend.waitFor(detail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Passes the detail's result code back to the batch list, because Robolectric does not
        // return activity results on its own.
        shadowOf(batches).receiveResult(open.intent, shadowOf(detail).getResultCode(), null);
    }

    private static ListView list(Activity screen, int id) {
        // Each list is wrapped in a pull-to-refresh widget, and the rows live in its inner
        // ListView.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }
}
