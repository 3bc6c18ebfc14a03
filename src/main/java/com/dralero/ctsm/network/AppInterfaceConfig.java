/*
 * Holds the environment switch that every URL class consults, and rebuilds their cached roots when
 * the switch changes.
 */
package com.dralero.ctsm.network;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.util.ShareManager;

/**
 * 描述:处理接口切换
 * 1.根据参数切换层级
 * 2.是否是生产环境
 */

public class AppInterfaceConfig {
    public static final boolean IS_TEST = false;

    /**
     * Returns true unconditionally, so each URL class takes its production branch.
     */
    public static boolean isProduction() {
        return true;
    }


    /**
     * Stores the flag under 'is_production', then refreshes all three cached roots. Each refresh
     * touches only its own class, so their order does not matter.
     */
    public static void switchProduction(boolean isProduction) {
        if (isProduction) {
            ShareManager.setBooleanValue(CTSMApplication.getInstance(), "is_production", true);
        } else {
            ShareManager.setBooleanValue(CTSMApplication.getInstance(), "is_production", false);
        }
        AppInterface.refreshApiUrl();
        AppInterfaceUacct.refreshApiUrl();
        AppInterfaceUms.refreshApiUrl();
    }
}
