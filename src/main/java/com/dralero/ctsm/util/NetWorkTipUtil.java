/*
 * Returns the no-network tip text from the application's string resources.
 */
package com.dralero.ctsm.util;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;

public class NetWorkTipUtil {
    public static String showNoNetworkInfo() {
        return CTSMApplication.getInstance().getString(R.string.no_network_tips);
    }
}
