/*
 * Turns JPush push events into screen launches: a custom message starts WelcomeActivity, and
 * tapping a shown notification starts HomeActivity. Each handler calls the base receiver first,
 * then builds an Intent and starts it.
 */
package com.dralero.ctsm.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.dralero.ctsm.activity.HomeActivity;
import com.dralero.ctsm.activity.WelcomeActivity;

public class JPushReceiver extends JPushMessageReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        this.processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.d(TAG, "[JPushReceiver] 用户点击打开了通知");
        Intent i = new Intent(context, HomeActivity.class);
        // NEW_TASK is needed because a receiver's context is not an Activity, and Android rejects
        // startActivity from such a context without it; CLEAR_TOP finishes activities above an
        // existing HomeActivity instead of stacking another.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * 处理自定义消息
     */
    private void processCustomMessage(Context context, CustomMessage customMessage) {
        Intent i = new Intent(context, WelcomeActivity.class);
        // Same flags, for the same reasons, as the notification path.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }
}
