/*
 * Broadcast receiver that accepts incoming intents and takes no action on them.
 */
package com.dralero.ctsm.pay.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
