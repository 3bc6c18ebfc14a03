/*
 * Checks that a delivery batch still waiting at a station can be withdrawn from the records
 * screen, which is reached from the home screen's store tab. HomeScreen supplies the started home
 * activity and the intent it fired, and Rows reads and finds list rows by their text. tearDown
 * stops the backend after each test.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.Rows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliverRecodeTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void retractingABatchTheStationHasNotReceived() throws Exception {
        HomeActivity home = HomeScreen.open();
        // the store tab holds a layout_singal of its own
        home.findViewById(R.id.ll_singal_and_net_search).findViewById(R.id.layout_singal).performClick();
        DeliverRecodeActivity records = Robolectric.buildActivity(DeliverRecodeActivity.class,
                HomeScreen.started(home, DeliverRecodeActivity.class)).setup().get();
        ListView batches = records.findViewById(R.id.plv_show);
        List<String> rows = Rows.of(batches, 4);
        assertTrue(rows.toString(), rows.toString().contains("中关村驿站") && rows.toString().contains("待接收"));

        Rows.row(batches, "中关村驿站").findViewById(R.id.tv_express_cancle).performClick();
        // Confirms the withdrawal in the dialog. The toast appears only after the server replies,
        // so the test polls for it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("成功撤回投递至中关村驿站的2件快递，可在自提件快递中查看。", ShadowToast.getTextOfLatestToast());
        assertFalse(Rows.of(batches, 0).toString().contains("中关村驿站"));
    }
}
