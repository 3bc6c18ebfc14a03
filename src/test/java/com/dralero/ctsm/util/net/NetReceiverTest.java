/*
 * Opens a screen, makes connectivity report no active network and sends the connectivity
 * broadcast. It then checks that exactly one NetEvent, with isNet false, reached the EventBus. The
 * test object subscribes itself through onEvent and collects each event's flag in seen.
 */
package com.dralero.ctsm.util.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dralero.ctsm.activity.AboutUsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetReceiverTest {

    private final List<Boolean> seen = new ArrayList<>();

    @Subscribe
    public void onEvent(NetEvent event) {
        seen.add(event.isNet());
    }

    /** an open screen's receiver turns a connectivity change into a NetEvent saying whether the network is up */
    @Test
    public void aLostNetworkReachesTheScreensAsNetEvent() {
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Registered after the screen is set up, so events from its setup are not counted.
        // Unregistered after idling, so the shared default bus keeps no reference to the test.
        EventBus.getDefault().register(this);
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(this);
        assertEquals(Collections.singletonList(false), seen);
    }
}
