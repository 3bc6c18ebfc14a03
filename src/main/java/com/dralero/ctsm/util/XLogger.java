/*
 * Forwards error messages to the Tencent Mars xlog logger under the tag given.
 */
package com.dralero.ctsm.util;

import com.tencent.mars.xlog.Log;

public class XLogger {

    public static void error (String tag,String errorMsg) {
        Log.e(tag,errorMsg);
    }
}
