/*
 * Extends JPush's JCommonService without overriding anything, keeping its inherited behavior.
 */
package com.dralero.ctsm.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
