/*
 * Opens the home screen through HomeScreen and checks the store menu: its overdue banner and, for
 * each entry, the activity it starts and the extras it passes. HomeScreen.next taps a button and
 * yields the started intent, whose extras are then read. Backend is stopped after each test.
 */
package com.dralero.ctsm.activity;

import static com.dralero.ctsm.activity.HomeScreen.next;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.sendexpress.SendExpressBatchActivity;
import com.dralero.ctsm.activity.sendexpress.SendExpressRecordActivity;
import com.dralero.ctsm.activity.store.DeliveryRecordListPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteMenuTest {

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void theStoreMenuAndItsEntries() throws Exception {
        HomeActivity home = HomeScreen.open();
        // The fast check-in button passes checkinType as the int 2, both here and in the menu
        // below.
        assertEquals(2, next(home, R.id.layout_fast_express, ExpressZitiSelectSiteActivity.class).getIntExtra("checkinType", 0));

        SiteMenuActivity menu = HomeScreen.tap(home, R.id.layout_ziti, SiteMenuActivity.class);
        TextView overdue = menu.findViewById(R.id.net_title_tv);
        // The banner text is filled only after the backend replies, so the test waits for it.
        Backend.waitFor(() -> overdue.getText().toString().contains("超期"));
        assertEquals("您有1个快件已超期，请尽快处理", overdue.getText().toString());
        assertEquals(1, next(menu, R.id.no_network_rl, ExpressListActivity.class).getIntExtra("currentItem", 0));

        // This entry passes checkinType as the String "1", so it is read with getStringExtra.
        assertEquals("1", next(menu, R.id.layout_ziti, ExpressZitiSelectSiteActivity.class).getStringExtra("checkinType"));
        assertEquals(2, next(menu, R.id.layout_fast_express, ExpressZitiSelectSiteActivity.class).getIntExtra("checkinType", 0));
        next(menu, R.id.layout_singal, DeliveryRecordListPagerActivity.class);
        assertEquals(1, next(menu, R.id.layout_send_express, SendExpressBatchActivity.class).getIntExtra("isSpbAuth", 0));
        assertEquals(1, next(menu, R.id.layout_send_express_record, SendExpressRecordActivity.class).getIntExtra("isSpbAuth", 0));
    }
}
