/*
 * Turns each connectivity-change broadcast into a fresh NetUtils.isConnected check and posts the
 * result on the default EventBus.
 */
package com.dralero.ctsm.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收网络变化广播，发出NetEvent
 */
public class NetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored even if the receiver is registered for them.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new NetEvent(NetUtils.isConnected(context)));
        }
    }
}
