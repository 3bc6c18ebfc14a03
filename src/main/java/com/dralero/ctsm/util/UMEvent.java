/*
 * Reports analytics events through Umeng's MobclickAgent after logging the event name; the
 * fixed-name helpers each pass a new empty map.
 */
package com.dralero.ctsm.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMEvent {
    public static void onEvent(Context context, String event, Map<String, Object> ext) {
        Logger.e("UM", "event:" + event);
        // Writes into the caller's map, so ext must be non-null and modifiable.
        ext.put("event_time", System.currentTimeMillis());
        MobclickAgent.onEventObject (context, event, ext);
    }

    public static void onEventYinSiDaiFa(Context context){
        onEvent(context, "toudi_yinsidaifa", new HashMap<>());
    }

    public static void onEventYunDuanShuju(Context context){
        onEvent(context, "toudi_yunduanshuju", new HashMap<>());
    }

    public static void onEventTuXiangShiBie(Context context){
        onEvent(context, "toudi_tuxiangshibie", new HashMap<>());
    }
}
