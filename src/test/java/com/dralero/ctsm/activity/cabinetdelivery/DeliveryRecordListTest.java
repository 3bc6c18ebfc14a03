package com.dralero.ctsm.activity.cabinetdelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryRecordListTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private DeliveryRecordListPagerActivity open(int tab) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DeliveryRecordListPagerActivity.class).putExtra("index", tab);
        return Robolectric.buildActivity(DeliveryRecordListPagerActivity.class, i).setup().get();
    }

    @Test
    public void waitingTabListsTodaysParcels() throws Exception {
        DeliveryRecordListPagerActivity a = open(1);
        List<String> rows = Screen.rows(Screen.tab(a, 1).getView(), 2);
        assertTrue(rows.get(0), rows.get(0).contains("SF1234567890123"));
        assertTrue(rows.get(1), rows.get(1).contains("71234567890123"));
    }
}
